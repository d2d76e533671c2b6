/*
 * Sends a Volley image request as a POST whose form body is built from a parameter map. The server
 * therefore receives the caller's parameters before it returns the image, and the decoded Bitmap
 * reaches the listener as it does in ImageRequest.
 */
package software.telmevel.common.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * An image request that posts its parameters as the form body.
 */
public class ParametrizedImageRequest extends ImageRequest {

    /**
     * Starts empty and gathers entries across putAll calls; a later value for the same key
     * replaces the earlier one.
     */
    private Map<String,String> params = new HashMap<>();

    public ParametrizedImageRequest(String url, Response.Listener<Bitmap> listener,
                                    int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                                    Bitmap.Config decodeConfig, Response.ErrorListener errorListener) {
        super(url, listener, maxWidth, maxHeight, scaleType, decodeConfig, errorListener);
    }

    public void putAll(Map<String,String> parameters) {
        if (parameters != null) {
            params.putAll(parameters);
        }
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    protected Map<String,String> getParams() {
        return params;
    }
}

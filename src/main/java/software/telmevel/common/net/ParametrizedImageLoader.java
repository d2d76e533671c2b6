/*
 * Image loader that attaches extra request parameters to image downloads. Parameters are stored
 * per URL and copied into the ParametrizedImageRequest when the loader builds the network request
 * for that URL.
 */
package software.telmevel.common.net;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ParametrizedImageLoader extends ImageLoader {

    /**
     * Keyed by request URL, so two pending loads of the same URL share one entry, and the later
     * call's parameters replace the earlier ones.
     */
    private Map<String,Map<String,String>> parameters = new HashMap<>();

    public ParametrizedImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }

    public void setParametersForUrl(String requestUrl, Map<String,String> parameters) {
        this.parameters.put(requestUrl, parameters);
    }

    public ImageContainer get(String requestUrl, ImageListener imageListener,
                              int maxWidth, int maxHeight, ImageView.ScaleType scaleType,
                              Map<String,String> parameters) {
        this.parameters.put(requestUrl, parameters);
        return super.get(requestUrl, imageListener, maxWidth, maxHeight, scaleType);
    }

    @Override
    protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
                                               ImageView.ScaleType scaleType, final String cacheKey) {
        // Bitmaps are decoded as RGB_565, two bytes per pixel with no alpha channel.
        ParametrizedImageRequest imageRequest = new ParametrizedImageRequest(requestUrl,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onGetImageSuccess(cacheKey, response);
                    }
                }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        onGetImageError(cacheKey, error);
                    }
                });

        // The entry is removed once copied, so each stored set goes into at most one request. A
        // later load of the same URL needs its parameters set again.
        imageRequest.putAll(parameters.get(requestUrl));
        parameters.remove(requestUrl);

        return imageRequest;
    }
}

/*
 * A Volley string request that keeps its parameters in a mutable map, read and written through the
 * Parametrized methods. When Volley encodes the body, it gets a filtered copy of that map.
 */
package software.telmevel.common.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * A string request whose parameters are sent as the form body. A parameter set to null is not
 * sent.
 */
public class ParametrizedStringRequest extends StringRequest implements Parametrized {

    /**
     * Null values are stored here as given; they are removed only in the copy that getParams
     * builds.
     */
    protected Map<String,String> params = new HashMap<>();

    public ParametrizedStringRequest(int method, String url, Response.Listener<String> listener,
                                     Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String getParameter(String key) {
        return params.get(key);
    }

    @Override
    public Map<String,String> getParameters() {
        // Returns the live map, so changes made through it also reach the body.
        return params;
    }

    @Override
    protected Map<String,String> getParams() {
        // Builds a new map on each call: for {a=1, b=null}, Volley gets {a=1}, while params still
        // holds b.
        Map<String,String> sent = new HashMap<>();
        for (Map.Entry<String,String> entry: params.entrySet()) {
            if (entry.getValue() != null) {
                sent.put(entry.getKey(), entry.getValue());
            }
        }
        return sent;
    }
}

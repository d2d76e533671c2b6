package software.telmevel.culearn.webhandlers;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import software.telmevel.culearn.util.ParameterMap;

/**
 * Subclasses handle app-specific links opened in a WebView; the parameters come from the URL's
 * query string.
 */
public abstract class WebHandler {

    protected ParameterMap parseGetParameters(URL url) {
        return queryStringAsParameterMap(url.getQuery());
    }

    public abstract void handleRequest(URL url, WebView webView, Activity activity);

    /**
     * Shows the message from any thread: the toast is posted to the UI thread.
     */
    protected static void showMessage(final Activity activity, final int messageId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Example: "id=5&x=a%20b" gives id="5" and x="a b". Pairs without exactly one "=" (such as "a"
     * or "a=b=c") are skipped, and so are empty values like "k=" and values with a bad escape like
     * "k=%". Keys are not decoded. A null or empty query gives an empty map.
     */
    public static ParameterMap queryStringAsParameterMap(String query) {
        ParameterMap params = new ParameterMap();
        if (query != null && query.length() > 0) {
            for (String param : query.split("&")) {
                String[] pair = param.split("=");
                if (pair.length == 2) {
                    try {
                        params.add(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
                    } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                        // Ignore.
                    }
                }
            }
        }
        return params;
    }
}

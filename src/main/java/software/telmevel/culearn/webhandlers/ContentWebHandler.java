package software.telmevel.culearn.webhandlers;

import android.app.Activity;
import android.webkit.WebView;

import java.net.URL;

import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.util.ParameterMap;

public class ContentWebHandler extends WebHandler {
    @Override
    public void handleRequest(URL url, WebView webView, Activity act) {
        ParameterMap params = parseGetParameters(url);
        String strId = params.getString("id");
        if (strId != null) {
            Long id = Long.parseLong(strId);
            Content.getByServerId(id);
        }
    }
}

/*
 * Opens ContentViewActivity for a web link whose id query parameter gives a content item's server
 * id; a missing id or unknown content opens nothing.
 */
package software.telmevel.culearn.webhandlers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.net.URL;

import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.util.ParameterMap;
import software.telmevel.culearn.views.ContentViewActivity;

public class ContentWebHandler extends WebHandler {
    @Override
    public void handleRequest(URL url, WebView webView, Activity act) {
        ParameterMap params = parseGetParameters(url);
        String strId = params.getString("id");
        if (strId != null) {
            Long id = Long.parseLong(strId);
            Content content = Content.getByServerId(id);
            if (content != null) {
                Intent contentViewActivity = new Intent(act, ContentViewActivity.class);
                // The extra carries the local id from getId(), not the server id taken from the
                // link.
                contentViewActivity.putExtra("contentId", content.getId());
                act.startActivity(contentViewActivity);
            }
        }
    }
}

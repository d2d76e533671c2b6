/*
 * Handles a web link whose id query parameter names an attachment by server id, and opens it as a
 * video in an external player. The lookup happens on the calling thread; the file check, any
 * download and the player launch run in an AsyncTask. A stored local file is used if it exists,
 * and otherwise downloadFile(false) fetches one. Failures show a toast through showMessage, and
 * the result string is logged once the task finishes. A link without id does nothing.
 */
package software.telmevel.culearn.webhandlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import java.io.File;
import java.net.URL;

import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.util.ParameterMap;

public class VideoWebHandler extends WebHandler {
    @Override
    public void handleRequest(URL url, WebView webView, final Activity act) {
        ParameterMap params = parseGetParameters(url);
        String strId = params.getString("id");
        if (strId != null) {
            // The id must be a decimal long, for example "id=7"; otherwise parseLong throws out of
            // handleRequest.
            Long id = Long.parseLong(strId);
            // This may be null; loadVideo then shows file_not_exist instead of opening anything.
            final Attachment attachment = Attachment.getByServerId(id);
            loadVideo(attachment, act);
        }
    }

    private void loadVideo(final Attachment attachment, final Activity act) {
        // Runs in the background because downloadFile can fetch over the network.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Every branch assigns msg, which onPostExecute logs on the UI thread.
                String msg;
                if (attachment != null) {
                    File f = attachment.getFile();
                    // A file that is recorded but no longer on disk falls through to the download
                    // branch.
                    if (f != null && f.exists()) {
                        try {
                            Uri target = Uri.fromFile(f);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The type comes from the attachment, so the app Android picks to play
                            // it depends on the stored MIME type.
                            intent.setDataAndType(target, attachment.getMimeType());

                            msg = "Correct: Load video " + attachment.getName();
                            // This is started from the background thread; exceptions are logged
                            // and told the user.
                            act.startActivity(intent);
                        } catch (Exception e) {
                            msg = "Error :" + e.getMessage();
                            e.printStackTrace();
                            showMessage(act, R.string.not_show_video);
                        }
                    } else {
                        // A null result means no file could be fetched, and the user sees
                        // not_show_video.
                        File file = attachment.downloadFile(false);

                        if (file != null) {
                            try {
                                Uri target = Uri.fromFile(file);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(target, attachment.getMimeType());

                                msg = "Correct: Load video " + attachment.getName();
                                act.startActivity(intent);
                            } catch (Exception e) {
                                msg = "Error :" + e.getMessage();
                                e.printStackTrace();
                                showMessage(act, R.string.not_show_video);
                            }
                        } else {
                            msg = "Error : Not show video";

                            showMessage(act, R.string.not_show_video);
                        }
                    }
                } else {
                    msg = "Error : File not exist";

                    showMessage(act, R.string.file_not_exist);
                }

                return msg;
            }


            @Override
            protected void onPostExecute(String msg) {
                Log.i("Load video: ", msg);
            }
        }.execute(null, null, null);
    }
}

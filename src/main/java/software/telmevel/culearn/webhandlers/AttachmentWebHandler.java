/*
 * Handles a web link whose id query parameter names an attachment by server id, and opens that
 * attachment in an external PDF viewer. The lookup runs on the calling thread; file checks, any
 * download and the viewer launch run in an AsyncTask. A stored local file is preferred, and
 * downloadFile(false) is used only when there is none. Each failure shows a toast through
 * showMessage, and a result string is logged after the task ends. A link without id does nothing.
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

public class AttachmentWebHandler extends WebHandler {
    @Override
    public void handleRequest(URL url, WebView webView, final Activity act) {
        ParameterMap params = parseGetParameters(url);
        String strId = params.getString("id");
        if (strId != null) {
            // The id must be a decimal long, for example "id=42"; otherwise parseLong throws out
            // of handleRequest.
            Long id = Long.parseLong(strId);
            // This may be null; loadPdf handles that case by showing file_not_exist.
            final Attachment attachment = Attachment.getByServerId(id);
            loadPdf(attachment, act);
        }
    }

    private void loadPdf(final Attachment attachment, final Activity act) {
        // The work runs off the UI thread because downloadFile can fetch over the network.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                // Every branch below assigns msg, which is the String that onPostExecute logs on
                // the UI thread.
                String msg;
                if (attachment != null) {
                    File f = attachment.getFile();
                    // A file that is recorded but missing on disk counts as absent and leads to a
                    // download.
                    if (f != null && f.exists()) {
                        try {
                            Uri target = Uri.fromFile(f);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The type is always application/pdf, whatever the attachment's own
                            // MIME type.
                            intent.setDataAndType(target, "application/pdf");

                            msg = "Correct: Load pdf " + attachment.getName();
                            // startActivity is called from the background thread; any exception is
                            // caught, logged and told the user.
                            act.startActivity(intent);
                        } catch (Exception e) {
                            msg = "Error :" + e.getMessage();
                            e.printStackTrace();
                            showMessage(act, R.string.not_show_pdf);
                        }
                    } else {
                        // A null result means no file could be obtained, and the user sees
                        // not_show_pdf.
                        File file = attachment.downloadFile(false);

                        if (file != null) {
                            try {
                                Uri target = Uri.fromFile(file);

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(target, "application/pdf");

                                msg = "Correct: Load pdf " + attachment.getName();
                                act.startActivity(intent);
                            } catch (Exception e) {
                                msg = "Error :" + e.getMessage();
                                e.printStackTrace();
                                showMessage(act, R.string.not_show_pdf);
                            }
                        } else {
                            msg = "Error : Not show PDF";

                            showMessage(act, R.string.not_show_pdf);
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
                Log.i("Load PDF: ", msg);
            }
        }.execute(null, null, null);
    }
}

/*
 * Opens ExamViewActivity for a web link whose id query parameter gives an exam's server id; a link
 * without id does nothing.
 */
package software.telmevel.culearn.webhandlers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.net.URL;

import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.util.ParameterMap;
import software.telmevel.culearn.views.ExamViewActivity;

public class ExamWebHandler extends WebHandler {
    @Override
    public void handleRequest(URL url, WebView webView, Activity act) {
        ParameterMap params = parseGetParameters(url);
        String strId = params.getString("id");
        if (strId != null) {
            Long id = Long.parseLong(strId);
            // A link to an exam that is not stored here opens nothing.
            Exam exam = Exam.getByServerId(id);

            if (exam != null) {
                Intent examViewActivity = new Intent(act, ExamViewActivity.class);
                // The extra holds the exam's local id from getId(), not the server id from the
                // link.
                examViewActivity.putExtra("examId", exam.getId());
                act.startActivity(examViewActivity);
            }
        }
    }
}

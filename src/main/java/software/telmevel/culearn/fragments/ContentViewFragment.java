/*
 * Displays one content's HTML body in a WebView, shows an exam button and runs a reading
 * countdown, keeping the current user's per-content record in step. onCreateView loads the content
 * named by the contentId argument and finds or inserts the user's active UserContent. It then
 * decides whether the button and the timer show, and renders the body through an HTML template.
 * CounterClass lowers secondsToCountDown on each tick. When the countdown ends,
 * messageFinishMaxRead stores an unlocking date one day ahead and returns to MainActivity; when
 * the screen is destroyed earlier, onDestroy saves the remaining minutes and queues the record for
 * upload. The page calls into JavaScriptInterface to resolve attachment files and gets the answers
 * back through its updateVideo function.
 */
package software.telmevel.culearn.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.model.User;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.common.util.HtmlTemplate;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.GeroWebViewClient;
import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserContentDao;
import software.telmevel.culearn.views.ExamViewActivity;
import software.telmevel.culearn.views.MainActivity;

@SuppressWarnings("all")
public class ContentViewFragment extends Fragment {
    WebView webView=null;
    Content content = null;
    Button makeExam = null;
    private LinearLayout linearLayoutReadingTime;
    private TextView readingTime,readingTimeLabel;
    /**
     * Remaining seconds of reading time. It starts from the saved minutes or from the content's
     * limit, drops on each tick, becomes 0 when the timer finishes, and is read by onDestroy.
     */
    private long secondsToCountDown = 0;
    //Constantes para el contador
    private static final long MILLIS_PER_SECOND = 1000L;
    /**
     * Created only when the content has a MaxRead value; onDestroy cancels it under the same
     * condition.
     */
    private CounterClass timer = null;
    /**
     * The current user's active record for this content, found or created in onCreateView. It
     * holds approval, saved read time and unlocking date.
     */
    private UserContent userContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        View view =inflater.inflate(R.layout.fragment_content_view,container,false);
        // The arguments must carry a long under contentId. The record loaded here is used later
        // without a null check.
        content = Content.getById(getArguments().getLong("contentId"));
        webView = (WebView) view.findViewById(R.id.body_contentView);
        makeExam = (Button) view.findViewById(R.id.btn_make_exam);
        //Obtenemos los controles de Reading Time
        linearLayoutReadingTime = (LinearLayout)view.findViewById(R.id.linear_reading_time);
        readingTimeLabel = (TextView)view.findViewById(R.id.reading_time_label);
        readingTime = (TextView)view.findViewById(R.id.time_reading_time);

        QueryBuilder<UserContent> qb = Application.getInstance().getSession().getUserContentDao().queryBuilder();
        // The three conditions are ANDed: same content, same user, and DateDisabled null, which
        // marks an active record.
        qb.where(
                UserContentDao.Properties.ContentId.eq(content.getId()),
                UserContentDao.Properties.UserId.eq(User.getCurrentUser().getId()),
                UserContentDao.Properties.DateDisabled.isNull()
        ).build();
        // When at least one row matches, the first one is used.
        if(qb.list().size()>0)
            userContent  = qb.list().get(0);
        else {
            // With no active record, a new one is built: unapproved but unlocked, pending upload,
            // with a random UUID and both timestamps set to now.
            UserContent newUserContent = new UserContent();
            newUserContent.setApproved(false);
            newUserContent.setUploadStatus(UploadStatus.PendingUpload);
            newUserContent.setUuid(UUID.randomUUID().toString());
            newUserContent.setUser((software.telmevel.culearn.model.User)User.getCurrentUser());
            newUserContent.setDateCreated(new Date());
            newUserContent.setContent(content);
            newUserContent.setLastUpdated(new Date());
            newUserContent.setUnlocked(true);
            // insert returns the new row id. Only a nonzero id assigns userContent; otherwise it
            // stays null.
            long id = Application.getInstance().getSession().getUserContentDao().insert(newUserContent);
            if(id != 0) {
                userContent  = newUserContent;
            }
        }

        if (content.getExam() == null)
        {
            //Aun no hay examen relacionado con la lección que se está visualizando
            this.makeExam.setVisibility(View.GONE);
        }
        else
        {
            // The exam button hides once the user is approved. A null approval counts as not
            // approved.
            if(userContent != null && userContent.getApproved() != null && userContent.getApproved() == true) {
                this.makeExam.setVisibility(View.GONE);
            }else{
                this.makeExam.setVisibility(View.VISIBLE);
            }
        }

        if (content.getMaxRead() == null)
        {
            //Sin Max Read relacionado con la lección que se está visualizando
            //Tiempo de lectura nulo
            this.linearLayoutReadingTime.setVisibility(View.GONE);
            this.readingTimeLabel.setVisibility(View.GONE);
            this.readingTime.setVisibility(View.GONE);
        }
        else
        {
            // The saved read time is in minutes, so 3 saved minutes give 180 seconds. Without it
            // the full limit is used, so a MaxRead of 5 gives 300 seconds.
            if(userContent.getCurrentReadTime() != null)
                secondsToCountDown = userContent.getCurrentReadTime()*60;//Aun hay con que seguir saciando su hambre de contenido
            else
                secondsToCountDown = (long) (content.getMaxRead()*60L);

            //Hay un tiempo de leída sobre la lección
            this.linearLayoutReadingTime.setVisibility(View.VISIBLE);
            this.readingTimeLabel.setVisibility(View.VISIBLE);
            this.readingTime.setVisibility(View.VISIBLE);
            this.readingTime.setText(" " + String.valueOf(secondsToCountDown) + " " + getActivity().getResources().getString(R.string.seconds));
            // Total duration in milliseconds with a tick every second; 180 seconds become 180000
            // ms.
            this.timer = new CounterClass(secondsToCountDown*MILLIS_PER_SECOND,MILLIS_PER_SECOND);
            try{
                this.timer.start();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // JavaScript must be on for the page's own scripts and for the Android interface added
        // below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Pages loaded from file URLs may not read other file URLs or other origins. These
            // settings exist only from Jelly Bean on, hence the version check.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        final GeroWebViewClient  webViewClient = new GeroWebViewClient(getActivity());
        // Page scripts reach the annotated methods of JavaScriptInterface as Android, for example
        // Android.downloadAttachment(url, id).
        webView.addJavascriptInterface(new JavaScriptInterface(getActivity(),webView), "Android");


        // using the custom WebViewClient
        webView.setWebViewClient(webViewClient);
        HtmlTemplate html = new HtmlTemplate();
        Map<String,String> params = new HashMap<String,String>();

        params.put("$HEAD$", "");
        params.put("$BODY_CLASS$","medium");
        // Renaming video tags to xvideo stops the WebView from treating them as video elements.
        // The page later receives the resolved file URLs through updateVideo.
        params.put("$BODY$",content.getBody().replaceAll("<video","<xvideo").replaceAll("</video","</xvideo"));

        try {
            html.load("content");

            webView.loadDataWithBaseURL("file:///android_asset/",html.render(params),"text/html","utf-8","about:blank");
        } catch (Exception e) {
            e.printStackTrace();
        }

        makeExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The exam is checked again at click time. The button is already hidden when there
                // is no exam, so the toast is only a fallback.
                if (content.getExam() != null)
                {
                    Intent i= new Intent(getActivity(),ExamViewActivity.class);
                    i.putExtra("examId",content.getExamId());
                    startActivity(i);
                }
                else
                {
                    Toast.makeText(getActivity(), getResources().getString(R.string.not_have_exam),
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Shows the date one day ahead in dd/MM/yyyy. Calendar.add rolls over month and year, so the
     * last day of a month yields the first day of the next.
     */
    void messageFinishMaxRead()
    {
        //Texto y cuadro de dialogo para almacenar la fecha de desbloqueo
        AlertDialog.Builder alertbox= new AlertDialog.Builder(getActivity());
        SimpleDateFormat sischedule = new SimpleDateFormat("dd/MM/yyyy");
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.add(Calendar.DATE,1);
        alertbox.setMessage(getActivity().getResources().getString(R.string.not_view_content) + " " + sischedule.format(today.getTime()));
        alertbox.setNeutralButton(getActivity().getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                Calendar today = Calendar.getInstance();
                today.setTime(new Date());
                today.add(Calendar.DATE,1);
                // Tomorrow's date is recomputed when OK is pressed. Clearing the saved read time
                // makes a later visit start again from the full MaxRead.
                userContent.setUnlockingDate(today.getTime());
                userContent.setCurrentReadTime(null);

                userContent.setUploadStatus(UploadStatus.PendingUpload);
                Application.getInstance().getSession().getUserContentDao().update(userContent);
                // The record is saved locally and flagged PendingUpload first, so the upload task
                // picks it up along with every other pending record.
                ContentUploadTask.uploadAllPending(null,null).execute();

                Intent homeActivity = new Intent(getActivity(),MainActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the activity stack, leaving
                // MainActivity as the only screen; the extras tell it which content was left.
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeActivity.putExtra("type","content");
                homeActivity.putExtra("contentId", content.getId());

                startActivity(homeActivity);
            }
        });
        alertbox.show();
    }

    @Override
    public void onDestroy() {
        if(content.getMaxRead() != null){
            timer.cancel();

            // Integer division drops partial minutes, so 150 seconds give 2.
            long currentReadTime = (secondsToCountDown / 60) ;
            // When the timer has finished, secondsToCountDown is 0, so this save is skipped and
            // the finish dialog's save stands.
            if(secondsToCountDown > 0)
            {
                userContent.setUnlockingDate(null);

                // Under a minute left would round down to 0, so it is stored as 1 minute instead;
                // 45 seconds left save 1.
                if(secondsToCountDown*MILLIS_PER_SECOND > 0 && secondsToCountDown*MILLIS_PER_SECOND < 60000) {
                    userContent.setCurrentReadTime(1L);
                }else{
                    userContent.setCurrentReadTime(currentReadTime);
                }

                userContent.setUploadStatus(UploadStatus.PendingUpload);
                Application.getInstance().getSession().getUserContentDao().update(userContent);
                ContentUploadTask.uploadAllPending(null,null).execute();
            }

            // Leaving the content (the screen finishing) goes home; a rotation does not, and after
            // the countdown's end its dialog went home already.
            if(secondsToCountDown > 0 && getActivity().isFinishing()) {
                Intent homeActivity = new Intent(getActivity(),MainActivity.class);
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                homeActivity.putExtra("type","content");
                homeActivity.putExtra("contentId", content.getId());

                startActivity(homeActivity);
            }
        }
        super.onDestroy();
    }

    private class JavaScriptInterface {
        WebView webView;
        Context mContext;
        JavaScriptInterface(Context c,WebView webView) {
            mContext = c;
            this.webView=webView;
        }

        @JavascriptInterface
        public void log(String str) {
            // Messages from page scripts appear in the debug log under the tag HTML.
            Log.d("HTML",str);
        }

        @JavascriptInterface
        public void downloadAttachment(String attachmentURL,final String id) {
            // attachmentAt maps the URL to a stored attachment. A null result means the URL is
            // unknown, and the page gets updateVideo with null.
            final Attachment attachment = GeroWebViewClient.attachmentAt(attachmentURL);

            if(attachment != null)
            {
                File attachmentFile = attachment.getFile();
                if(attachmentFile != null && attachmentFile.exists())
                {
                    // A file already on disk is answered at once with its file URI.
                    evaluateScript(id,attachmentFile.toURI().toString());
                }
                else
                {
                    // Otherwise the download runs off the UI thread, with false passed on to
                    // downloadFile. A null file sends null to the page.
                    new AsyncTask<Boolean,Void,Void>()
                    {
                        @Override
                        protected Void doInBackground(Boolean... params)
                        {
                            String url = null;
                            File file = attachment.downloadFile(params[0]);
                            if (file != null)
                                url = file.toURI().toString();
                            evaluateScript(id, url);
                            return null;
                        }
                    }.execute(false);
                }
            }
            else {
                evaluateScript(id,null);
            }
        }

        /**
         * WebView calls must run on the UI thread, but this is called from the JavaScript bridge
         * thread and from the AsyncTask, so it posts to the UI thread. mContext must be an
         * Activity.
         */
        private void evaluateScript(final String id,final String url){
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String videoUrl = null;
                    if(url != null)
                        videoUrl = url.replaceAll("file:/","file:///");
                    // evaluateJavascript exists from KitKat on; older versions run the same script
                    // as a javascript: URL.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("updateVideo('" + id + "'," + ((videoUrl != null)?"'"+videoUrl+"'":"null")+ ");",
                                null);
                    } else {
                        webView.loadUrl("javascript:updateVideo('" + id + "'," + ((videoUrl != null)?"'"+videoUrl+"'":"null")+ ");");
                    }
                }
            });
        }

    }

    /**
     * Counts down the reading time, updating the on-screen seconds each tick and ending the
     * reading when it finishes.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Zero tells onDestroy that the countdown ended, so it skips both the save and the
            // navigation.
            secondsToCountDown = 0;
            messageFinishMaxRead();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, truncated, so 2999 ms show as 2.
            secondsToCountDown = millisUntilFinished / MILLIS_PER_SECOND;
            readingTime.setText(" " + String.valueOf(secondsToCountDown) + " " + getActivity().getResources().getString(R.string.seconds));
        }
    }
}

/*
 * Robolectric checks for ContentViewActivity. They cover the body rendered through the HTML
 * template, the exam button, the reading countdown and the lock it sets, the attachment and video
 * links, and the page's JavaScript download bridge. Helpers open a content by id through the full
 * lifecycle and re-read its UserContent row. Another helper advances the main looper's clock by
 * whole seconds so timers fire. Tests that need uploads or downloads start the stub backend, and
 * teardown stops it only when it was set.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.GeroWebViewClient;
import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.TestSupport;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserContentDao;
import software.telmevel.stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ContentViewTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * setup() runs create, start and resume, so the returned controller can later be paused,
     * stopped, destroyed or recreated as a user would.
     */
    private static ActivityController<ContentViewActivity> open(Content content) {
        Intent intent = new Intent().putExtra("contentId", content.getId());
        return Robolectric.buildActivity(ContentViewActivity.class, intent).setup();
    }

    private static UserContent userContent(Content content) {
        // The session cache is cleared first so the query reads the row as the activity last
        // stored it, not an entity the test fetched earlier.
        Application.getInstance().getSession().clear();
        return Application.getInstance().getSession().getUserContentDao().queryBuilder()
                .where(UserContentDao.Properties.ContentId.eq(content.getId())).unique();
    }

    private static void idle(int seconds) {
        // Moves the paused main looper's clock forward by the given seconds and runs everything
        // due in that span, so countdown ticks fire as if time had passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bodyShowsThroughTheTemplateAndTheExamButtonOnlyUntilPassed() {
        Seed.user();
        Content content = Seed.content(null, "Cells", false, null);
        // The body holds a video tag with a culearn attachment URL. The page must rename it to
        // xvideo so the template's script can fetch the file and fill it in.
        content.setBody("<p>Cells</p><video src=\"culearn://attachment/showBinary/3?v\"></video>");
        content.update();
        // An exam attached to this content is what makes the make-exam button appear, until the
        // content is approved.
        Exam exam = Seed.exam(null, content, new double[][]{{1}}, new double[][]{{0, 1, 1}});

        Activity activity = open(content).get();
        String page = shadowOf((WebView) activity.findViewById(R.id.body_contentView)).getLastLoadDataWithBaseURL().data;
        // The rendered page must wrap the body in a body element with the medium class, with the
        // video tag renamed but its source kept.
        assertTrue(page, page.contains("<body class=\"medium\">\n<p>Cells</p><xvideo src=\"culearn://attachment/showBinary/3?v\"></xvideo>"));
        assertTrue(page.contains("Android.downloadAttachment(src, video.id)") && page.contains("function updateVideo(id, url)"));
        View makeExam = activity.findViewById(R.id.btn_make_exam);
        assertEquals(View.VISIBLE, makeExam.getVisibility());
        makeExam.performClick();
        // Clicking the button starts the exam screen with the exam's id as a long extra named
        // examId.
        assertEquals((long) exam.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("examId", 0));

        UserContent passed = userContent(content);
        passed.setApproved(true);
        passed.update();
        // Once the row is approved, reopening hides the button. A content with no exam hides it
        // too.
        assertEquals(View.GONE, open(content).get().findViewById(R.id.btn_make_exam).getVisibility());
        assertEquals(View.GONE, open(Seed.content(null, "No exam", false, null)).get()
                .findViewById(R.id.btn_make_exam).getVisibility());
    }

    @Test
    public void readingTimeIsKeptInMinutesWhenLeftAndItsEndLocksTheContentUntilTomorrow() throws Exception {
        backend = TestSupport.startBackend("screens");
        Seed.user();
        // The last argument gives three minutes of reading, so the countdown starts at 180 s.
        Content content = Seed.content(null, "Cells", true, 3.0);

        ActivityController<ContentViewActivity> controller = open(content);
        idle(50);
        TextView time = (TextView) controller.get().findViewById(R.id.time_reading_time);
        // 50 s from 180 show 129 or 130 left, as a tick falls just before or after the whole second
        assertTrue(time.getText().toString(), time.getText().toString().matches(" 1(29|30) seconds"));
        // Back finishes the screen
        controller.get().finish();
        // Finishing and then tearing down is what stores the remaining time and starts the home
        // screen with this content selected.
        controller.pause().stop().destroy();
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(content.getId(), (Long) home.getLongExtra("contentId", 0));
        // 129 or 130 seconds left are kept as whole minutes, 2.
        assertEquals(2L, (long) userContent(content).getCurrentReadTime());
        // Storing the time also queues the row for upload, so the test waits until the backend has
        // taken it.
        TestSupport.idleUntil(() -> userContent(content).getUploadStatus() == UploadStatus.Uploaded);

        // The next visit counts down from the minutes kept; at the end the dialog locks the content for a day
        controller = open(content);
        Activity activity = controller.get();
        time = (TextView) activity.findViewById(R.id.time_reading_time);
        // The kept 2 minutes restart the countdown at 120 s, shown as 119 or 120 after the first
        // tick.
        assertTrue(time.getText().toString(), time.getText().toString().matches(" 1(19|20) seconds"));
        // 121 s outlasts the 120 s left, so the countdown ends and its alert dialog is shown.
        idle(121);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        TestSupport.idleUntil(() -> userContent(content).getUploadStatus() == UploadStatus.Uploaded);
        UserContent locked = userContent(content);
        long tomorrow = System.currentTimeMillis() + 86400000L;
        // The unlocking date must be within a minute of now plus 86400000 ms, one day.
        assertTrue(Math.abs(locked.getUnlockingDate().getTime() - tomorrow) < 60000);
        // The ended reading clears the kept minutes, so the next unlock starts a fresh countdown.
        assertNull(locked.getCurrentReadTime());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The dialog went home already, clearing the task: it does not go again
        activity.finish();
        controller.pause().stop().destroy();
        // Having already started MainActivity from the dialog, the screen starts nothing more when
        // it is finished and destroyed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A rotation stays on the content
        controller = open(content);
        // recreate() stands in for a rotation. The activity is rebuilt but must not treat it as
        // leaving the content.
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void attachmentAndVideoLinksOpenTheirViewersAndVideosThePageAsksForAreDownloaded() throws Exception {
        backend = TestSupport.startBackend("screens");
        Seed.user();
        Content content = Seed.content(null, "Cells", false, null);
        Seed.attachment(40, "Guide", "application/pdf", true);
        Seed.attachment(41, "Film", "video/mp4", true);
        Seed.attachment(3, "Picture", "image/png", false);

        Activity activity = open(content).get();
        WebView webView = (WebView) activity.findViewById(R.id.body_contentView);
        ShadowWebView shadow = shadowOf(webView);
        GeroWebViewClient client = (GeroWebViewClient) shadow.getWebViewClient();
        // Exam and content links are GeroWebViewClientTest's; the viewers open from the page's client
        for (String[] link : new String[][]{{"attachment?id=40", "application/pdf"}, {"video?id=41", "video/mp4"}}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, "culearn://" + link[0]));
            // Opening the viewer waits on the attachment's file, so the test idles until an
            // activity has been started.
            TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals(link[1], started.getType());
        }

        // The page's JavaScript bridge is registered under the name Android, the same name the
        // template script calls.
        Object bridge = shadow.getJavascriptInterface("Android");
        Method download = bridge.getClass().getMethod("downloadAttachment", String.class, String.class);
        // setAccessible lets reflection call the method even when the bridge's class is not
        // public.
        download.setAccessible(true);
        download.invoke(bridge, "http://localhost/attachment/showBinary/3?v", "xvideo0");
        TestSupport.idleUntil(() -> shadow.getLastEvaluatedJavascript() != null);
        assertTrue(shadow.getLastEvaluatedJavascript(), shadow.getLastEvaluatedJavascript().matches("updateVideo\\('xvideo0','file:///.*'\\);"));
        download.invoke(bridge, "http://localhost/attachment/showBinary/9?v", "xvideo1");
        TestSupport.idleUntil(() -> shadow.getLastEvaluatedJavascript().contains("xvideo1"));
        // Attachment 9 was never seeded, so the page gets null for xvideo1 instead of a file URL.
        assertEquals("updateVideo('xvideo1',null);", shadow.getLastEvaluatedJavascript());
    }
}

package software.telmevel.culearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceResponse;

import com.sun.net.httpserver.HttpServer;

import java.io.UncheckedIOException;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.views.ContentViewActivity;
import software.telmevel.culearn.views.ExamViewActivity;

@RunWith(RobolectricTestRunner.class)
public class GeroWebViewClientTest {
    @Test
    public void culearnLinksOpenTheirScreenByLocalIdOtherLinksLoad() {
        // The content and exam get server ids 5 and 6 while insert gives them separate local ids,
        // so the extras checked below show the client translated the server id in the link into
        // the local id.
        Content content = new Content();
        content.setUuid("t");
        content.setServerId(5L);
        content.setName("Content");
        Application.getInstance().getSession().getContentDao().insert(content);
        Exam exam = new Exam();
        exam.setUuid("e");
        exam.setServerId(6L);
        exam.setName("Exam");
        Application.getInstance().getSession().getExamDao().insert(exam);
        // A plain Activity hosts the client so its shadow records each Intent the client starts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GeroWebViewClient client = new GeroWebViewClient(activity);

        // No WebView is passed; routing these links must not need one.
        assertTrue(client.shouldOverrideUrlLoading(null, "culearn://content?id=5"));
        // getNextStartedActivity removes the Intent it returns, so the queue is empty again before
        // the negative cases and the assertNull at the end sees only what they started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) content.getId(), started.getLongExtra("contentId", 0));
        assertTrue(client.shouldOverrideUrlLoading(null, "culearn://exam?id=6"));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) exam.getId(), started.getLongExtra("examId", 0));

        // An unknown host is still consumed (true) but, as the final assertNull checks, starts no
        // screen.
        assertTrue(client.shouldOverrideUrlLoading(null, "culearn://unknown?id=5"));
        // Links to rows not stored here open nothing
        assertTrue(client.shouldOverrideUrlLoading(null, "culearn://content?id=99"));
        assertTrue(client.shouldOverrideUrlLoading(null, "culearn://exam?id=99"));
        // Returning false hands a non-culearn URL back to the WebView to load itself.
        assertFalse(client.shouldOverrideUrlLoading(null, "http://localhost/page?id=5"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void attachmentRequestsTakeTheIdWithOrWithoutAQueryAndRejectOthers() throws Exception {
        // Stores attachment server id 7 with its file written on the device, so only the id
        // parsing decides each result below.
        Seed.attachment(7, "Guide", "application/pdf", true);
        GeroWebViewClient client = new GeroWebViewClient(Robolectric.buildActivity(Activity.class).setup().get());

        // The id is the last path segment, with any query string cut off first; a segment that is
        // not a number, as "seven", gives a response with null data rather than an exception.
        assertNotNull(client.downloadAttachment("http://localhost/attachment/showBinary/7").getData());
        assertNotNull(client.downloadAttachment("http://localhost/attachment/showBinary/7?v").getData());
        assertNull(client.downloadAttachment("http://localhost/attachment/showBinary/seven?v").getData());
    }

    @Test
    public void anImageCutOffMidwayIsForbiddenAndNotCached() throws Exception {
        // Port 0 lets the system pick a free port, which the image URL reads back from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the response chunked, so the client learns of the break only
            // when the connection drops after the first 10 bytes.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            // The connection is dropped before the body's end
            throw new UncheckedIOException(new IOException("cut off"));
        });
        server.start();
        try {
            GeroWebViewClient client = new GeroWebViewClient(Robolectric.buildActivity(Activity.class).setup().get());
            String url = "img://localhost:" + server.getAddress().getPort() + "/cut.png";
            assertEquals(403, client.downloadImage(url).getStatusCode());
            // No partial file may be left in the image cache folder after the failed download.
            assertEquals(0, Application.getInstance().getImageCacheFolder().list().length);
        } finally {
            server.stop(0);
        }
    }
}

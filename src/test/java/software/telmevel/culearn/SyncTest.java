/*
 * Tests the sync jobs against the backend stub seeded from net.json; each test waits through
 * TestSupport.idleUntil because answers arrive on the main looper. login signs in through
 * User.login and is shared with other tests. One test starts a sync from the side menu, then runs
 * Application.onCreate with a stored user and pending rows, checking both the upload and the
 * lastDownload-based download. Others check that ContentUploadTask calls back after the rows are
 * marked uploaded, and that ContentDownloader first registers an anonymous user when none is
 * stored.
 */
package software.telmevel.culearn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.model.WithUserListener;
import software.telmevel.common.net.ContentDownloader;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.common.net.RpcError;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.ConfigurationDao;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.DaoSession;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.InAppPurchase;
import software.telmevel.culearn.model.StoreTransaction;
import software.telmevel.culearn.model.User;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.culearn.views.AboutActivity;
import software.telmevel.stubs.backend.Backend;

/** The sync jobs: the side menu's update and Application.onCreate with a stored user, and the anonymous user. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    /**
     * Set by each test and stopped after it, so the next test can start its own backend on the
     * same port.
     */
    private Backend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Logs in through User.login and waits for the stored user. */
    public static void login(String username, String password) {
        // A one-element array lets the anonymous listener set the flag from inside its callback.
        final boolean[] done = new boolean[1];
        User.login(username, password, new WithUserListener() {
            public void success(software.telmevel.common.model.User user) {
                done[0] = true;
            }

            public void error(RpcError error) {
                // A login error fails the test straight from the callback.
                throw new AssertionError(error);
            }
        });
        TestSupport.idleUntil(() -> done[0]);
    }

    @Test
    public void updateUploadsPendingRowsAndDownloadsWhatChangedSinceLastDownload() throws Exception {
        backend = TestSupport.startBackend("net");
        login("ana", "pw");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Clicking position 2 of the drawer list starts the update this test relies on. Its end is
        // taken to be the moment the activity starts another screen.
        shadowOf((ListView) about.findViewById(R.id.drawer_menu_listView)).performItemClick(2);
        TestSupport.idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null);
        // The first sync must have stored a lastDownload row; later syncs are compared against it.
        Date firstDownload = lastDownload();
        assertNotNull(firstDownload);
        Course course = Course.getByServerId(4);
        // The course is renamed only locally and not marked for upload, so the name survives only
        // if the next download leaves this course out.
        course.setName("renamed here");
        course.update();

        User user = (User) User.getCurrentUser();
        UserContent read = new UserContent(null, null, null, null, "uc", null, null, true, null, null, 3L, null, null);
        read.setUser(user);
        read.setContent(Content.getByServerId(5));
        UserExamResult result = new UserExamResult(null, null, null, null, "ur", null, 7.5, new Date(), null, null, null);
        result.setUser(user);
        result.setExam(Exam.getByServerId(6));
        StoreTransaction bought = new StoreTransaction(null, null, null, null, "st", null, "full", "purchased", "t1",
                null, "EUR", 1.5, (short) 1, new Date(), null);
        bought.setInAppPurchase((InAppPurchase) InAppPurchase.getByServerId(3));
        Attachment note = new Attachment(null, null, null, null, "at", null, "note.txt", "text/plain", null, null);
        note.setUser(user);
        DaoSession session = Application.getInstance().getSession();
        // All four rows start pending with no server id; uploaded() below needs the server to have
        // given each one an id.
        read.setUploadStatus(UploadStatus.PendingUpload);
        result.setUploadStatus(UploadStatus.PendingUpload);
        bought.setUploadStatus(UploadStatus.PendingUpload);
        note.setUploadStatus(UploadStatus.PendingUpload);
        session.getUserContentDao().insert(read);
        session.getUserExamResultDao().insert(result);
        session.getStoreTransactionDao().insert(bought);
        session.getAttachmentDao().insert(note);
        // The attachment's bytes are written after the row is inserted, so the upload has a file
        // to send.
        Files.write(note.getFile().toPath(), "my note".getBytes());

        // Running onCreate again starts the startup sync with the stored user, uploading the
        // pending rows and downloading what changed.
        Application.getInstance().onCreate();
        TestSupport.idleUntil(() -> {
            // Each row is reloaded from the database on every poll, because the sync writes its
            // changes to the stored rows.
            read.refresh();
            result.refresh();
            bought.refresh();
            note.refresh();
            return lastDownload().after(firstDownload) && uploaded(read.getUploadStatusValue(), read.getServerId())
                    && uploaded(result.getUploadStatusValue(), result.getServerId())
                    && uploaded(bought.getUploadStatusValue(), bought.getServerId())
                    && uploaded(note.getUploadStatusValue(), note.getServerId());
        });
        // the second download sent lastDownload, so the unchanged course was not sent again
        assertEquals("renamed here", Course.getByServerId(4).getName());
        // Deleting the local copy forces downloadFile to fetch the server's stored bytes, proving
        // the upload carried them.
        assertTrue(note.getFile().delete());
        File fetched = Attachment.getByServerId(note.getServerId()).downloadFile(false);
        assertArrayEquals("my note".getBytes(), Files.readAllBytes(fetched.toPath()));
    }

    @Test
    public void uploadTaskCallsBackOnceTheUploadsAreAnswered() throws Exception {
        backend = TestSupport.startBackend("net");
        login("ana", "pw");
        UserExamResult result = new UserExamResult(null, null, null, null, "ur", null, 7.5, new Date(), null, null, null);
        result.setUser((User) User.getCurrentUser());
        result.setUploadStatus(UploadStatus.PendingUpload);
        Application.getInstance().getSession().getUserExamResultDao().insert(result);

        final UploadStatus[] atCallback = new UploadStatus[1];
        // The callback records the row's upload status at the moment it runs, so the assertion
        // proves the rows were marked before the callback.
        ContentUploadTask.uploadAllPending(() -> atCallback[0] = result.getUploadStatus(), null).execute();
        TestSupport.idleUntil(() -> atCallback[0] != null);
        assertEquals(UploadStatus.Uploaded, atCallback[0]);
    }

    private static Date lastDownload() {
        // Called on every poll while the sync may rewrite the row; the cache is cleared first, and
        // unique() expects at most one lastDownload row.
        Application.getInstance().clearCache();
        return Application.getInstance().getSession().getConfigurationDao().queryBuilder()
                .where(ConfigurationDao.Properties.Name.eq("lastDownload")).unique().getDateValue();
    }

    private static boolean uploaded(Short uploadStatus, Long serverId) {
        // Both conditions must hold: for example, status Uploaded with server id 0 or null still
        // counts as not uploaded.
        return uploadStatus == UploadStatus.Uploaded.getValue() && serverId != null && serverId > 0;
    }

    @Test
    public void syncWithoutStoredUserRegistersAnAnonymousUserFirst() throws Exception {
        backend = TestSupport.startBackend("net");
        final boolean[] done = new boolean[1];
        // No user is stored here, so the downloader must register one before it can fetch.
        new ContentDownloader(() -> done[0] = true).run();
        TestSupport.idleUntil(() -> done[0]);
        User user = (User) User.getCurrentUser();
        assertTrue(user.getAnonymous());
        // The new user must get a server id above 2 from the backend, and the course download must
        // still follow the registration.
        assertTrue(user.getServerId() > 2);
        assertEquals("Course", Course.getByServerId(4).getName());
    }
}

/*
 * Checks ContentDownloader against the backend stub seeded from model.json, over two rounds. The
 * first download inserts the whole tree; the test checks it through the model relations and
 * through MainActivity and ConsultativeModuleActivity's own queries, then fetches the attachment's
 * file. The stub is then restarted with data where two objects are disabled and the attachment
 * renamed, each with a far-future lastUpdated. The second download must update the attachment and
 * delete the disabled rows along with their children, leaving only the course exam.
 */
package software.telmevel.culearn.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.common.net.ContentDownloader;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.SyncTest;
import software.telmevel.culearn.TestSupport;
import software.telmevel.culearn.views.ConsultativeModuleActivity;
import software.telmevel.culearn.views.MainActivity;
import software.telmevel.stubs.backend.Backend;

/** The download job: the server's list through ContentDownloader into the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class ContentDownloadTest {
    /**
     * The seed data; its directory also holds files/model.pdf, which the attachment's download
     * must match byte for byte.
     */
    private static final File DATA = new File("src/test/resources/data/model.json");
    private Backend backend;

    @After
    public void stopBackend() {
        // Guarded because backend stays null if startBackend throws.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void downloadInsertsUpdatesAndDeletesWithChildren() throws Exception {
        backend = TestSupport.startBackend("model");
        SyncTest.login("ana", "pw");

        ContentDownloader downloader = download();
        // The 13 inserted rows are every object that model.json gives this user.
        assertEquals(13, downloader.getInserted());
        DaoSession session = Application.getInstance().getSession();
        User user = (User) User.getCurrentUser();

        // as HomeFragment walks it
        Course course = session.getCourseDao().queryBuilder().where(CourseDao.Properties.DateDisabled.isNull())
                .orderAsc(CourseDao.Properties.ServerId).list().get(0);
        List<Content> contents = course.getUnitList().get(0).getLessonList().get(0).getContentList();
        assertEquals("[Open, Locked]", names(contents));
        Content open = contents.get(0), locked = contents.get(1);
        assertTrue(locked.getLocked());
        assertEquals(2.5, locked.getMaxRead(), 0);
        assertEquals("Course exam", course.getExam().getName());
        Exam exam = open.getExam();
        // The open content's exam unlocks the locked content by its local id.
        assertEquals(locked.getId(), exam.getToAccessContentId());
        assertEquals("[Yes, No]", names(exam.getExamQuestionList().get(0).getExamQuestionOptionList()));
        // A score of 1.0 on that exam must fall in an approved band, which is why the open content
        // counts as approved for the user.
        assertTrue(Exam.getResultMatching(1.0, exam.getId()).getApproved());
        assertTrue(UserContent.checkIfContentApproved(open, user));
        assertEquals(1.0, session.getUserExamResultDao().queryBuilder().where(
                UserExamResultDao.Properties.ExamId.eq(exam.getId()),
                UserExamResultDao.Properties.UserId.eq(user.getId())).unique().getScore(), 0);
        assertEquals("full", session.getStoreTransactionDao().loadAll().get(0).getInAppPurchase().getProductCode());

        // the views' own queries: the home tree's course, the consultative list's open content
        List<String> texts = new ArrayList<>();
        texts(Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.endsWith(" 1: Course")));
        ListView list = (ListView) Robolectric.buildActivity(ConsultativeModuleActivity.class).setup().get()
                .findViewById(R.id.list_contents);
        // The consultative list shows one item: the open content, not the locked one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(open.getId(), ((Content) list.getAdapter().getItem(0)).getId());

        Attachment attachment = Attachment.getByServerId(8);
        // The download job stores the attachment row but not its file; downloadFile(false) fetches
        // the file on demand.
        assertFalse(attachment.getFile().exists());
        assertArrayEquals(Files.readAllBytes(new File(DATA.getParentFile(), "files/model.pdf").toPath()),
                Files.readAllBytes(attachment.downloadFile(false).toPath()));

        // The server now disables the course and the content exam and renames the attachment:
        // only those come with the next download, which sends the stored lastDownload date.
        backend.stop();
        // The original seed file is reread and changed in memory, so model.json itself stays
        // unchanged.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        JSONArray objects = data.getJSONArray("objects");
        for (int i = 0; i < objects.length(); i++) {
            JSONObject object = objects.getJSONObject(i);
            // Only objects with a "file" key lose it and are renamed; the 2100 lastUpdated puts
            // the change after the stored lastDownload date, so the next download includes it.
            if (object.remove("file") != null) {
                object.put("name", "guide2.pdf").put("lastUpdated", "2100-01-01T00:00:00.000+0000");
            } else if (object.getLong("id") == 3 || object.getLong("id") == 9) {
                // Disabled objects also get the 2100 lastUpdated, so the download sees them as
                // changed.
                object.put("dateDisabled", "2020-02-01T00:00:00.000+0000").put("lastUpdated", "2100-01-01T00:00:00.000+0000");
            }
        }
        // The changed data goes to a temp file removed on JVM exit; the stub restarts on the same
        // port.
        File changed = File.createTempFile("model", ".json");
        changed.deleteOnExit();
        Files.write(changed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        backend = Backend.start(TestSupport.PORT, changed);

        downloader = download();
        // getRemoved counts the two disabled objects only; their children are deleted as well, as
        // the zero total below shows.
        assertEquals(2, downloader.getRemoved());
        assertEquals(2, downloader.getUpdated()); // the attachment and the lastDownload row
        assertEquals("guide2.pdf", Attachment.getByServerId(8).getName());
        assertEquals(0, session.getCourseDao().count() + session.getUnitDao().count() + session.getLessonDao().count()
                + session.getContentDao().count() + session.getExamQuestionDao().count()
                + session.getExamQuestionOptionDao().count() + session.getExamResultDao().count());
        // The course exam is the only exam left after the disabling.
        assertEquals("[Course exam]", names(session.getExamDao().loadAll()));
    }

    /**
     * Runs one download, waits for its callback, and fails on any stored exception or non-zero
     * error code.
     */
    private static ContentDownloader download() {
        final boolean[] done = new boolean[1];
        ContentDownloader downloader = new ContentDownloader(() -> done[0] = true);
        downloader.run();
        TestSupport.idleUntil(() -> done[0]);
        assertNull(downloader.getException());
        assertEquals(0, downloader.getError());
        return downloader;
    }

    /**
     * Collects every TextView's text in pre-order, descending only into ViewGroups.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /**
     * Reads each entity's label by reflection: getText for options, getName otherwise. The result
     * is List.toString form, for example "[Yes, No]".
     */
    private static String names(List<?> entities) throws Exception {
        List<Object> names = new ArrayList<>();
        for (Object entity : entities) {
            names.add(entity.getClass().getMethod(entity instanceof ExamQuestionOption ? "getText" : "getName").invoke(entity));
        }
        return names.toString();
    }
}

/*
 * Checks model rules on rows inserted straight into the bundled database through the application's
 * DAO session. These are exam lookup for a course and for a content, result-band matching by
 * score, and content approval per user. They also cover how a UserContent turns into upload form
 * fields and reads back the server's answer. Small helpers build each entity with a uuid derived
 * from its server id.
 */
package software.telmevel.culearn.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.culearn.Application;

/** The rules the views and the upload rest on, on rows stored in the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * One session for the whole test; every insert gives its row a local id that later lookups and
     * references use.
     */
    private final DaoSession session = Application.getInstance().getSession();

    @Test
    public void examLookupsAndResultMatching() {
        Course course = new Course(null, null, null, null, "c1", 1L, "Course");
        session.getCourseDao().insert(course);
        Content content = content(2L);
        // A disabled exam first: without the DATE_DISABLED rule the lookups would find it.
        session.getExamDao().insert(new Exam(null, null, null, new Date(), "e3", 3L, "Old", null, course.getId(), content.getId(), null));
        // Both exams belong to the course, but only the content exam names the content. Inserting
        // it first means a lookup taking the course's first enabled exam would get the wrong one.
        Exam courseExam = new Exam(null, null, null, null, "e4", 4L, "Course exam", null, course.getId(), null, null);
        Exam contentExam = new Exam(null, null, null, null, "e5", 5L, "Content exam", null, course.getId(), content.getId(), null);
        session.getExamDao().insert(contentExam);
        session.getExamDao().insert(courseExam);
        assertEquals(courseExam.getId(), course.getExamId());
        assertEquals(contentExam.getId(), content.getExamId());

        // Stored out of server order; the ranges meet at 5, where the first by server id wins.
        ExamResult pass = result(8L, 5, 10, true, null, contentExam);
        result(9L, 0, 20, true, new Date(), contentExam);
        ExamResult fail = result(7L, 0, 5, false, null, contentExam);
        assertEquals(fail.getId(), Exam.getResultMatching(5.0, contentExam.getId()).getId());
        assertEquals(pass.getId(), Exam.getResultMatching(10.0, contentExam.getId()).getId());
        assertNull(Exam.getResultMatching(15.0, contentExam.getId()));
        // A null score never matches, and 4.9 is below the pass band's minimum of 5.
        assertFalse(ExamResult.matches(null, pass.getId()));
        assertFalse(ExamResult.matches(4.9, pass.getId()));
    }

    @Test
    public void contentIsApprovedOnlyByTheUsersEnabledApprovedRow() {
        User user = user(1L), other = user(2L);
        Content approved = content(3L), refused = content(4L), undecided = content(5L), disabled = content(6L);
        userContent(user, approved, true, null);
        userContent(user, refused, false, null);
        userContent(user, undecided, null, null);
        userContent(user, disabled, true, new Date());
        // The other user's approved row for this content must not approve it for the first user.
        // The other user has no row for approved, so that check fails as well.
        userContent(other, refused, true, null);
        assertTrue(UserContent.checkIfContentApproved(approved, user));
        assertFalse(UserContent.checkIfContentApproved(refused, user));
        assertFalse(UserContent.checkIfContentApproved(undecided, user));
        assertFalse(UserContent.checkIfContentApproved(disabled, user));
        assertFalse(UserContent.checkIfContentApproved(approved, other));
    }

    @Test
    public void userContentFeedsItsFieldsAndReadsTheServersAnswer() throws Exception {
        User user = user(1L);
        Content content = content(6L);
        Date unlocking = new Date(1600000000000L);
        UserContent userContent = new UserContent(null, null, null, null, "uc", null, true, true, unlocking,
                UploadStatus.PendingUpload.getValue(), 3L, user.getId(), content.getId());
        session.getUserContentDao().insert(userContent);

        // feedMap sends fields as text and references as the server ids of the user (1) and
        // content (6). Null fields and the upload status are left out, so the expected map lists
        // exactly these seven keys.
        Map<String, String> map = new HashMap<>();
        userContent.feedMap(map);
        Map<String, String> expected = new HashMap<>();
        expected.put("uuid", "uc");
        expected.put("approved", "true");
        expected.put("unlocked", "true");
        expected.put("unlockingDate", userContent.getRpcStringFromDate(unlocking));
        expected.put("currentReadTime", "3");
        expected.put("user", "1");
        expected.put("content", "6");
        assertEquals(expected, map);
        assertEquals("sendUserContent", userContent.getUploadMethod());

        // the server answers the row as it stored it: form values as text, references as objects
        JSONObject answer = new JSONObject(map).put("id", 40).put("approved", "false")
                .put("user", new JSONObject().put("id", 1)).put("content", new JSONObject().put("id", 6))
                .put("lastUpdated", "2020-01-01T00:00:00.000+0000").put("dateCreated", "2020-01-01T00:00:00.000+0000");
        userContent.parseFromJSON(answer);
        userContent.setUploadStatus(UploadStatus.Uploaded);
        userContent.update();
        // Clearing the session drops cached entities, so load reads the row back from the
        // database.
        session.clear();
        UserContent stored = session.getUserContentDao().load(userContent.getId());
        assertEquals(Long.valueOf(40), stored.getServerId());
        // The text "false" from the answer is stored as a false Boolean.
        assertFalse(stored.getApproved());
        assertTrue(stored.getUnlocked());
        assertEquals(unlocking, stored.getUnlockingDate());
        assertEquals(Long.valueOf(3), stored.getCurrentReadTime());
        // The {"id": 1} and {"id": 6} objects in the answer resolve to the local ids of the stored
        // user and content.
        assertEquals(user.getId(), stored.getUserId());
        assertEquals(content.getId(), stored.getContentId());
        assertEquals(UploadStatus.Uploaded, stored.getUploadStatus());
    }

    /**
     * The uuid is "u" plus the server id and the username "user" plus the server id, so helpers
     * can be called for distinct server ids without clashes.
     */
    private User user(long serverId) {
        User user = new User(null, null, null, null, "u" + serverId, serverId, null, "user" + serverId, null, null, null, null,
                true, false, false, false, false);
        session.getUserDao().insert(user);
        return user;
    }

    private Content content(long serverId) {
        Content content = new Content(null, null, null, null, "t" + serverId, serverId, "Content", "", null, false, null);
        session.getContentDao().insert(content);
        return content;
    }

    /**
     * A non-null disabled date marks the band as disabled, so lookups skip it.
     */
    private ExamResult result(long serverId, double min, double max, boolean approved, Date disabled, Exam exam) {
        ExamResult result = new ExamResult(null, null, null, disabled, "r" + serverId, serverId, min, max, approved, exam.getId());
        session.getExamResultDao().insert(result);
        return result;
    }

    /**
     * The uuid joins the content's and user's server ids, so each pair gets its own row, and
     * unlocked is always true.
     */
    private void userContent(User user, Content content, Boolean approved, Date disabled) {
        session.getUserContentDao().insert(new UserContent(null, null, null, disabled, "uc" + content.getServerId() + user.getServerId(),
                null, approved, true, null, null, null, user.getId(), content.getId()));
    }
}

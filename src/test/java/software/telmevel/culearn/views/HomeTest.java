/*
 * Robolectric checks for MainActivity's course tree. A helper opens home with a selection type and
 * id, and another taps a node by its visible text. The tests seed courses, lessons, contents,
 * exams and user rows, then check which screen or dialog a tap starts. The first test starts the
 * stub backend because node views create user content rows that are uploaded.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.TestSupport;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.Lesson;
import software.telmevel.culearn.model.User;
import software.telmevel.culearn.model.UserContentDao;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Clicks the tree node showing text, as a user taps it. */
    private static void tap(Activity activity, String text) {
        // Seed.find returns the view showing this text. The click listener may sit on an ancestor
        // row, so the loop climbs parents until one has it.
        View view = Seed.find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static Activity home(String type, String key, long id) {
        // The type names the selection and key carries its id, as in course with courseId or
        // content with contentId.
        Intent intent = new Intent().putExtra("type", type).putExtra(key, id);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void treeShowsTheNumberedCoursesAndOpensContentsAndTheExam() throws Exception {
        // Node views create user content rows, which are uploaded
        backend = TestSupport.startBackend("screens");
        User user = Seed.user();
        Lesson algebra = Seed.lesson("Algebra");
        Content sums = Seed.content(algebra, "Sums", false, null);
        // Sums, the algebra lesson's only content, gets an approved and unlocked row, so the
        // algebra course can offer its exam.
        Seed.userContent(user, sums, true, true, null);
        Course algebraCourse = algebra.getUnit().getCourse();
        Exam exam = Seed.exam(algebraCourse, null, new double[][]{{1}}, new double[][]{{0, 1, 1}});
        Lesson biology = Seed.lesson("Biology");
        Content cells = Seed.content(biology, "Cells", false, null);
        Content genes = Seed.content(biology, "Genes", true, null);
        // Genes is unlocked, but its unlocking date lies a day ahead.
        Seed.userContent(user, genes, null, true, new Date(System.currentTimeMillis() + 86400000L));
        // Rocks is locked and has no user row at all.
        Seed.content(biology, "Rocks", true, null);

        // A course selection opens every course: the one whose contents are all approved offers its exam
        Activity activity = home("course", "courseId", algebraCourse.getId());
        assertNotNull(Seed.find(activity.getWindow().getDecorView(), "Course 1: Algebra"));
        assertNotNull(Seed.find(activity.getWindow().getDecorView(), "Unit 1: Unit of Biology"));
        // Only the algebra course has all its contents approved, so this is its exam's node.
        tap(activity, activity.getString(R.string.make_exam));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExamViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) exam.getId(), started.getLongExtra("examId", 0));

        // A content selection opens the tree down to its lesson
        activity = home("content", "contentId", genes.getId());
        // Selecting Genes opens the biology lesson, whose first content is Cells.
        tap(activity, "Content 1: Cells");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals((long) cells.getId(), started.getLongExtra("contentId", 0));

        // Locked and unlocked, but not before its unlocking date: the dialog
        tap(activity, "Content 2: Genes");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message begins with the not-viewable text; the rest is not checked.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith(activity.getString(R.string.not_view_content)));
        // Locked and never unlocked: nothing opens
        tap(activity, "Content 3: Rocks");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Rocks raises no new dialog, so the latest dialog is still the one Genes opened.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // Tapped after its row is gone, a content gets a new one and opens once
        UserContentDao rows = Application.getInstance().getSession().getUserContentDao();
        // Cells' row is deleted while the tree is shown, so the tap must create a new one.
        rows.delete(rows.queryBuilder().where(UserContentDao.Properties.ContentId.eq(cells.getId())).unique());
        tap(activity, "Content 1: Cells");
        assertEquals((long) cells.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("contentId", 0));
        // A second read finds nothing, so the tap started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void courseExamIsOfferedOnlyUntilPassedAndOnceTheContentsAreApproved() {
        User user = Seed.user();
        // With these bands a total of 8 lies in 5 to 10 and 2 lies in 0 to 4.
        double[][] bands = {{0, 4, 0}, {5, 10, 1}};
        Course[] courses = new Course[3];
        Exam[] exams = new Exam[3];
        String[] names = {"Passed", "Unread", "Failed"};
        for (int i = 0; i < 3; i++) {
            Lesson lesson = Seed.lesson(names[i]);
            Seed.content(lesson, names[i], false, null);
            if (i == 1) {
                // Of the unread course's contents, only the last is approved
                Seed.userContent(user, Seed.content(lesson, "Read", false, null), true, true, null);
            }
            courses[i] = lesson.getUnit().getCourse();
            exams[i] = Seed.exam(courses[i], null, new double[0][], bands);
        }
        for (int i : new int[]{0, 2}) {
            UserExamResult result = new UserExamResult();
            result.setUser(user);
            result.setExam(exams[i]);
            // The Passed course scores 8.0 and the Failed course 2.0; the Unread course gets no
            // result.
            result.setScore(i == 0 ? 8.0 : 2.0);
            Seed.put(result);
        }

        // The first exam node in the tree is the failed course's: the other two offer none
        Activity activity = home("course", "courseId", courses[0].getId());
        tap(activity, activity.getString(R.string.make_exam));
        // Only the Failed course's exam is expected: Passed already has a passing result and
        // Unread has an unapproved content.
        assertEquals((long) exams[2].getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("examId", 0));
    }
}

/*
 * Robolectric checks for ExamViewActivity grading. The answer helper opens an exam, clicks option
 * views by their ids and then clicks evaluate. The tests then read the result dialog, the toast,
 * the stored UserExamResult and the UserContent rows. The passing test needs the stub backend for
 * uploads, and teardown stops it only when it was set.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.TestSupport;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.DaoSession;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserContentDao;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExamViewTest {
    /**
     * Option scores for two questions: the first offers 0, 3 and 5, the second 0 and 5.
     */
    private static final double[][] QUESTIONS = {{0, 3, 5}, {0, 5}};
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    /** Opens the exam and chooses, for each question in turn, the option of the given index. */
    private static Activity answer(Exam exam, int... options) {
        Activity activity = Robolectric.buildActivity(ExamViewActivity.class,
                new Intent().putExtra("examId", exam.getId())).setup().get();
        for (int i = 0; i < options.length; i++) {
            // i % 2 picks the question, so options alternate between the two. A third index goes
            // back to the first question and replaces its answer. Option ids double as the view
            // ids of the option buttons, hence the int cast.
            long id = exam.getExamQuestionList().get(i % 2).getExamQuestionOptionList().get(options[i]).getId();
            activity.findViewById((int) id).performClick();
        }
        activity.findViewById(R.id.btn_evaluate).performClick();
        return activity;
    }

    private static UserContent userContent(Content content) {
        return Application.getInstance().getSession().getUserContentDao().queryBuilder()
                .where(UserContentDao.Properties.ContentId.eq(content.getId())).unique();
    }

    @Test
    public void passingStoresTheResultApprovesAndUnlocksAndUploadsThem() throws Exception {
        backend = TestSupport.startBackend("screens");
        Seed.user();
        Content content = Seed.content(null, "Cells", false, null);
        Content next = Seed.content(null, "Genes", true, null);
        Exam exam = Seed.exam(null, content, QUESTIONS, new double[][]{{0, 4, 0}, {5, 10, 1}});
        // Passing this exam must also unlock the next content, Genes, which was seeded locked.
        exam.setToAccessContent(next);
        exam.update();

        // 3 then 5 on the first question (the change replaces its score), 5 on the second
        Activity activity = answer(exam, 1, 1, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exam_approved), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.exam_result_approved) + " 10.0", shadowOf(dialog).getMessage().toString());

        DaoSession session = Application.getInstance().getSession();
        UserExamResult result = session.getUserExamResultDao().queryBuilder().unique();
        assertEquals(10.0, result.getScore(), 0);
        assertTrue(userContent(content).getApproved() && userContent(content).getUnlocked());
        // The next content is unlocked but not approved, since only the exam's own content is
        // approved.
        assertTrue(!userContent(next).getApproved() && userContent(next).getUnlocked());
        // The session is cleared on each poll so the upload statuses are re-read from the database
        // and not from cached entities.
        TestSupport.idleUntil(() -> {
            session.clear();
            return session.getUserExamResultDao().queryBuilder().unique().getUploadStatus() == UploadStatus.Uploaded
                    && userContent(content).getUploadStatus() == UploadStatus.Uploaded
                    && userContent(next).getUploadStatus() == UploadStatus.Uploaded;
        });

        // The neutral button returns home with the exam's content selected.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getId(), (Long) home.getLongExtra("contentId", 0));

        // Passing again stores the new total, and the next content keeps an approval it has
        UserContent nextRow = userContent(next);
        nextRow.setApproved(true);
        nextRow.update();
        // Indexes 2, 0 give 5 + 0 = 5, which lies in the 5 to 10 band, so this also passes.
        // unique() below still finds one row, now holding 5.
        answer(exam, 2, 0);
        session.clear();
        assertEquals(5.0, session.getUserExamResultDao().queryBuilder().unique().getScore(), 0);
        // Passing again must not clear the approval the next content already had.
        assertTrue(userContent(next).getApproved());
    }

    @Test
    public void failingGivesTheNotApprovedDialogAndATotalInNoBandTheToast() {
        Seed.user();
        // Between the 0 to 4 band and the 6 to 10 band, a total of 5 falls in neither.
        Exam exam = Seed.exam(null, null, QUESTIONS, new double[][]{{0, 4, 0}, {6, 10, 1}});

        // Indexes 1, 0 give 3 + 0 = 3, inside 0 to 4, so the not-approved dialog shows.
        Activity activity = answer(exam, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.exam_not_approved), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.exam_result_not_approved), shadowOf(dialog).getMessage().toString());

        // Indexes 0, 1 give 0 + 5 = 5, in no band, so only the toast shows and no new dialog
        // opens.
        answer(exam, 0, 1);
        assertEquals(activity.getString(R.string.incorrect_evaluation), ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Neither the failed attempt nor the unbanded one stores a result row.
        assertEquals(0, Application.getInstance().getSession().getUserExamResultDao().count());
    }
}

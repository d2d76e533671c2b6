/*
 * Robolectric checks for two view helpers. The prompt dialog must hand typed text to its listener
 * only on OK. The courses list adapter must enable a course's row only once the course before it
 * has an exam result. Both build a bare Activity as host.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import software.telmevel.culearn.CoursesListAdapter;
import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.User;
import software.telmevel.culearn.model.UserExamResult;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void promptHandsTheTypedTextToTheListenerOnOkOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> texts = new ArrayList<>();
        // Cancel runs first and OK second, each with a fresh prompt, so the list shows which
        // button delivered text.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            PromptDialog.prompt(activity, texts::add, R.string.title_menu);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.alert_input_text)).setText("typed " + button);
            dialog.getButton(button).performClick();
            // Idling lets the click's posted work, such as dismissing, run before the next prompt
            // is opened.
            ShadowLooper.idleMainLooper();
        }
        // Only the text typed before OK reaches the listener; the cancelled text is dropped.
        assertEquals(Arrays.asList("typed " + DialogInterface.BUTTON_POSITIVE), texts);
    }

    @Test
    public void courseRowIsEnabledOnlyOnceThePreviousCoursesExamHasAResult() {
        User user = Seed.user();
        Course first = Seed.lesson("First").getUnit().getCourse();
        Course second = Seed.lesson("Second").getUnit().getCourse();
        // The exams have no questions and no bands, since only whether a result exists matters
        // here.
        Exam exam = Seed.exam(first, null, new double[0][], new double[0][]);
        Seed.exam(second, null, new double[0][], new double[0][]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoursesListAdapter adapter = new CoursesListAdapter(activity, Arrays.asList(first, second));

        assertTrue(adapter.getView(0, null, null).isEnabled());
        // The second course stays disabled while the first course's exam has no stored result.
        assertFalse(adapter.getView(1, null, null).isEnabled());
        // The first course's row is enabled in a view the list reuses from a locked one
        assertTrue(adapter.getView(0, adapter.getView(1, null, null), null).isEnabled());
        UserExamResult result = new UserExamResult();
        result.setExam(exam);
        result.setUser(user);
        // Any stored result enables the next row here; no bands were seeded to grade the score
        // against.
        result.setScore(1.0);
        Seed.put(result);
        assertTrue(adapter.getView(1, null, null).isEnabled());
    }
}

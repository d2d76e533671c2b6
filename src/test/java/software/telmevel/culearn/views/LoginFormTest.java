/*
 * Runs LoginForm against the backend replacement started by TestSupport, one login attempt after
 * another on the same activity. An empty username is refused with a toast, a wrong password gives
 * the server's error toast, bea's login ends in the blocked dialog, and ana's login stores the
 * current user and the downloaded course and starts MainActivity. Replies arrive off the main
 * thread, so each case idles until its toast, dialog or started activity shows.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import software.telmevel.common.model.User;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.TestSupport;
import software.telmevel.stubs.backend.Backend;

/** The login job: LoginForm against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {
    /**
     * Stopped after each test so its HTTP server does not outlive the test.
     */
    private Backend backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void loginChecksUsernameShowsServerErrorsAndBlockedDialogThenSyncsAndOpensHome() throws Exception {
        backend = TestSupport.startBackend("net");
        LoginForm form = Robolectric.buildActivity(LoginForm.class).setup().get();

        // The empty username is refused before any request, so the toast is checked at once, with
        // no idling.
        login(form, "", "pw");
        assertEquals(form.getString(R.string.email_mandatory), ShadowToast.getTextOfLatestToast());

        login(form, "ana", "wrong");
        // The count of 2 includes the earlier empty-username toast, so the wait ends on the
        // server's error toast, not the first one.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Error: " + form.getString(R.string.invalid_user_password), ShadowToast.getTextOfLatestToast());

        login(form, "bea", "pw");
        // While the request runs, the latest dialog is a ProgressDialog; waiting until it is
        // something else catches the dialog shown after it.
        TestSupport.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog blocked = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.user_blocked), shadowOf(blocked).getTitle());
        blocked.dismiss();

        login(form, "ana", "pw");
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        TestSupport.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent home = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ana", User.getCurrentUser().getUsername());
        assertEquals(1L, (long) User.getCurrentUser().getServerId());
        // the chain's download stored the server's course
        assertEquals("Course", Application.getInstance().getSession().getCourseDao().loadAll().get(0).getName());
    }

    /**
     * Sets both fields every time, so no value carries over from the previous case.
     */
    private static void login(LoginForm form, String username, String password) {
        ((EditText) form.findViewById(R.id.login_user)).setText(username);
        ((EditText) form.findViewById(R.id.login_password)).setText(password);
        form.findViewById(R.id.login).performClick();
    }
}

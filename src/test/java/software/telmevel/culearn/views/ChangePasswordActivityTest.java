/*
 * Drives ChangePasswordActivity against the stub backend. The helper fills the three password
 * fields, clicks update, waits for a new toast and compares its text with the expected string. The
 * single test runs its cases in a fixed order. The first case needs nobody logged in, every case
 * in between expects the password pw, and the last one really changes it. The closing login then
 * uses the new password.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import software.telmevel.culearn.R;
import software.telmevel.culearn.SyncTest;
import software.telmevel.culearn.TestSupport;
import software.telmevel.stubs.backend.Backend;

/** The change password job: ChangePasswordActivity against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
    private Backend backend;
    private ChangePasswordActivity activity;

    @After
    public void stopBackend() {
        // There is no null check: the only test assigns the backend before it does anything else.
        backend.stop();
    }

    @Test
    public void changePasswordChecksFieldsShowsServerErrorsThenChangesIt() throws Exception {
        backend = TestSupport.startBackend("net");
        activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // No one logged in: the error shows and the progress dialog goes
        change("pw", "new", "new", R.string.user_not_found);
        // The failed attempt must also close the progress dialog it opened, not leave it spinning
        // over the error.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // From here on user ana is logged in with password pw, which every following case expects
        // as the current one.
        SyncTest.login("ana", "pw");

        change("", "new", "new", R.string.currentPassword_mandatory);
        change("pw", "", "new", R.string.newPassword_mandatory);
        change("pw", "new", "", R.string.repeatPassword_mandatory);
        // A wrong current password is only rejected once the three fields are filled, so this case
        // needs the server, unlike the mandatory-field ones.
        change("bad", "new", "new", R.string.current_password_incorrect);
        change("pw", "new", "other", R.string.password_dont_match);
        // This must come after every failing case, since it changes the stored password to new and
        // finishes the screen.
        change("pw", "new", "new", R.string.password_changed);
        assertTrue(activity.isFinishing());

        // Logging in with the new password is the final check that the change took effect beyond
        // the screen.
        SyncTest.login("ana", "new");
    }

    private void change(String current, String password, String repeat, int toast) {
        // The count is taken before the click so the wait below ends only on a toast this call
        // caused. An earlier toast with the same text would otherwise pass the check.
        int shown = ShadowToast.shownToastCount();
        ((EditText) activity.findViewById(R.id.changePassword_currentPassword)).setText(current);
        ((EditText) activity.findViewById(R.id.changePassword_newPassword)).setText(password);
        ((EditText) activity.findViewById(R.id.changePassword_repeatPassword)).setText(repeat);
        activity.findViewById(R.id.updatePassword).performClick();
        // The update reply comes back asynchronously, so the test idles until the toast count
        // rises instead of asserting at once.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }
}

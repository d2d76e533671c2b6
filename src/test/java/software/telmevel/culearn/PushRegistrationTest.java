/*
 * Checks Application.registerPushServices against the backend stub. A stored id tagged with an
 * older versionCode must be replaced, stored with the current versionCode and sent to the backend
 * for the logged-in user. An id already tagged with the current version must be left untouched.
 */
package software.telmevel.culearn;

import static org.junit.Assert.assertEquals;

import android.os.AsyncTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.common.util.Settings;
import software.telmevel.stubs.backend.Backend;

/** The push registration job: Application.registerPushServices with the Play services stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {
    private Backend backend;

    @After
    public void stopBackend() {
        // Each test assigns backend before anything can fail, so it is set here.
        backend.stop();
    }

    @Test
    public void registrationIsStoredWithTheVersionAndSentOnceForThatVersion() throws Exception {
        backend = TestSupport.startBackend("net");
        SyncTest.login("ana", "pw");
        Application app = Application.getInstance();
        Settings settings = Settings.getInstance();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Tagging the id with versionCode minus one makes it stale, so the first call must
        // register again.
        settings.setRegistrationId(version - 1, "from the last version");

        app.registerPushServices();
        TestSupport.idleUntil(() -> backend.getPushId("ana") != null);
        assertEquals(app.getPackageName() + ":culearn-local", settings.getRegistrationId());
        assertEquals(backend.getPushId("ana"), settings.getRegistrationId());
        assertEquals(version, settings.getAppVersion());

        // Now the stored id matches the running version, so the second call should skip
        // registration.
        settings.setRegistrationId(version, "kept");
        app.registerPushServices();
        // a registration would run on the serial executor before this
        final boolean[] flushed = new boolean[1];
        AsyncTask.SERIAL_EXECUTOR.execute(() -> flushed[0] = true);
        // Waiting for the marker task means any registration queued ahead of it has finished
        // before the id is checked.
        TestSupport.idleUntil(() -> flushed[0]);
        assertEquals("kept", settings.getRegistrationId());
    }
}

package software.telmevel.culearn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.stubs.backend.Backend;

/** Shared by the tests: the backend replacement on server.url's port, and waiting for its answers. */
public final class TestSupport {
    /** The port of server.url in src/main/assets/default.properties. */
    public static final int PORT = 8765;

    private TestSupport() {
    }

    /** Starts the backend replacement seeded from src/test/resources/data/NAME.json. */
    public static Backend startBackend(String name) throws IOException {
        // The upload task keeps the Daos of the process's one Application in a static; each test has its own
        try {
            // The field is found by its name as text. Renaming it fails every backend test with an
            // AssertionError.
            java.lang.reflect.Field daos = ContentUploadTask.class.getDeclaredField("uploadableDaos");
            daos.setAccessible(true);
            daos.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Backend.start(PORT, new File("src/test/resources/data/" + name + ".json"));
    }

    /** Idles the main looper, where Volley and AsyncTask deliver, until done holds or 20 s pass. */
    public static void idleUntil(BooleanSupplier done) {
        // The 20 s deadline is checked before each round. A condition that already holds returns
        // after a single idle.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the server's answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The pause gives the backend and worker threads time to answer between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs what was posted while done became true, such as callbacks queued after the change.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

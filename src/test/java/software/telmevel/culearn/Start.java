package software.telmevel.culearn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import software.telmevel.stubs.backend.Backend;

/**
 * Starts the app as its users do, with Robolectric as the host: the backend replacement with the sample
 * data, then the Application from the manifest and its launcher activity, whose screen is saved as a PNG.
 * Run with {@code mvn test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // The app's server URL points at this port, so the app talks to this backend.
        Backend backend = Backend.start(TestSupport.PORT, new File("stubs/backend/sample/data.json"));
        try {
            // The launcher is read from the manifest's launch intent, so this follows any change
            // of launcher activity.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            View view = activity.getWindow().getDecorView();
            // createBitmap throws for a zero width or height, so the decor view must be laid out
            // by setup. The NATIVE graphics mode draws real pixels.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The path is absolute, so the printed path can be opened from anywhere.
            File screenshot = new File("target/" + launcher.getSimpleName() + ".png").getAbsoluteFile();
            screenshot.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(screenshot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + screenshot);
        } finally {
            // The fixed port is freed even when the run fails, for the next backend.
            backend.stop();
        }
    }
}

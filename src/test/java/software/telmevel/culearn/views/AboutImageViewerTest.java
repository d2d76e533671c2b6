/*
 * Robolectric checks for the about screen and the image viewer. The about test builds
 * AboutActivity and reads its name, version and toolbar labels. The viewer test starts the stub
 * backend and seeds a user and attachment 3. It then pumps the main looper until the image
 * arrives, and opens an id that was never seeded to get the missing-file toast. Only the viewer
 * test sets the backend field, so teardown stops it only when it was set.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import software.telmevel.culearn.BuildConfig;
import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.TestSupport;
import software.telmevel.stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AboutImageViewerTest {
    private Backend backend;

    @After
    public void stopBackend() {
        // The about test never starts a backend, so the field is still null when its teardown
        // runs.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("CuLearn", ((TextView) activity.findViewById(R.id.about_app_name)).getText().toString());
        // Only the ending is compared, so the version label may carry any text before the build's
        // version name.
        assertTrue(((TextView) activity.findViewById(R.id.about_version)).getText().toString().endsWith(BuildConfig.VERSION_NAME));
        assertEquals(activity.getString(R.string.title_activity_about),
                ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void imageViewerShowsTheAttachmentsImageFromTheServer() throws Exception {
        backend = TestSupport.startBackend("screens");
        Seed.user();
        Seed.attachment(3, "Picture", "image/png", false);

        // The extra is put as a long (3L), so the viewer must read attachmentId as a long to find
        // the seeded row.
        Activity activity = Robolectric.buildActivity(ImageViewerActivity.class,
                new Intent().putExtra("attachmentId", 3L)).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.image_attachment);
        // The loader hands its answers over after a short batching delay
        TestSupport.idleUntil(() -> {
            // Each poll moves the main looper on by 100 ms so the loader's batching delay can
            // elapse. The wait ends once the ImageView holds a BitmapDrawable rather than a
            // placeholder or nothing.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return image.getDrawable() instanceof BitmapDrawable;
        });

        // Attachment 9 was never seeded, so this second viewer is only built to raise the toast
        // checked next; the activity itself is not kept.
        Robolectric.buildActivity(ImageViewerActivity.class, new Intent().putExtra("attachmentId", 9L)).setup();
        assertEquals(activity.getString(R.string.file_not_exist), ShadowToast.getTextOfLatestToast());
    }
}

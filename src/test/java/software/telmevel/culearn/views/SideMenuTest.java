package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.TestSupport;
import software.telmevel.stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    private Backend backend;

    @After
    public void stopBackend() {
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void eachEntryOpensItsScreenAndTheHeaderGivesTheErrorToast() throws Exception {
        backend = TestSupport.startBackend("screens");
        Seed.user();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.drawer_menu_listView);

        // Position 0 is the header; 2 (update) syncs with the server before it opens the home screen
        Class<?>[] screens = {null, MainActivity.class, MainActivity.class, AboutActivity.class,
                ConsultativeModuleActivity.class, ChangePasswordActivity.class, PdfViewerActivity.class};
        for (int position = 1; position < screens.length; position++) {
            menu.performItemClick(null, position, position);
            TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(screens[position].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(1, Application.getInstance().getSession().getCourseDao().count());

        menu.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.error_option_selected), ShadowToast.getTextOfLatestToast());
    }
}

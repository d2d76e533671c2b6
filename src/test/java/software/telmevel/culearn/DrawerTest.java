/*
 * Drives the side menu of AboutActivity under Robolectric: the toolbar's navigation button opens
 * and closes the drawer, and Back closes an open drawer without finishing the activity.
 */
package software.telmevel.culearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.culearn.views.AboutActivity;

/** The side menu of a SideMenuActivity: the toolbar's button opens the drawer and closes it, Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @Test
    public void toolbarButtonOpensAndClosesTheDrawer() {
        // setup runs the activity through creation and resume, so the menu and toolbar are built.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View menu = activity.findViewById(R.id.drawer_menu_listView);
        View navigation = navigationButton((Toolbar) activity.findViewById(R.id.toolbar));
        assertFalse(menu.isShown());

        navigation.performClick();
        assertTrue(menu.isShown());
        // While the drawer is open, the navigation button's description is expected to be the
        // about title.
        assertEquals(activity.getString(R.string.title_activity_about),
                ((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationContentDescription());

        navigation.performClick();
        assertFalse(menu.isShown());

        // Opens the drawer again so that Back has an open drawer to close; the activity must not
        // be finishing afterwards.
        navigation.performClick();
        activity.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(activity.isFinishing());
    }

    /**
     * Takes the first ImageButton child of the toolbar as the navigation button, failing the test
     * if there is none.
     */
    private static View navigationButton(ViewGroup toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }
}

/*
 * Builds MainActivity for a seeded user and clicks each side-menu row. It checks the activity each
 * row starts, that the header row gives the error toast, and that a row view passed back for reuse
 * shows its new entry.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
    @Test
    public void eachEntryOpensItsScreenAndTheHeaderGivesTheErrorToast() {
        Seed.user();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.drawer_menu_listView);

        // Position 0 is the header; 2, the update, is SyncTest's
        Class<?>[] screens = {null, MainActivity.class, null, AboutActivity.class,
                ConsultativeModuleActivity.class, ChangePasswordActivity.class, PdfViewerActivity.class};
        // Starts at 1 and skips null slots, so the header and the update row are not clicked here;
        // each click must start the activity listed at its position, including MainActivity itself
        // at 1.
        for (int position = 1; position < screens.length; position++) {
            if (screens[position] != null) {
                menu.performItemClick(null, position, position);
                assertEquals(screens[position].getName(),
                        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }

        menu.performItemClick(null, 0, 0);
        assertEquals(activity.getString(R.string.error_option_selected), ShadowToast.getTextOfLatestToast());

        // A row the list reuses shows its new entry
        View row = menu.getAdapter().getView(2, menu.getAdapter().getView(1, null, menu), menu);
        assertEquals(activity.getString(R.string.option_update), ((TextView) row.findViewById(R.id.title_item)).getText().toString());
    }
}

/*
 * Robolectric tests that build the consultative-module screen and the PDF screen over seeded rows,
 * read the names each list shows, narrow them through the screen's SearchView, and click the first
 * row left to check the intent it starts. The names helper reads rows straight from the adapter,
 * so each assertion sees the adapter's contents right after setQuery.
 */
package software.telmevel.culearn.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import software.telmevel.culearn.R;
import software.telmevel.culearn.Seed;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.User;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /** The names the list shows, in order. */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is cast to TextView, so this only works while a row is a bare
            // TextView; every name gets a trailing ';', so rows Open and Passed give
            // "Open;Passed;" and an empty list gives "".
            names.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void consultativeModuleListsOpenAndPassedContentsFiltersAndOpensThem() {
        User user = Seed.user();
        Seed.content(null, "Open", false, null);
        Content passed = Seed.content(null, "Passed", true, null);
        Seed.userContent(user, passed, true, true, null);
        Seed.userContent(user, Seed.content(null, "Pending", true, null), false, true, null);
        Seed.content(null, "Locked", true, null);

        Activity activity = Robolectric.buildActivity(ConsultativeModuleActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_contents);
        // Pending and Locked must be left out: Pending's userContent row has false where Passed's
        // has true, and Locked has no userContent row at all.
        assertEquals("Open;Passed;", names(list));
        ((SearchView) activity.findViewById(R.id.search_content)).setQuery("Ope", false);
        assertEquals("Open;", names(list));
        ((SearchView) activity.findViewById(R.id.search_content)).setQuery("ass", false);
        // "ass" matches inside "Passed", so the filter matches anywhere in the name, not only at
        // its start.
        assertEquals("Passed;", names(list));

        // Position 0 now means the filtered Passed row, so the click must be resolved through the
        // filtered list; 0 is only the fallback if the contentId extra is missing.
        list.performItemClick(null, 0, 0);
        assertEquals((long) passed.getId(), shadowOf(activity).getNextStartedActivity().getLongExtra("contentId", 0));
    }

    @Test
    public void pdfsListsTheStoredPdfFilesFiltersAndAsksTheSystemToViewThem() throws Exception {
        Seed.user();
        Seed.attachment(1, "Guide", "application/pdf", true);
        Attachment manual = Seed.attachment(2, "Manual", "application/pdf", true);
        Seed.attachment(3, "Missing", "application/pdf", false);
        Seed.attachment(4, "Film", "video/mp4", true);

        Activity activity = Robolectric.buildActivity(PdfViewerActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_pdfs);
        // Missing, seeded with false, and Film, seeded as video/mp4, are expected to be left out.
        assertEquals("Guide;Manual;", names(list));
        ((SearchView) activity.findViewById(R.id.search_pdfs)).setQuery("man", false);
        // Lowercase "man" keeps "Manual", so the filter ignores case.
        assertEquals("Manual;", names(list));

        list.performItemClick(null, 0, 0);
        // Only action, type and data are asserted; the data must be the file Uri of Manual, the
        // one row left after filtering.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(manual.getFile()), view.getData());
    }
}

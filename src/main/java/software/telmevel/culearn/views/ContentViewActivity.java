/*
 * Shows one piece of content, chosen by the "contentId" intent extra, in a ContentViewFragment
 * inside the side-menu layout. The Content is loaded before wireControls because building the
 * fragment's arguments needs its id. The toolbar title is set last, falling back to a fixed string
 * when the content has no name.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import software.telmevel.culearn.R;
import software.telmevel.culearn.fragments.ContentViewFragment;
import software.telmevel.culearn.model.Content;

public class ContentViewActivity extends SideMenuActivity {
	private Content content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_view);
		// Must run before wireControls, which reads content.getId().
		content = Content.getById(getIntent().getExtras().getLong("contentId"));
	
		wireControls();
		createMenu();
		mToolbar.setTitle(content.getName() != null ? content.getName() : getResources().getString(R.string.ic_content));
	}

	protected void wireControls() {
		super.wireControls(R.string.title_activity_content_view);
		Fragment contentViewFragment = new ContentViewFragment();
		Bundle bundleFragment = new Bundle();
	    // Passed on under the same "contentId" key so the fragment can look the content up itself.
	    bundleFragment.putLong("contentId", content.getId());
	    contentViewFragment.setArguments(bundleFragment);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
			.replace(R.id.drawer_container_frame, contentViewFragment)
				.commit();
	}
}

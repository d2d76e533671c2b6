/*
 * Hosts an ImageViewerFragment in the side-menu layout, titled as the attachment viewer.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import software.telmevel.culearn.R;
import software.telmevel.culearn.fragments.ImageViewerFragment;

public class ImageViewerActivity extends SideMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_viewer);

		wireControls();
		createMenu();
	}

	protected void wireControls() {
		super.wireControls(R.string.title_activity_attachment_viewer);
	    setSupportActionBar(mToolbar);
		Fragment fragment = new ImageViewerFragment();
		// The activity's own extras go to the fragment unchanged, so the keys the caller set are
		// the ones the fragment reads.
		fragment.setArguments(getIntent().getExtras());
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.drawer_container_frame, fragment).commit();
	}
}

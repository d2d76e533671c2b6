/*
 * Shows an about screen with the app version inside the side-menu layout. onCreate sets the
 * layout, puts AboutFragment into the drawer's content frame, builds the menu and then sets the
 * toolbar title. The fragment fills its version text from BuildConfig.VERSION_NAME through a
 * format string.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import software.telmevel.culearn.BuildConfig;
import software.telmevel.culearn.R;

/**
 * Shows the app's name and version inside the side-menu layout.
 */
public class AboutActivity extends SideMenuActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because wireControls needs its content frame.
		setContentView(R.layout.activity_about);

		wireControls();
		createMenu();
		mToolbar.setTitle(R.string.title_activity_about);
	}

	protected void wireControls() {
		super.wireControls(R.string.title_activity_about);
		Fragment aboutFragment = new AboutFragment();
		FragmentManager fragmentManager = getFragmentManager();
		// replace swaps out whatever fragment the frame holds, so running onCreate again does not
		// stack a second copy.
		fragmentManager.beginTransaction()
			.replace(R.id.drawer_container_frame, aboutFragment)
				.commit();
	}

	public static class AboutFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_about, container, false);
			TextView version = (TextView) view.findViewById(R.id.about_version);
			version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
			return view;
		}
	}
}

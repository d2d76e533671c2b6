/*
 * Hosts a ConsultativeModuleFragment in the side-menu layout: onCreate sets the layout,
 * wireControls installs toolbar and fragment, then createMenu builds the menu.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import software.telmevel.culearn.R;
import software.telmevel.culearn.fragments.ConsultativeModuleFragment;

public class ConsultativeModuleActivity extends SideMenuActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultative_module);
		
	    wireControls();
        createMenu();
	}
	
	/**
	 * Each call replaces the container's contents with a fresh fragment instance.
	 */
	protected void wireControls() {
		super.wireControls(R.string.title_activity_consultative_module);
	    setSupportActionBar(mToolbar);
		Fragment consultativeModuleFragment = new ConsultativeModuleFragment();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
			.replace(R.id.drawer_container_frame, consultativeModuleFragment)
				.commit();
	}
}

/*
 * Home screen that hosts a HomeFragment and can forward one item to it. An optional "type" extra
 * picks what is loaded: "content" loads a Content by "contentId", and any other non-null value
 * loads a Course by "courseId". wireControls copies the loaded item's type and id into the
 * fragment's arguments. With no extras or no type, the fragment gets an empty bundle.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import software.telmevel.culearn.R;
import software.telmevel.culearn.fragments.HomeFragment;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;

public class MainActivity extends SideMenuActivity {
	String type;
	Content content = null;
	Course course = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getString("type");
			if (type != null) {
				// Every value other than "content" is handled as a course, so "course" and an
				// unexpected string take the same branch.
				if (type.equals("content"))
					content = Content.getById(bundle.getLong("contentId"));
				else {
					course = Course.getById(bundle.getLong("courseId"));
				}
			}
		}

		wireControls();
		createMenu();
	}

	protected void wireControls() {
		super.wireControls(R.string.title_activity_home);
		setSupportActionBar(mToolbar);
		Fragment fragment = new HomeFragment();
		Bundle bundleFragment = new Bundle();
		// Content is checked first, though onCreate sets at most one of the two.
		if (content != null) {
			bundleFragment.putString("type", "content");
			bundleFragment.putLong("contentId", content.getId());
		} else if (course != null) {
			bundleFragment.putString("type", "course");
			bundleFragment.putLong("courseId", course.getId());
		}
		fragment.setArguments(bundleFragment);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
			.replace(R.id.drawer_container_frame, fragment)
			.commit();
	}
}

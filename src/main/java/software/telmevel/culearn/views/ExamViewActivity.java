/*
 * Shows one exam, selected by the "examId" intent extra, in an ExamViewFragment within the
 * side-menu layout. The exam is loaded before wireControls because the fragment's arguments carry
 * its id. After the menu is built, the toolbar title becomes the exam's name, or the default exam
 * title when the name is null.
 */
package software.telmevel.culearn.views;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import software.telmevel.culearn.R;
import software.telmevel.culearn.fragments.ExamViewFragment;
import software.telmevel.culearn.model.Exam;

public class ExamViewActivity extends SideMenuActivity {
	private Exam exam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_view);
		exam = Exam.getById(getIntent().getExtras().getLong("examId"));
		wireControls();
		createMenu();
		mToolbar.setTitle(exam.getName() != null ? exam.getName() : getResources().getString(
				R.string.title_activity_exam_view));
	}

	protected void wireControls() {
		super.wireControls(R.string.title_activity_exam_view);
		Fragment examViewFragment = new ExamViewFragment();
		Bundle bundleFragment = new Bundle();
	    // The fragment receives the id under the same "examId" key the activity read.
	    bundleFragment.putLong("examId" , exam.getId());
	    examViewFragment.setArguments(bundleFragment);
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
			.replace(R.id.drawer_container_frame, examViewFragment)
			.commit();
	}
}

/*
 * ListView adapter for an ordered list of courses. Each row shows the course name, and the row is
 * enabled only when a UserExamResult exists for the previous course's exam. The lock check queries
 * the greenDAO session from the culearn Application each time a row after the first is drawn. Rows
 * are recycled, so the enabled state is set on every call rather than left from an earlier row.
 */
package software.telmevel.culearn;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.culearn.model.UserExamResultDao;

public class CoursesListAdapter extends BaseAdapter {
    List<Course> coursesArray;
    private Activity activity;

    public CoursesListAdapter(Activity a, List<Course> lista) {
        activity = a;
        coursesArray = lista;
    }

    public int getCount() {
        return coursesArray.size();
    }

    public Object getItem(int position) {
        return coursesArray.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, not the Course's database id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // Inflates a new row only when there is no recycled view to reuse.
        if(convertView==null)
            vi = LayoutInflater.from(activity).inflate(R.layout.item_row_courses_list, null);

        if(null != vi){

            Course sec = coursesArray.get(position);
            // The first course is never locked, so its row is enabled even when the recycled view
            // was disabled.
            if(position==0)
                vi.setEnabled(true);
            // Unlocks a row when at least one result row exists for the previous course's exam.
            // For example, with courses A, B and C and results stored only for A's exam, A and B
            // are enabled and C is disabled. Both branches set the state because the recycled view
            // may carry either value.
            if(position>0){ // Conjuntos Bloqueados

                Course previousCourse = coursesArray.get(position-1);
                Exam prevExamInfo = previousCourse.getExam();
                QueryBuilder<UserExamResult> exams = Application.getInstance().getSession().getUserExamResultDao().queryBuilder()
                        .where(UserExamResultDao.Properties.ExamId.eq(prevExamInfo.getId()));
                // Runs a database query on every draw of this row, so scrolling repeats the
                // lookup.
                List<UserExamResult> lResults = exams.list();
                if(lResults.size()<=0)
                    vi.setEnabled(false);
                else
                    vi.setEnabled(true);
            }

            // Título
            TextView nombre = (TextView) vi.findViewById(R.id.label_course_name);
            nombre.setText(sec.getName());

        }
        return vi;
    }
}

/*
 * Builds the home screen's course navigation tree with AndroidTreeView: each active course,
 * ordered by server id, holds its units, their lessons and the lessons' contents, each label
 * prefixed by an icon string and a 1-based position. Node values pair a type string ("course",
 * "exam", "unit", "lesson", "content") with the model object for IconTreeItemHolder to render. A
 * course exam node is added when a stored score maps to a result that is not approved, or when no
 * score is stored and every content of the course is approved. Arguments "type", "contentId" and
 * "courseId" pick which nodes start expanded, and the expansion state is kept across recreation
 * under "tState".
 */
package software.telmevel.culearn.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

import software.telmevel.culearn.Application;
import software.telmevel.culearn.IconTreeItemHolder;
import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.CourseDao;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.ExamResult;
import software.telmevel.culearn.model.Lesson;
import software.telmevel.culearn.model.Unit;
import software.telmevel.culearn.model.User;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.culearn.model.UserExamResultDao;

public class HomeFragment extends Fragment {
    private List<Course> coursesArray;
    /**
     * Read from the arguments; at most one of contentSelected and courseSelected is set from it.
     */
    private String typeSelected;
    private Content contentSelected = null;
    private Course courseSelected = null;
    private TextView statusBar;

    /**
     * This is the AndroidTree object
     */
    private AndroidTreeView tView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Declares that this fragment contributes options menu items.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, null, false);

        ViewGroup containerView = (ViewGroup) rootView.findViewById(R.id.container);
        statusBar = (TextView) rootView.findViewById(R.id.status_bar);

        // Any type other than "content" loads a course by "courseId"; a missing type leaves both
        // selections null, so no node is expanded by argument.
        typeSelected=getArguments().getString("type");

        if (typeSelected != null) {
            if (typeSelected.equals("content"))
                contentSelected = Content.getById(getArguments().getLong("contentId"));
            else
                courseSelected = Course.getById(getArguments().getLong("courseId"));
        }

        TreeNode root = TreeNode.root();

        QueryBuilder<Course> query = Application.getInstance().getSession().getCourseDao().queryBuilder();
        // Only courses without DateDisabled, ascending by ServerId; the loop index gives the shown
        // number. Example: the third course is labelled with the ic_course string, " 3: " and its
        // name.
        coursesArray = query.where(CourseDao.Properties.DateDisabled.isNull()).orderAsc(CourseDao.Properties.ServerId).list();

        for (int indexCourse=0; indexCourse<coursesArray.size(); indexCourse++) {
            Course course = coursesArray.get(indexCourse);

            // Course name
            String courseName = getResources().getString(R.string.ic_course) + " " + String.valueOf(indexCourse + 1) + ": ";
            courseName += course.getName()!=null?course.getName():"";

            TreeNode courseMainNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(
                    0, courseName, "course", course));

            // With a course selected every course node starts expanded, not only the one matching
            // courseId; with content selected only the course holding that content's lesson's unit
            // expands, each link of the chain checked for null first.
            if(courseSelected != null){
                courseMainNode.setExpanded(true);
            }else if (contentSelected != null) {
                if (contentSelected.getLesson() != null && contentSelected.getLesson().getUnit() != null
                        && contentSelected.getLesson().getUnit().getCourse() != null && course.getId().equals(contentSelected.getLesson().getUnit().getCourse().getId())) {
                    courseMainNode.setExpanded(true);
                }
            }

            //If have exam of course set in the tree
            if(course.getExam()!=null){
                // The current user's active result for this course's exam; the first row's score
                // decides.
                QueryBuilder<UserExamResult> queryScoreOfExam = Application.getInstance().getSession().getUserExamResultDao().queryBuilder();
                queryScoreOfExam.where(UserExamResultDao.Properties.ExamId.eq(course.getExamId()),
                        UserExamResultDao.Properties.UserId.eq(User.getCurrentUser().getId()),
                        UserExamResultDao.Properties.DateDisabled.isNull()).build();
                //Get Score of user for take de exam attach to one content
                if(queryScoreOfExam.list().size()>0){
                    //Get the exam result matching the stored score
                    ExamResult result=Exam.getResultMatching(queryScoreOfExam.list().get(0).getScore(),course.getExamId());
                    //If the score are lees than the approved score
                    if(!result.getApproved()){
                        // The exam node stays in the tree only while the stored score maps to a
                        // not-approved result; once passed it is no longer listed.
                        TreeNode courseExam=new TreeNode(new IconTreeItemHolder.IconTreeItem(
                                0, getResources().getString(R.string.make_exam), "exam", course.getExam()));
                        courseMainNode.addChild(courseExam);
                    }
                }else{
                    // No score stored yet: the exam is offered only if every content of the course
                    // is approved.
                    boolean accessToExam=false;
                    QueryBuilder queryAccessToExam = Application.getInstance().getSession().getContentDao().queryBuilder();
                    // Raw SQL selects contents whose lesson is active and belongs to an active
                    // unit of this course; the course id is concatenated into the string.
                    queryAccessToExam.where(new WhereCondition.StringCondition(
                            "LESSON_ID IN ( " +
                                    "SELECT LESSON._id " +
                                    "FROM LESSON " +
                                    "WHERE LESSON.DATE_DISABLED IS NULL " +
                                    "AND LESSON.UNIT_ID " +
                                    "IN ( " +
                                    "SELECT UNIT._id " +
                                    "FROM UNIT " +
                                    "WHERE UNIT.DATE_DISABLED IS NULL " +
                                    "AND UNIT.COURSE_ID = "+course.getId().toString()+")" +
                                    ")")
                    ).build();
                    //Find the contents of the course
                    List<Content> contentsOfCourse=queryAccessToExam.list();
                    //The query founds results
                    if(contentsOfCourse!=null && contentsOfCourse.size()>0){
                        // accessToExam ends true only if every content passes; the first
                        // unapproved one stops the loop with false. Example: approved, approved,
                        // not approved gives false.
                        for(int i=0; i< contentsOfCourse.size(); i++){
                            //If the content was aproved for the user
                            if(UserContent.checkIfContentApproved(contentsOfCourse.get(i),(User) User.getCurrentUser())){
                                accessToExam=true;
                            }else{
                                accessToExam=false;
                                // Every content of the course must be approved
                                break;
                            }
                        }
                        // An empty content list never reaches this point, so a course with no
                        // contents and no stored score shows no exam node.
                        if(accessToExam){
                            TreeNode courseExam=new TreeNode(new IconTreeItemHolder.IconTreeItem(
                                    0, getResources().getString(R.string.make_exam), "exam", course.getExam()));
                            courseMainNode.addChild(courseExam);
                        }
                    }
                }
            }

            // Units of Course
            for (int indexUnit=0; indexUnit<course.getUnitList().size(); indexUnit++) {
                Unit unit = course.getUnitList().get(indexUnit);

                String unitName = getResources().getString(R.string.ic_unit) + " " + String.valueOf(indexUnit + 1) + ": ";
                unitName += unit.getName()!=null?unit.getName():"";

                TreeNode unitsCourse = new TreeNode(new IconTreeItemHolder.IconTreeItem(
                        0, unitName, "unit", unit));

                // Unit and lesson nodes expand only for a content selection; a course selection
                // expands course nodes alone.
                if (contentSelected != null) {
                    if (contentSelected.getLesson() != null && contentSelected.getLesson().getUnit() != null
                            && unit.getId().equals(contentSelected.getLesson().getUnit().getId())) {
                        unitsCourse.setExpanded(true);
                    }
                }

                // Lessons of Unit
                for (int indexLesson=0; indexLesson<unit.getLessonList().size(); indexLesson++) {

                    // Lesson name
                    Lesson lesson = unit.getLessonList().get(indexLesson);
                    String lessonName = getResources().getString(R.string.ic_lesson) + " " + String.valueOf(indexLesson + 1) + ": ";
                    lessonName += lesson.getName()!=null?lesson.getName():"";

                    TreeNode lessonUnit = new TreeNode(new IconTreeItemHolder.IconTreeItem(
                            0, lessonName, "lesson", lesson));

                    if (contentSelected != null) {
                        if (contentSelected.getLesson() != null && lesson.getId().equals(contentSelected.getLesson().getId()))
                            lessonUnit.setExpanded(true);
                    }

                    // Content of Lesson
                    for (int indexContent=0; indexContent<lesson.getContentList().size(); indexContent++) {
                        Content content = lesson.getContentList().get(indexContent);

                        // Content name
                        String contentName = getResources().getString(R.string.ic_content) + " " + String.valueOf(indexContent + 1) + ": ";
                        contentName += content.getName()!=null?content.getName():"";

                        // Contents are leaves and are never expanded by argument.
                        TreeNode contentLesson = new TreeNode(new IconTreeItemHolder.IconTreeItem(
                                0, contentName, "content", content));
                        lessonUnit.addChild(contentLesson);
                    }
                    unitsCourse.addChild(lessonUnit);
                }
                courseMainNode.addChild(unitsCourse);
            }

            root.addChild(courseMainNode);
        }

        // IconTreeItemHolder renders every node's IconTreeItem.
        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        containerView.addView(tView.getView());

        // Restores the expansion state written by onSaveInstanceState; it is applied after the
        // argument-based expansion above.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the tree's expansion state under the key onCreateView reads back.
        outState.putString("tState", tView.getSaveState());
    }
}

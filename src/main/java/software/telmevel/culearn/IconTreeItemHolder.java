/*
 * Builds the view for one node of a learning tree (course, content, exam or other) and reacts when
 * the node is tapped. createNodeView stores the node's item and views in fields, and toggle later
 * reads those fields, so createNodeView must have run on the same holder first. For content, it
 * finds the current user's active UserContent row for that content, or creates and saves one, and
 * turns its approved, unlocked and unlocking-date values into a status icon. Tapping opens the
 * content or exam screen, or shows a dialog with the unlocking date. A course shows a status icon
 * only when the user's stored exam score maps to an approved result.
 */
package software.telmevel.culearn;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.model.User;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserContentDao;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.culearn.model.UserExamResultDao;
import software.telmevel.culearn.views.ContentViewActivity;
import software.telmevel.culearn.views.ExamViewActivity;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
    private TextView tvValue;
    private PrintView arrowView;
    private IconTreeItem iconTreeItem;
    private PrintView status;
    private PrintView showContent;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    /**
     * Tree node payload; elementType decides how the node is drawn in createNodeView and what
     * toggle does.
     */
    public static class IconTreeItem {
        public int icon;
        public String text;
        public Object element;
        public String elementType;

        /**
         * The cast chosen by elementType throws ClassCastException when element is of another
         * type. A null elementType makes the string switch throw NullPointerException. An icon of
         * 0 leaves the field at its default, which is also 0.
         */
        public IconTreeItem(int icon, String text, String elementType, Object element) {
            if (icon != 0) {
                this.icon = icon;
            }
            this.text = text;
            this.elementType = elementType;
            switch (elementType) {
                case "course":
                    this.element = (Course) element;
                    break;
                case "content":
                    this.element = (Content) element;
                    break;
                case "exam":
                    this.element = (Exam) element;
                    break;
                default:
                    this.element = element;
            }
        }
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItem value) {
        // Inflated without a parent; the tree library attaches the returned view.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_icon_node, null, false);
        iconTreeItem = value;
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(iconTreeItem.text);
        arrowView = (PrintView) view.findViewById(R.id.arrow_icon);

        status = (PrintView) view.findViewById(R.id.icon_status);
        showContent = (PrintView) view.findViewById(R.id.btn_show_content);

        switch (iconTreeItem.elementType) {
            case "content":

                final Content content = (Content)iconTreeItem.element;
                UserContent userContent = null;
                QueryBuilder<UserContent> queryUserContent = Application.getInstance().getSession().getUserContentDao().queryBuilder();
                // Matches rows for this content and the current user that have no DateDisabled;
                // when several match, the first is used.
                queryUserContent.where(UserContentDao.Properties.ContentId.eq(content.getId()), UserContentDao.Properties.UserId.eq(User.getCurrentUser().getId()), UserContentDao.Properties.DateDisabled.isNull()).build();
                if (queryUserContent.list().size() > 0) {
                    userContent = queryUserContent.list().get(0);
                } else {
                    // A row created while drawing starts locked (unlocked false) and pending
                    // upload, with a fresh UUID and timestamps.
                    UserContent newUserContent = new UserContent();
                    newUserContent.setUnlocked(false);
                    newUserContent.setUploadStatus(UploadStatus.PendingUpload);
                    newUserContent.setContent(content);
                    newUserContent.setDateCreated(new Date());
                    newUserContent.setLastUpdated(new Date());
                    newUserContent.setUser((software.telmevel.culearn.model.User) User.getCurrentUser());
                    newUserContent.setUuid(UUID.randomUUID().toString());

                    // Only a non-zero insert result starts the upload task and makes the new row
                    // the one whose flags are read below.
                    if (Application.getInstance().getSession().getUserContentDao().insertOrReplace(newUserContent) != 0) {
                        //Need to sync with the remove server
                        ContentUploadTask task = ContentUploadTask.uploadAllPending(null, null);
                        task.execute();
                        userContent = newUserContent;
                    }
                }

                // For locked content: approved and unlocked shows the school icon; unlocked alone
                // shows the date-based icon from updateStatus; anything else shows the lock.
                // getApproved is null-checked before unboxing, while getUnlocked is unboxed
                // directly.
                if(content.getLocked()){
                    if(userContent.getApproved() != null && userContent.getApproved() && userContent.getUnlocked()){
                        status.setIconText(context.getResources().getString(R.string.ic_school));
                        status.setIconColor(context.getResources().getColor(R.color.black));
                        showContent.setVisibility(View.INVISIBLE);
                    }
                    else if(userContent.getUnlocked()){
                        updateStatus(userContent);
                    }
                    else{
                        status.setIconText(context.getResources().getString(R.string.ic_lock_outline));
                        showContent.setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    // For content that is not locked, the unlocked flag is ignored: approved shows
                    // the school icon, otherwise updateStatus decides.
                    if(userContent.getApproved() != null && userContent.getApproved() ){
                        status.setIconText(context.getResources().getString(R.string.ic_school));
                        status.setIconColor(context.getResources().getColor(R.color.black));
                        showContent.setVisibility(View.INVISIBLE);
                    }
                    else{
                        updateStatus(userContent);
                    }
                }

                // The button opens ContentViewActivity with the content id under the key
                // "contentId", the same extra that toggle uses.
                showContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent contentViewActivity = new Intent(context, ContentViewActivity.class);
                        contentViewActivity.putExtra("contentId", content.getId());
                        context.startActivity(contentViewActivity);
                    }
                });
                break;
            case "course":

                Course course = (Course) iconTreeItem.element;
                // A course without an exam, or with no active result for the current user, hides
                // both the status icon and the button.
                if (course.getExam() != null) {
                    UserExamResult userExamResult = null;
                    QueryBuilder<UserExamResult> queryUserExamResults = Application.getInstance().getSession().getUserExamResultDao().queryBuilder();
                    queryUserExamResults.where(
                            UserExamResultDao.Properties.UserId.eq(User.getCurrentUser().getId()),
                            UserExamResultDao.Properties.ExamId.eq(course.getExamId()),
                            UserExamResultDao.Properties.DateDisabled.isNull()
                    );
                    if (queryUserExamResults.list().size() > 0) {

                        userExamResult = queryUserExamResults.list().get(0);

                        // The score of the first matching result is mapped to the exam's result
                        // band by Exam.getResultMatching, and that band's approved flag decides
                        // whether the school icon shows.
                        if(Exam.getResultMatching(userExamResult.getScore(), course.getExamId()).getApproved()){
                            status.setIconText(context.getResources().getString(R.string.ic_school));
                            status.setIconColor(context.getResources().getColor(R.color.black));
                            status.setVisibility(View.VISIBLE);
                            showContent.setVisibility(View.INVISIBLE);
                        }
                        else {
                            status.setVisibility(View.GONE);
                            showContent.setVisibility(View.GONE);
                        }
                    }
                    else {
                        status.setVisibility(View.GONE);
                        showContent.setVisibility(View.GONE);
                    }
                }
                else {
                    status.setVisibility(View.GONE);
                    showContent.setVisibility(View.GONE);
                }
                break;


            default:
                status.setVisibility(View.GONE);
                showContent.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Example: an unlocking date of tomorrow shows the schedule icon in the locked_content colour,
     * while a past or null date shows the visibility icon in unlocked_content. In both cases the
     * button is hidden.
     */
    private void updateStatus(UserContent userContent) {
        if (checkIfContentIsBlocked(userContent)) {
            status.setIconText(context.getResources().getString(R.string.ic_schedule));
            status.setIconColor(context.getResources().getColor(R.color.locked_content));
            showContent.setVisibility(View.INVISIBLE);
        }
        else{
            status.setIconText(context.getResources().getString(R.string.ic_visibility));
            status.setIconColor(context.getResources().getColor(R.color.unlocked_content));
            showContent.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * For content and exam nodes a tap opens a screen; for any other type it only flips the arrow.
     */
    @Override
    public void toggle(boolean active) {
        final UserContent userContent;
        switch (iconTreeItem.elementType) {
            case "content":
                final Content content = (Content) iconTreeItem.element;
                QueryBuilder<UserContent> userContentQuery = Application.getInstance().getSession().getUserContentDao().queryBuilder();
                userContentQuery.where(UserContentDao.Properties.ContentId.eq(content.getId()), UserContentDao.Properties.UserId.eq(User.getCurrentUser().getId()), UserContentDao.Properties.DateDisabled.isNull()).build();

                if (userContentQuery.list().size() > 0) {
                    userContent = userContentQuery.list().get(0);
                } else {
                    // Unlike the row made in createNodeView, this one starts unlocked and not
                    // approved. With no unlocking date set, accessToContent then opens the content
                    // directly.
                    userContent = new UserContent();
                    userContent.setApproved(false);
                    userContent.setUnlocked(true);
                    userContent.setUploadStatus(UploadStatus.PendingUpload);
                    userContent.setLastUpdated(new Date());
                    userContent.setContent(content);
                    userContent.setDateCreated(new Date());
                    userContent.setUser((software.telmevel.culearn.model.User) User.getCurrentUser());
                    userContent.setUuid(UUID.randomUUID().toString());

                    // A plain insert is used here, unlike the insertOrReplace used while drawing;
                    // a non-zero result ends the content case after one access check.
                    if (Application.getInstance().getSession().getUserContentDao().insert(userContent) != 0) {
                        accessToContent(userContent, content);
                        // Opened once: the branch below would open it again
                        break;
                    }
                }

                // For an existing row, locked content goes through the unlock and date checks,
                // while content that is not locked opens at once whatever the row's flags are.
                if(content.getLocked()){
                    accessToContent(userContent, content);

                }
                else {
                    Intent contentViewActivity = new Intent(context, ContentViewActivity.class);
                    contentViewActivity.putExtra("contentId", content.getId());
                    context.startActivity(contentViewActivity);
                }
                break;

            case "exam":
                Exam exam = (Exam) iconTreeItem.element;
                Intent examViewActivity = new Intent(context, ExamViewActivity.class);
                examViewActivity.putExtra("examId", exam.getId());
                context.startActivity(examViewActivity);
                break;
            default:
                // The arrow points down while the node is expanded (active) and right while it is
                // collapsed.
                arrowView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
        }

    }

    /**
     * Nothing happens when the row is not unlocked. Approved true opens the content, while
     * approved false or null defers to the unlocking date when one is set. For example, approved
     * null with an unlocking date of tomorrow shows the dialog instead of opening the content.
     */
    void accessToContent(UserContent userContent,final Content content){
        if(userContent.getUnlocked()){

            if(userContent.getApproved() != null){
                if(!userContent.getApproved())
                {
                    if(userContent.getUnlockingDate() != null)
                        checkUnlockingDate(userContent, content);
                    else {
                        Intent contentViewActivity = new Intent(context, ContentViewActivity.class);
                        contentViewActivity.putExtra("contentId", content.getId());
                        context.startActivity(contentViewActivity);
                    }
                }
                else{
                    Intent contentViewActivity = new Intent(context, ContentViewActivity.class);
                    contentViewActivity.putExtra("contentId", content.getId());
                    context.startActivity(contentViewActivity);
                }
            }
            else{
                if(userContent.getUnlockingDate() != null)
                    checkUnlockingDate(userContent, content);
                else
                {
                    Intent contentViewActivity = new Intent(context, ContentViewActivity.class);
                    contentViewActivity.putExtra("contentId", content.getId());
                    context.startActivity(contentViewActivity);
                }
            }
        }
    }

    void notViewContent(UserContent userContent){
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);

        // The date is shown as day/month/four-digit year after the not_view_content text, with a
        // single OK button that only closes the dialog.
        SimpleDateFormat unlockingDate = new SimpleDateFormat("dd/MM/yyyy");
        alertbox.setMessage(context.getResources().getString(R.string.not_view_content) + " " + unlockingDate.format(userContent.getUnlockingDate()) );
        alertbox.setNeutralButton(context.getResources().getString(R.string.ok), null);
        alertbox.show();

    }

    /**
     * Blocked only when an unlocking date exists and is strictly after the current time; a null
     * date never blocks.
     */
    boolean checkIfContentIsBlocked(UserContent userContent){
        boolean isBlocked = false;
        if(userContent.getUnlockingDate() != null){
            Date today = new Date();
            if(userContent.getUnlockingDate().compareTo(today) > 0)
                isBlocked = true;
        }
        return isBlocked;
    }

    /**
     * Requires a non-null unlocking date, which both callers in accessToContent check first. A
     * future date shows the dialog, and a current or past date opens the content.
     */
    void checkUnlockingDate(UserContent userContent, Content content){
        Date today = new Date();
        if(userContent.getUnlockingDate().compareTo(today) > 0)
            notViewContent(userContent);
        else {
            Intent contentViewActivity = new Intent(context, ContentViewActivity.class);
            contentViewActivity.putExtra("contentId", content.getId());
            context.startActivity(contentViewActivity);
        }


    }

}

/*
 * Builds an exam screen at runtime from the Exam whose id arrives in the fragment arguments under
 * "examId": each question becomes a bold text header followed by a RadioGroup of its options.
 * Every selection change keeps a running score in valueTotal, using optionBeforeSelected to take
 * back the score of the option being replaced. Pressing the evaluate button maps that score to an
 * ExamResult. On an approved result it saves or updates the user's exam result and content
 * progress locally, marks them pending upload and starts an upload. messageExamResult then shows a
 * dialog whose button returns to MainActivity.
 */
package software.telmevel.culearn.fragments;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.culearn.Application;
import software.telmevel.culearn.R;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.ExamQuestion;
import software.telmevel.culearn.model.ExamQuestionOption;
import software.telmevel.culearn.model.ExamResult;
import software.telmevel.culearn.model.User;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserContentDao;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.culearn.model.UserExamResultDao;
import software.telmevel.culearn.views.MainActivity;

/**
 * Displays the exam view components
 *
 */
public class ExamViewFragment extends Fragment{

    /**
     * The view fields from questionLayout to optionsGroup are reassigned for each question in the
     * loop, so after onCreateView they point only at the last question's views.
     */
    LinearLayout questionLayout;
    LinearLayout main=null;
    TextView textView;
    Button evaluate;
    LinearLayout optionsLayout;
    RadioGroup optionsGroup;
    Exam exam=null;
    /**
     * Sum of the scores of the option currently checked in each group; it starts at 0, so
     * evaluating with nothing selected passes 0 to Exam.getResultMatching.
     */
    double valueTotal=0;
    /**
     * Keyed by RadioGroup id (question id + 100), holding the score of the option last checked in
     * that group, or -1.0 while none has been checked yet.
     */
    Map<Integer,Double> optionBeforeSelected=new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_exam_view, container, false);

        // Requires arguments holding an "examId" long; the exam's questions and options drive
        // everything built below.
        exam= Exam.getById(getArguments().getLong("examId"));
        main=(LinearLayout) rootView.findViewById(R.id.parent_linear_exam);
        evaluate=(Button) rootView.findViewById(R.id.btn_evaluate);

        for(final ExamQuestion question:exam.getExamQuestionList()){
            questionLayout=new LinearLayout(getActivity());
            questionLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            questionLayout.setBackgroundColor(getResources().getColor(R.color.question_background));
            textView=new TextView(getActivity());
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setText(question.getQuestion());
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setGravity(Gravity.LEFT);
            textView.setTypeface(null, Typeface.BOLD);
            questionLayout.addView(textView);
            main.addView(questionLayout);
            optionsLayout=new LinearLayout(getActivity());
            optionsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            optionsLayout.setBackgroundColor(getResources().getColor(R.color.white));
            optionsGroup=new RadioGroup(getActivity());
            // Groups get the question id + 100 while radio buttons take the option ids, so the
            // listener can pass checkedId straight to ExamQuestionOption.getById and use
            // group.getId() as the map key. Example: question 7 gives group id 107.
            optionsGroup.setId(question.getId().intValue()+100);
            optionsGroup.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Seed the -1.0 marker so the first selection in this group subtracts nothing from the
            // total.
            optionBeforeSelected.put(question.getId().intValue()+100,-1.0);
            for (int i = 0; i < question.getExamQuestionOptionList().size(); i++) {
                RadioButton button = new RadioButton(getActivity());
                button.setId(question.getExamQuestionOptionList().get(i).getId().intValue());
                button.setText(question.getExamQuestionOptionList().get(i).getText());
                optionsGroup.addView(button);
            }
            optionsGroup.clearCheck();
            optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Take back the score of the option this group had before, so each question
                    // counts once. Example: choosing options scoring 2 then 5 in one group: the
                    // first change sees -1.0 and adds 2 (total 2), the second subtracts 2 and adds
                    // 5 (total 5).
                    if(optionBeforeSelected!=null && optionBeforeSelected.get(group.getId())!=-1){
                        valueTotal=valueTotal-optionBeforeSelected.get(group.getId());
                    }
                    ExamQuestionOption optionSelected= ExamQuestionOption.getById(checkedId);
                    optionBeforeSelected.remove(group.getId());
                    // Remember this option's score so the next change in the same group can
                    // subtract it.
                    optionBeforeSelected.put(group.getId(), optionSelected.getScore());
                    valueTotal+=optionSelected.getScore();
                }
            });
            optionsLayout.addView(optionsGroup);
            main.addView(optionsLayout);
        }
        evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means no ExamResult matched the score; the user gets a toast and
                // nothing is stored.
                ExamResult result=Exam.getResultMatching(valueTotal, exam.getId());
                if(result!=null){
                    if(result.getApproved()){

                        //Get the result of the userExam
                        QueryBuilder<UserExamResult> userExamResultExist = Application.getInstance().getSession().getUserExamResultDao().queryBuilder();
                        // Looks up this user's active (DateDisabled null) result for this exam;
                        // list() runs the query and the first row, if any, is the one updated.
                        userExamResultExist.where(UserExamResultDao.Properties.ExamId.eq(exam.getId()),
                                UserExamResultDao.Properties.UserId.eq(User.getCurrentUser().getId()),
                                UserExamResultDao.Properties.DateDisabled.isNull()).build();
                        //Was the exam taked yet?
                        if(userExamResultExist.list().size()>0){
                            UserExamResult userExamResult=userExamResultExist.list().get(0);
                            // A previous attempt is overwritten with the new score and dates and
                            // flagged PendingUpload so the upload task sends it again.
                            userExamResult.setScore(valueTotal);
                            userExamResult.setExamDate(new Date());
                            userExamResult.setLastUpdated(new Date());
                            userExamResult.setUploadStatus(UploadStatus.PendingUpload);
                            Application.getInstance().getSession().getUserExamResultDao().update(userExamResult);
                            // Each stored change here starts its own uploadAllPending task with
                            // null arguments; one approval can start up to three, one per block.
                            ContentUploadTask.uploadAllPending(null, null).execute();
                        //If it was not taked yet, then we create a new result
                        }else{
                            // First attempt: a new row with a random UUID, linked to this exam and
                            // the current user.
                            UserExamResult userExamResult=new UserExamResult();
                            userExamResult.setScore(valueTotal);
                            userExamResult.setExam(exam);
                            userExamResult.setExamDate(new Date());
                            userExamResult.setUuid(UUID.randomUUID().toString());
                            userExamResult.setDateCreated(new Date());
                            userExamResult.setLastUpdated(new Date());
                            userExamResult.setUploadStatus(UploadStatus.PendingUpload);
                            userExamResult.setUser((User) User.getCurrentUser());
                            // insert returns the new row id; the upload starts only when it is
                            // non-zero.
                            if(Application.getInstance().getSession().getUserExamResultDao().insert(userExamResult)!=0){
                                ContentUploadTask.uploadAllPending(null, null).execute();
                            }
                        }

                        //If the examn was matching with some content
                        if(exam.getContent()!=null){
                            //The content must to be approved
                            QueryBuilder<UserContent> contentExistInUserContent= Application.getInstance().getSession().getUserContentDao().queryBuilder();
                            // The exam's own content counts as passed: this user's active
                            // UserContent for it is set approved and unlocked, or created that
                            // way.
                            contentExistInUserContent.where(UserContentDao.Properties.ContentId.eq(exam.getContent().getId()),
                                    UserContentDao.Properties.UserId.eq(User.getCurrentUser().getId()),
                                    UserContentDao.Properties.DateDisabled.isNull()).build();
                            //Content exists in the UserContent, mark it as approved
                            if(contentExistInUserContent.list().size()>0){
                                UserContent userContent=contentExistInUserContent.list().get(0);
                                userContent.setUploadStatus(UploadStatus.PendingUpload);
                                userContent.setApproved(true);
                                userContent.setUnlocked(true);
                                Application.getInstance().getSession().getUserContentDao().update(userContent);
                                ContentUploadTask.uploadAllPending(null, null).execute();
                            //The content has no UserContent yet
                            }else{
                                // No UserContent yet: create one already unlocked and approved for
                                // the current user, with a random UUID.
                                UserContent userContent = new UserContent();
                                userContent.setContent(exam.getContent());
                                userContent.setUnlocked(true);
                                userContent.setApproved(true);
                                userContent.setUuid(UUID.randomUUID().toString());
                                userContent.setDateCreated(new Date());
                                userContent.setLastUpdated(new Date());
                                userContent.setUploadStatus(UploadStatus.PendingUpload);
                                userContent.setUser((User) User.getCurrentUser());
                                if(Application.getInstance().getSession().getUserContentDao().insert(userContent)!=0){
                                    ContentUploadTask.uploadAllPending(null, null).execute();
                                }
                            }
                        }

                        //If the exam had content to access, unlock it
                        if(exam.getToAccessContent()!=null){
                            // The content this exam grants access to is unlocked; unlike the
                            // exam's own content, a new row for it is not approved.
                            Content content=exam.getToAccessContent();
                            QueryBuilder<UserContent> contentExistInUserContent= Application.getInstance().getSession().getUserContentDao().queryBuilder();
                            contentExistInUserContent.where(UserContentDao.Properties.ContentId.eq(content.getId()),
                                    UserContentDao.Properties.UserId.eq(User.getCurrentUser().getId()),
                                    UserContentDao.Properties.DateDisabled.isNull()).build();
                            if(contentExistInUserContent.list().size()>0){
                                UserContent userContent=contentExistInUserContent.list().get(0);
                                userContent.setUnlocked(true);
                                // An approval it already has stays
                                userContent.setApproved(userContent.getApproved() != null && userContent.getApproved());
                                userContent.setUploadStatus(UploadStatus.PendingUpload);
                                Application.getInstance().getSession().getUserContentDao().update(userContent);
                                ContentUploadTask.uploadAllPending(null, null).execute();
                            }else{
                                UserContent userContent=new UserContent();
                                userContent.setUser((User) User.getCurrentUser());
                                userContent.setContent(content);
                                userContent.setUploadStatus(UploadStatus.PendingUpload);
                                // New access rows start unlocked but unapproved.
                                userContent.setApproved(false);
                                userContent.setUnlocked(true);
                                userContent.setLastUpdated(new Date());
                                userContent.setDateCreated(new Date());
                                userContent.setUuid(UUID.randomUUID().toString());
                                if(Application.getInstance().getSession().getUserContentDao().insert(userContent)!=0){
                                    ContentUploadTask.uploadAllPending(null, null).execute();
                                }
                            }
                        }
                        // Only this branch writes anything; the type string passed on picks the
                        // dialog's message.
                        messageExamResult(getResources().getString(R.string.exam_approved), "approved");
                    }else{
                        // A result that is not approved stores nothing; only the dialog is shown.
                        messageExamResult(getResources().getString(R.string.exam_not_approved), "not approved");
                    }
                }else{
                    Toast.makeText(getActivity(), getResources().getString(R.string.incorrect_evaluation), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Default method that initializes the message alert to show the result of the evaluation
     * @param title Title for the alert
     * @param typeMessage is a string of the type codded according to the results of the Evaluation
     *                    it can be:
     *                    <ul>
     *                        <li>approved</li>
     *                        <li>not approved</li>
     *                     </ul>
     */
    void messageExamResult(String title, String typeMessage){
        AlertDialog.Builder alertBox =new AlertDialog.Builder(getActivity());
        alertBox.setTitle(title);
        // Only the approved dialog shows the score, read from valueTotal as it stands when the
        // dialog is built.
        if(typeMessage.equals("approved")){
            alertBox.setMessage(getString(R.string.exam_result_approved) + " " + String.valueOf(valueTotal));
        }else {
            alertBox.setMessage(getResources().getString(R.string.exam_result_not_approved));
        }
        alertBox.setNeutralButton(getActivity().getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent homeActivity=new Intent(getActivity(), MainActivity.class);
                // CLEAR_TASK together with NEW_TASK replaces the whole task with a fresh
                // MainActivity, so back does not return to the exam.
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                homeActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras use the keys HomeFragment reads from its arguments: "type" "content"
                // with "contentId" for an exam tied to content, otherwise "type" "course" with
                // "courseId"; with neither, no extras are set.
                if(exam.getContent()!=null){
                    homeActivity.putExtra("type","content");
                    homeActivity.putExtra("contentId",exam.getContent().getId());
                }else if(exam.getCourse()!= null) {
                    homeActivity.putExtra("type", "course");
                    homeActivity.putExtra("courseId",exam.getCourse().getId());
                }
                startActivity(homeActivity);
            }
        });
        alertBox.show();
    }
}

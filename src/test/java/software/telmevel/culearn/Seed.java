/*
 * Seeds rows for the screens' tests through the application's DAO session and finds views by their
 * shown text. Every model helper funnels through put, which fills in a missing uuid and server id,
 * stamps both dates and inserts. Parents are put before the child that refers to them, so each
 * reference points at a stored row with a local id. find walks a view tree depth first.
 */
package software.telmevel.culearn;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.UUID;

import software.telmevel.common.model.BasicModel;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.ExamQuestion;
import software.telmevel.culearn.model.ExamQuestionOption;
import software.telmevel.culearn.model.ExamResult;
import software.telmevel.culearn.model.Lesson;
import software.telmevel.culearn.model.Unit;
import software.telmevel.culearn.model.User;
import software.telmevel.culearn.model.UserContent;

/** Stores rows for the screens' tests through the app's DAOs, and finds views by their text. */
public final class Seed {
    /**
     * Next generated server id, shared by all calls in the JVM and raised once per row stored
     * without one; starting at 100 keeps it clear of the fixed id 1 given by user().
     */
    private static long serverId = 100;

    /**
     * Only static helpers; no instances.
     */
    private Seed() {
    }

    /** Inserts the entity with a new uuid and server id unless it has them. */
    public static <T extends BasicModel> T put(T entity) {
        // A uuid or server id set by the caller is kept, so rows like user() keep their fixed
        // identity.
        if (entity.getUuid() == null) {
            entity.setUuid(UUID.randomUUID().toString());
        }
        if (entity.getServerId() == null) {
            entity.setServerId(serverId++);
        }
        // Both dates are overwritten on every call, even when the caller set them.
        entity.setDateCreated(new Date());
        entity.setLastUpdated(new Date());
        // Returning the same entity after insert lets calls nest, as in setCourse(put(course)),
        // where the course is stored before the unit refers to it.
        Application.getInstance().getSession().insert(entity);
        return entity;
    }

    /** The current user: user 1, "ana", of data/screens.json. */
    public static User user() {
        User user = new User();
        user.setUuid("u1");
        user.setServerId(1L);
        user.setUsername("ana");
        user.setName("Ana");
        user.setSurname("Ruiz");
        user.setEnabled(true);
        // Uuid "u1" and server id 1 are set here, so put keeps them instead of generating new
        // ones.
        return put(user);
    }

    /** A lesson in a unit of a new course named courseName. */
    public static Lesson lesson(String courseName) {
        Course course = new Course();
        course.setName(courseName);
        Unit unit = new Unit();
        unit.setName("Unit of " + courseName);
        unit.setCourse(put(course));
        Lesson lesson = new Lesson();
        lesson.setName("Lesson of " + courseName);
        lesson.setUnit(put(unit));
        return put(lesson);
    }

    public static Content content(Lesson lesson, String name, boolean locked, Double maxRead) {
        Content content = new Content();
        content.setName(name);
        content.setBody("<p>" + name + "</p>");
        content.setLocked(locked);
        content.setMaxRead(maxRead);
        // A null lesson builds a fresh course, unit and lesson chain named after the content, for
        // example "Course of Intro".
        content.setLesson(lesson != null ? lesson : lesson("Course of " + name));
        return put(content);
    }

    public static UserContent userContent(User user, Content content, Boolean approved, boolean unlocked, Date unlockingDate) {
        UserContent row = new UserContent();
        row.setUser(user);
        row.setContent(content);
        row.setApproved(approved);
        row.setUnlocked(unlocked);
        row.setUnlockingDate(unlockingDate);
        return put(row);
    }

    /** An exam of the course or content, with one question per score list (an option per score) and the result bands. */
    public static Exam exam(Course course, Content content, double[][] questions, double[][] bands) {
        Exam exam = new Exam();
        exam.setName("Exam");
        exam.setCourse(course);
        exam.setContent(content);
        put(exam);
        // The exam is put before its questions, and each question before its options, so every
        // child refers to a stored parent.
        for (double[] scores : questions) {
            ExamQuestion question = new ExamQuestion();
            question.setQuestion("Question " + scores[0]);
            question.setExam(exam);
            put(question);
            for (double score : scores) {
                ExamQuestionOption option = new ExamQuestionOption();
                option.setText("Option " + score);
                option.setScore(score);
                option.setExamQuestion(question);
                put(option);
            }
        }
        // Bands may overlap or leave gaps; they are stored exactly as given.
        for (double[] band : bands) {
            ExamResult result = new ExamResult();
            result.setMinScore(band[0]);
            result.setMaxScore(band[1]);
            result.setApproved(band[2] > 0);
            result.setExam(exam);
            put(result);
        }
        return exam;
    }

    /** An attachment with the given server id, and its file on the device when withFile. */
    public static Attachment attachment(long id, String name, String mimeType, boolean withFile) throws IOException {
        Attachment attachment = new Attachment();
        attachment.setServerId(id);
        attachment.setName(name);
        attachment.setMimeType(mimeType);
        // The server id from the argument is non-null, so put keeps it and only adds a uuid and
        // dates.
        put(attachment);
        if (withFile) {
            // The file is written after put, and its content is just the name's bytes, enough for
            // tests that only check the data is present.
            Files.write(attachment.getFile().toPath(), name.getBytes());
        }
        return attachment;
    }

    /** The first view under root showing text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

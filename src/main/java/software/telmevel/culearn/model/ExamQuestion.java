/*
 * Stores one exam question, links it lazily to its exam and its answer options, and keeps it in
 * step with server JSON. An entity that is read or inserted through its DAO gets the session
 * through __setDaoSession. The relation getters and delete, update and refresh need that session
 * and throw DaoException without it. Server data arrives in two steps: parseFromJSON fills the
 * question text and the exam link, then, once the question is stored, parseChildrenFromJSON
 * inserts, updates or deletes the nested options. deleteTree removes the options first and the
 * question row last.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.culearn.Application;

public class ExamQuestion extends Model implements BasicModel {

    /**
     * Local row key; null until the first insert, when the DAO writes the SQLite row id back into
     * it.
     */
    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    /**
     * Server-side id; getByServerId uses it to match incoming JSON to an existing row.
     */
    private Long serverId;
    private String question;
    /**
     * Foreign key that getExam reads; setExam keeps it in step with the cached exam object.
     */
    private Long examId;

    private Exam exam;
    /**
     * The key the cached exam was loaded for; getExam reloads whenever this differs from examId.
     */
    private Long exam__resolvedKey;
    /**
     * Cached options; null means not loaded yet or reset since the last load.
     */
    private List<ExamQuestionOption> examQuestionOptionList;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Set together with daoSession; it stays null while the entity is detached, which makes
     * delete, update and refresh throw.
     */
    private transient ExamQuestionDao myDao;

    public ExamQuestion() {
    }

    public ExamQuestion(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the table's column order, the same order in which the DAO's readEntity
     * passes cursor values.
     */
    public ExamQuestion(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String question, Long examId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.question = question;
        this.examId = examId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getExamQuestionDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(java.util.Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public java.util.Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(java.util.Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public java.util.Date getDateDisabled() {
        return dateDisabled;
    }

    public void setDateDisabled(java.util.Date dateDisabled) {
        this.dateDisabled = dateDisabled;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public Long getExamId() {
        return examId;
    }

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    /** To-one relationship, resolved on first access. */
    public Exam getExam() {
        // The key is read once, so the compare, the load and the stored resolved key all use the
        // same value even if examId changes meanwhile.
        Long __key = this.examId;
        // If examId is null, the resolved key is null too, so every call takes this branch and
        // loads again; changing examId from 3 to 7 also forces a reload.
        if (exam__resolvedKey == null || !exam__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamDao targetDao = daoSession.getExamDao();
            Exam examNew = targetDao.load(__key);
            // The load runs outside the lock, and only the pair of cached fields is written under
            // it, so the two always change together.
            synchronized (this) {
                exam = examNew;
            	exam__resolvedKey = __key;
            }
        }
        return exam;
    }

    public void setExam(Exam exam) {
        synchronized (this) {
            this.exam = exam;
            // examId takes the given exam's id, or null for no exam; setting the resolved key to
            // match lets getExam return this object without a query.
            examId = exam == null ? null : exam.getId();
            exam__resolvedKey = examId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ExamQuestionOption> getExamQuestionOptionList() {
        if (examQuestionOptionList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamQuestionOptionDao targetDao = daoSession.getExamQuestionOptionDao();
            // Fetches the options whose EXAM_QUESTION_ID equals this question's id, ordered by
            // server id ascending.
            List<ExamQuestionOption> examQuestionOptionListNew = targetDao._queryExamQuestion_ExamQuestionOptionList(id);
            synchronized (this) {
                // Checked again under the lock, so a list another thread stored in the meantime is
                // kept and this result is dropped.
                if(examQuestionOptionList == null) {
                    examQuestionOptionList = examQuestionOptionListNew;
                }
            }
        }
        return examQuestionOptionList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetExamQuestionOptionList() {
        // The next getExamQuestionOptionList call queries the table again.
        examQuestionOptionList = null;
    }

    @Override
	public void delete() {
        // myDao stays null until __setDaoSession receives a session, so a question that was never
        // stored or loaded cannot be deleted this way.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.delete(this);
    }

    @Override
	public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.update(this);
    }

    @Override
	public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here

    public static ExamQuestion getByServerId(long serverId) {
        // Zero counts as no id and returns null without a query.
        if (serverId == 0) {
            return null;
        }

        // Rows with a disabled date are left out; if several enabled rows share a server id,
        // limit(1) returns only the first.
        List<ExamQuestion> examQuestion = Application.getInstance().getSession().getExamQuestionDao().queryBuilder()
            .where(
                ExamQuestionDao.Properties.ServerId.eq(serverId),
                ExamQuestionDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (examQuestion != null && examQuestion.size() > 0) {
            return examQuestion.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // getString throws JSONException when question is missing, and that is rethrown below
            // as RequiredFieldNotFoundException.
            setQuestion(jsonObject.getString("question"));
            // If no enabled exam has that server id, or the id is 0, setExam(null) clears both the
            // exam and examId.
            setExam(Exam.getByServerId(getIdFromObject(jsonObject, "exam")));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /**
     * The options come nested under "options"; they are inserted, updated or, when disabled,
     * deleted as Exam does with its questions. This question must be stored already.
     */
    @Override
    public void parseChildrenFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseChildrenFromJSON(jsonObject);

        // optJSONArray gives null for a missing or non-array value, so such a question leaves its
        // stored options untouched.
        JSONArray array = jsonObject.optJSONArray("options");

        try {
            if (array != null && array.length() > 0) {
                ExamQuestionOptionDao dao = Application.getInstance().getSession().getExamQuestionOptionDao();
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject item = array.getJSONObject(i);
                    ExamQuestionOption obj = ExamQuestionOption.getByServerId(getIdFromObject(item, null));
                    // No enabled option has this server id; a new option that already carries a
                    // disabled date is parsed but never inserted.
                    if (obj == null) {
                        obj = new ExamQuestionOption();
                        obj.parseFromJSON(item);
                        obj.setExamQuestion(this);
                        if (obj.getDateDisabled() == null) {
                            dao.insert(obj);
                        }
                    } else {
                        obj.parseFromJSON(item);
                        obj.setExamQuestion(this);
                        // An existing option that now carries a disabled date is deleted instead
                        // of updated.
                        if (obj.getDateDisabled() == null) {
                            dao.update(obj);
                        } else {
                            dao.delete(obj);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // getJSONObject throws when an entry is not an object; the loop stops there, and
            // options handled before it stay written.
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /** Deletes the options before the question itself. */
    public void deleteTree() {
        // Each option's deleteTree runs before the question row is deleted.
        for (ExamQuestionOption el : getExamQuestionOptionList()) {
            el.deleteTree();
        }
        // Emptying the cached list stops it from still listing options whose rows are gone.
        getExamQuestionOptionList().clear();

        // Throws DaoException if detached, but only after the options have already been deleted.
        delete();
    }

    // KEEP METHODS END

}

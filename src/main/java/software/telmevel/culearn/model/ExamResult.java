/*
 * Holds one result band for an exam: a score range from minScore to maxScore, an approved flag and
 * a lazy link to the exam, stored through its DAO and filled from server JSON. Lookups by local id
 * or by server id skip rows that carry a disabled date, and matches uses the id lookup to test
 * whether a score falls inside a band. The exam link and delete, update and refresh need the DAO
 * session that __setDaoSession supplies; without it they throw DaoException.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.culearn.Application;

public class ExamResult extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    /**
     * Lower end of the band, which matches includes.
     */
    private double minScore;
    /**
     * Upper end of the band, also included by matches.
     */
    private double maxScore;
    /**
     * False unless the JSON sets it.
     */
    private boolean approved;
    private Long examId;

    private Exam exam;
    /**
     * Exam id the cached exam was loaded or set for; a mismatch with examId makes getExam reload.
     */
    private Long exam__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    private transient ExamResultDao myDao;

    public ExamResult() {
    }

    public ExamResult(Long id) {
        this.id = id;
    }

    public ExamResult(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, double minScore, double maxScore, boolean approved, Long examId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.approved = approved;
        this.examId = examId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getExamResultDao() : null;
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

    public double getMinScore() {
        return minScore;
    }

    public void setMinScore(double minScore) {
        this.minScore = minScore;
    }

    public double getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(double maxScore) {
        this.maxScore = maxScore;
    }

    public boolean getApproved() {
        return approved;
    }

    public void setApproved(boolean approved) {
        this.approved = approved;
    }

    public Long getExamId() {
        return examId;
    }

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    /** To-one relationship, resolved on first access. */
    public Exam getExam() {
        // Taken once, so the check, the load and the stored resolved key all use one value.
        Long __key = this.examId;
        // For example, changing examId from 3 to 7 after a load makes the keys differ, so exam 7
        // is loaded; a null examId reloads on every call.
        if (exam__resolvedKey == null || !exam__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamDao targetDao = daoSession.getExamDao();
            // The load runs outside the lock, and only the two cached fields are written under it,
            // so they always change together.
            Exam examNew = targetDao.load(__key);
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
            // Keeps examId in line with the object; setting the resolved key lets getExam return
            // this exam without a query.
            examId = exam == null ? null : exam.getId();
            exam__resolvedKey = examId;
        }
    }

    @Override
	public void delete() {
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

    public static ExamResult getById(long id) {
        // Zero counts as no id and returns null without a query.
        if (id == 0) {
            return null;
        }

        // Matches on the primary key but still drops rows with a disabled date, so a disabled
        // result is reported as absent.
        List<ExamResult> examResult = Application.getInstance().getSession().getExamResultDao().queryBuilder()
            .where(
                ExamResultDao.Properties.Id.eq(id),
                ExamResultDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (examResult != null && examResult.size() > 0) {
            return examResult.get(0);
        } else {
            return null;
        }
    }

    public static ExamResult getByServerId(long serverId) {
        // A server id of 0 returns null without a query.
        if (serverId == 0) {
            return null;
        }

        // Only enabled rows are considered; limit(1) returns just the first if several share a
        // server id.
        List<ExamResult> examResult = Application.getInstance().getSession().getExamResultDao().queryBuilder()
            .where(
                ExamResultDao.Properties.ServerId.eq(serverId),
                ExamResultDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (examResult != null && examResult.size() > 0) {
            return examResult.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // getDouble throws JSONException when the key is missing or not numeric, so both
            // bounds are required.
            setMinScore(jsonObject.getDouble("minScore"));
            setMaxScore(jsonObject.getDouble("maxScore"));
            // approved is optional and defaults to false.
            setApproved(jsonObject.optBoolean("approved", false));
            // If no enabled exam has that server id, the exam and examId are both cleared.
            setExam(Exam.getByServerId(getIdFromObject(jsonObject, "exam")));
        } catch (JSONException e) {
            // A missing required field stops the parse here, but setters that ran before it keep
            // the values they set.
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /**
     * Whether the score lies within the enabled result's range, both ends included. No score, or
     * an id naming no enabled result, never matches.
     */
    public static boolean matches(Double score, Long examResultId) {
        // Looks the band up by local id, not by server id, and only among enabled results.
        ExamResult examResult = getById(examResultId);
        // For example, a band from 50 to 80 matches 50 and 80 but not 49.9 or 80.5.
        return examResult != null && score != null
                && score >= examResult.getMinScore() && score <= examResult.getMaxScore();
    }

    // KEEP METHODS END

}

/*
 * Holds one answer option of an exam question: its text, a numeric score and a lazily resolved
 * link to its question. parseFromJSON copies server JSON into these fields and resolves the
 * question by server id among locally stored rows. getByServerId and getById each find one
 * non-disabled stored option, by server id or by local primary key. delete, update and refresh
 * pass through to the DAO set by __setDaoSession and throw while the entity is detached.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.culearn.Application;

public class ExamQuestionOption extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String text;
    /**
     * A primitive double, so it never holds null and defaults to 0.0 until it is set.
     */
    private double score;
    private Long examQuestionId;
    private ExamQuestion examQuestion;
    /**
     * The examQuestionId value that examQuestion was last resolved for; getExamQuestion reloads
     * whenever the two differ.
     */
    private Long examQuestion__resolvedKey;

    // KEEP FIELDS - put your custom fields here

    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Null while the entity is detached; set together with daoSession by __setDaoSession.
     */
    private transient ExamQuestionOptionDao myDao;

    public ExamQuestionOption() {
    }

    public ExamQuestionOption(Long id) {
        this.id = id;
    }

    public ExamQuestionOption(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String text, double score, Long examQuestionId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.text = text;
        this.score = score;
        this.examQuestionId = examQuestionId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which the relation getter and the persistence
        // methods throw DaoException.
        myDao = daoSession != null ? daoSession.getExamQuestionOptionDao() : null;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public Long getExamQuestionId() {
        return examQuestionId;
    }

    public void setExamQuestionId(Long examQuestionId) {
        this.examQuestionId = examQuestionId;
    }

    /** To-one relationship, resolved on first access. */
    public ExamQuestion getExamQuestion() {
        Long __key = this.examQuestionId;
        // Loads when unresolved or when examQuestionId changed since the last load, for example a
        // resolved key of 3 with examQuestionId 4 loads question 4. A null examQuestionId queries
        // again on every call.
        if (examQuestion__resolvedKey == null || !examQuestion__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamQuestionDao targetDao = daoSession.getExamQuestionDao();
            ExamQuestion examQuestionNew = targetDao.load(__key);
            // The load happens outside the lock, and only the paired assignment of the question
            // and its key is locked.
            synchronized (this) {
                examQuestion = examQuestionNew;
            	examQuestion__resolvedKey = __key;
            }
        }
        return examQuestion;
    }

    public void setExamQuestion(ExamQuestion examQuestion) {
        synchronized (this) {
            this.examQuestion = examQuestion;
            // An unsaved question with a null id leaves examQuestionId null, so the next
            // getExamQuestion queries again instead of returning this instance.
            examQuestionId = examQuestion == null ? null : examQuestion.getId();
            examQuestion__resolvedKey = examQuestionId;
        }
    }

    @Override
	public void delete() {
        // Persistence calls need an entity attached to a session, otherwise they throw
        // DaoException.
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

    public static ExamQuestionOption getByServerId(long serverId) {
    	// Server id 0 counts as absent and returns null without any query; disabled rows are
    	// excluded, and at most one row is returned.
    	if(serverId == 0) {
    		return null;
    	}
    	
    	List<ExamQuestionOption> examQuestionOption =  Application.getInstance().getSession().getExamQuestionOptionDao().queryBuilder()
    		.where(
				ExamQuestionOptionDao.Properties.ServerId.eq(serverId),
				ExamQuestionOptionDao.Properties.DateDisabled.isNull()
			).limit(1).list();
    	
		if(examQuestionOption != null && examQuestionOption.size() > 0) {
			return examQuestionOption.get(0);
		} else {
			return null;
		}
    }
    
    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        // Shared fields are parsed first, then the fields specific to an option.
        super.parseFromJSON(jsonObject);

        try {
			// The question is resolved through local rows only: if it is not stored, is disabled
			// or has server id 0, the link and examQuestionId become null.
			setExamQuestion(ExamQuestion.getByServerId( getIdFromObject(jsonObject,"question")));
            // text is required: a missing key throws JSONException, which is rethrown as
            // RequiredFieldNotFoundException after the question link has already been set.
            setText(jsonObject.getString("text"));
            setScore(JSONUtil.parseDouble(jsonObject, "score"));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
	}
    
    // KEEP METHODS - put your custom methods here

    public static ExamQuestionOption getById(long id) {
    	
    	// Local id 0 counts as absent; otherwise this queries by primary key and still excludes
    	// disabled rows.
    	if(id == 0) 
    		return null;

		List<ExamQuestionOption> examQuestionOption =  
		Application.getInstance().getSession().
				getExamQuestionOptionDao().queryBuilder()
    		    .where(ExamQuestionOptionDao.Properties.Id.eq(id),
    		    	   ExamQuestionOptionDao.Properties.DateDisabled.isNull())
    		    .limit(1).list();

		// An empty result, for example a disabled option, returns null the same way as a missing
		// row.
		if(examQuestionOption != null && examQuestionOption.size() > 0)
			return examQuestionOption.get(0);

		return null;

    }

// KEEP METHODS END

}

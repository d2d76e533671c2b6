/*
 * Stores one exam score for a user, both as a row in the local database and as a record sent to
 * and from the server. The scalar fields match the table columns that UserExamResultDao reads and
 * writes. The user and the exam are stored as local ids (userId, examId) and are turned into
 * cached objects on first access, through the DaoSession set by __setDaoSession. parseFromJSON
 * fills the fields from a server object and maps server ids to local entities; feedMap does the
 * reverse for upload and writes references by their server id. delete, update, refresh and a
 * relation getter that has to load all throw DaoException until the entity is attached.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

import java.util.Map;

import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.model.UploadableModel;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.util.SmartDateParser;

public class UserExamResult extends Model implements BasicModel, UploadableModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private Double score;
    private java.util.Date examDate;
    private Long examId;
    /**
     * Raw code of an UploadStatus; null means no status has been set, and getUploadStatus then
     * returns null.
     */
    private Short uploadStatusValue;
    private Long userId;

    private User user;
    /**
     * The userId for which user was last loaded or set; getUser loads again whenever this differs
     * from the current userId, so a later setUserId invalidates the cached user.
     */
    private Long user__resolvedKey;
    private Exam exam;
    private Long exam__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Both stay null until the DAO attaches the entity, and being transient they are not
     * serialized with it.
     */
    private transient UserExamResultDao myDao;

    public UserExamResult() {
    }

    public UserExamResult(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order, and readEntity in the DAO passes cursor values
     * by position, so reordering them breaks loading.
     */
    public UserExamResult(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, Double score, java.util.Date examDate, Long examId, Short uploadStatusValue, Long userId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.score = score;
        this.examDate = examDate;
        this.examId = examId;
        this.uploadStatusValue = uploadStatusValue;
        this.userId = userId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null and the checks in delete, update
        // and refresh throw.
        myDao = daoSession != null ? daoSession.getUserExamResultDao() : null;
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

    public Double getScore() {
        return score;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public java.util.Date getExamDate() {
        return examDate;
    }

    public void setExamDate(java.util.Date examDate) {
        this.examDate = examDate;
    }

    public Long getExamId() {
        return examId;
    }

    public void setExamId(Long examId) {
        this.examId = examId;
    }

    public Short getUploadStatusValue() {
        return uploadStatusValue;
    }

    public void setUploadStatusValue(Short uploadStatusValue) {
        this.uploadStatusValue = uploadStatusValue;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        // The key is read once, so the comparison, the load and the cached key all use the same
        // value.
        Long __key = this.userId;
        // Example: after user 5 was resolved, setUserId(7) makes 5 differ from 7, so user 7 is
        // loaded. While userId is null the resolved key also stays null, so the lookup runs again
        // on every call.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            // A cached user is returned even when detached; only a needed load requires the
            // session.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            // The object and its key are written together under the lock, while the database load
            // itself runs outside it.
            synchronized (this) {
                user = userNew;
            	user__resolvedKey = __key;
            }
        }
        return user;
    }

    public void setUser(User user) {
        synchronized (this) {
            this.user = user;
            // Keeps the id and the resolved key in step with the given object, so the next getUser
            // returns this object without a load as long as its id is non-null.
            userId = user == null ? null : user.getId();
            user__resolvedKey = userId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Exam getExam() {
        // Same lazy scheme as getUser, keyed on examId and exam__resolvedKey.
        Long __key = this.examId;
        if (exam__resolvedKey == null || !exam__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ExamDao targetDao = daoSession.getExamDao();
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
            // A null exam clears both examId and the resolved key.
            examId = exam == null ? null : exam.getId();
            exam__resolvedKey = examId;
        }
    }

    @Override
	public void delete() {
        // myDao is null if the entity was never attached or was detached with a null session.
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

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        // The base class parses its own part of the object first, then this class reads its
        // fields.
        super.parseFromJSON(jsonObject);

        // parseDouble gives null for a missing or non-numeric value, so score becomes null rather
        // than failing.
        setScore(JSONUtil.parseDouble(jsonObject, "score"));
        // optString gives null for a missing value, a JSON null or the text NULL, and
        // SmartDateParser.parse gives null for null or unreadable text, so a bad date leaves
        // examDate null.
        setExamDate(SmartDateParser.parse(JSONUtil.optString(jsonObject, "examDate")));
        // The exam's server id is mapped to the local entity; setExam then copies its local id
        // into examId, or null if the lookup returns null.
        setExam(Exam.getByServerId(getIdFromObject(jsonObject, "exam")));
        // The cast is needed because the result of User.getByServerId is not typed as User here.
        setUser((User) User.getByServerId(getIdFromObject(jsonObject, "user")));
    }

    @Override
    public String getUploadMethod() {
        // Fixed server method name that goes with this record on upload.
        return "sendUserExamResult";
    }

    /** Adds the fields that are set; references go by their server id. */
    @Override
    public void feedMap(Map<String, String> map) {
        // Fields that are null are left out of the map rather than sent empty; the score is
        // written with Double.toString, so 90 goes out as "90.0".
        super.feedMap(map);
        if (getScore() != null) {
            map.put("score", getScore().toString());
        }
        if (getExamDate() != null) {
            // Uses the RPC date string that SmartDateParser reads back to the same instant.
            map.put("examDate", getRpcStringFromDate(getExamDate()));
        }
        // getExam may load from the database, so feedMap needs an attached entity unless the exam
        // was already resolved; the exam must also have a server id, because toString is called on
        // it.
        if (getExam() != null) {
            map.put("exam", getExam().getServerId().toString());
        }
        if (getUser() != null) {
            map.put("user", getUser().getServerId().toString());
        }
    }

    @Override
    public void setUploadStatus(UploadStatus uploadStatus) {
        // uploadStatus must not be null, because getValue is called on it.
        setUploadStatusValue(uploadStatus.getValue());
    }

    @Override
    public UploadStatus getUploadStatus() {
        // A stored null maps to null; any other code is converted with UploadStatus.valueOf.
        return uploadStatusValue == null ? null : UploadStatus.valueOf(uploadStatusValue.shortValue());
    }

    // KEEP METHODS END

}

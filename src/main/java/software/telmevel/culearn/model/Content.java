/*
 * A greenDAO entity for a lesson content item, with body text, a maxRead value, a locked flag and
 * a lazily resolved Lesson. Once the DAO attaches its session, delete, update, refresh and
 * getLesson work. getById and getByServerId fetch enabled rows by local or server id.
 * parseFromJSON fills the fields from server JSON and links the lesson by its server id, and
 * getExam and getExamId find the linked exam by querying the exam table.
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

public class Content extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;
    private String body;
    private Double maxRead;
    /**
     * Primitive, so it is never null and defaults to false; parseFromJSON also uses false when
     * "locked" is missing.
     */
    private boolean locked;
    private Long lessonId;

    private Lesson lesson;
    /**
     * The lessonId that the cached lesson was loaded for; getLesson reloads when the two differ.
     */
    private Long lesson__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Null until __setDaoSession gives a session; delete, update and refresh throw DaoException
     * while it is null.
     */
    private transient ContentDao myDao;

    public Content() {
    }

    public Content(Long id) {
        this.id = id;
    }

    public Content(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name, String body, Double maxRead, boolean locked, Long lessonId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
        this.body = body;
        this.maxRead = maxRead;
        this.locked = locked;
        this.lessonId = lessonId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getContentDao() : null;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Double getMaxRead() {
        return maxRead;
    }

    public void setMaxRead(Double maxRead) {
        this.maxRead = maxRead;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Long getLessonId() {
        return lessonId;
    }

    public void setLessonId(Long lessonId) {
        this.lessonId = lessonId;
    }

    /** To-one relationship, resolved on first access. */
    public Lesson getLesson() {
        // Example: with lessonId 3 and resolved key 3, the cached lesson is returned; after
        // setLessonId(4), Lesson 4 is loaded. A null lessonId never becomes a resolved key, so
        // that case queries on every call.
        Long __key = this.lessonId;
        if (lesson__resolvedKey == null || !lesson__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonDao targetDao = daoSession.getLessonDao();
            Lesson lessonNew = targetDao.load(__key);
            // The lesson and its key are written together under the same lock that setLesson
            // takes.
            synchronized (this) {
                lesson = lessonNew;
            	lesson__resolvedKey = __key;
            }
        }
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        synchronized (this) {
            this.lesson = lesson;
            // Stores the lesson's local id and marks it resolved, so getLesson returns this object
            // with no load; setLesson(null) clears both.
            lessonId = lesson == null ? null : lesson.getId();
            lesson__resolvedKey = lessonId;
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

    public static Content getById(long id) {
        // 0 matches nothing and returns null without a query.
        if (id == 0) {
            return null;
        }

        // A row with this id is still skipped when DATE_DISABLED is set, so getById can return
        // null for a row that exists.
        List<Content> content = Application.getInstance().getSession().getContentDao().queryBuilder()
            .where(
                ContentDao.Properties.Id.eq(id),
                ContentDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (content != null && content.size() > 0) {
            return content.get(0);
        } else {
            return null;
        }
    }

    public static Content getByServerId(long serverId) {
        if (serverId == 0) {
            return null;
        }

        // Same filtering, by server id; with limit(1) and no ordering, duplicate enabled rows give
        // an unspecified one.
        List<Content> content = Application.getInstance().getSession().getContentDao().queryBuilder()
            .where(
                ContentDao.Properties.ServerId.eq(serverId),
                ContentDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (content != null && content.size() > 0) {
            return content.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // Only "name" is required; its absence becomes RequiredFieldNotFoundException, while
            // body and maxRead go through the JSONUtil helpers.
            setName(jsonObject.getString("name"));
            setBody(JSONUtil.optString(jsonObject, "body"));
            setMaxRead(JSONUtil.parseDouble(jsonObject, "maxRead"));
            setLocked(jsonObject.optBoolean("locked", false));
            // The lesson is looked up among local lessons by the server id under "lesson"; if that
            // lookup yields null, setLesson leaves lessonId null.
            setLesson(Lesson.getByServerId(getIdFromObject(jsonObject, "lesson")));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /**
     * The enabled exam of this content. It is looked up from the exam's side, because exams
     * arrive from the server after the contents they name.
     */
    public Exam getExam() {
        // Matches on this content's local id, not its server id; disabled exams are skipped and at
        // most one row is returned.
        List<Exam> exam = Application.getInstance().getSession().getExamDao().queryBuilder()
            .where(
                ExamDao.Properties.ContentId.eq(id),
                ExamDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (exam != null && exam.size() > 0) {
            return exam.get(0);
        } else {
            return null;
        }
    }

    public Long getExamId() {
        Exam exam = getExam();
        // null when no enabled exam references this content.
        return exam != null ? exam.getId() : null;
    }

    // KEEP METHODS END

}

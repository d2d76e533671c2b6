/*
 * Represents one unit in memory, linked up to a Course through courseId and down to its lessons,
 * and persisted by UnitDao. After UnitDao attaches an instance through __setDaoSession, getCourse
 * and getLessonList load related rows lazily through the session and cache them, while delete,
 * update and refresh go through UnitDao. The hand-written methods find an active unit by server
 * id, fill a unit from JSON, and delete a unit after first handing each of its lessons to that
 * lesson's deleteTree.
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

/**
 * Extends Model, whose parseFromJSON runs before the fields set in the override below.
 */
public class Unit extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;
    private Long courseId;

    /**
     * Cached Course for courseId, valid while course__resolvedKey equals courseId.
     */
    private Course course;
    private Long course__resolvedKey;
    /**
     * Null means not loaded yet; getLessonList fills it and resetLessonList clears it.
     */
    private List<Lesson> lessonList;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Both transient fields are left out of Java serialization, so a deserialized unit is detached
     * until a session is set again.
     */
    private transient UnitDao myDao;

    public Unit() {
    }

    public Unit(Long id) {
        this.id = id;
    }

    public Unit(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name, Long courseId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
        this.courseId = courseId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, so delete, update and refresh then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUnitDao() : null;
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

    public Long getCourseId() {
        return courseId;
    }

    public void setCourseId(Long courseId) {
        this.courseId = courseId;
    }

    /** To-one relationship, resolved on first access. */
    public Course getCourse() {
        // Example: after a load for course id 2, setting courseId to 3 fails the equals check and
        // loads again; with 2 still set the cached course returns without a query.
        Long __key = this.courseId;
        if (course__resolvedKey == null || !course__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CourseDao targetDao = daoSession.getCourseDao();
            // Loaded outside the lock so the query does not hold the unit's monitor; for a
            // non-null key the result, null included, is cached against that key.
            Course courseNew = targetDao.load(__key);
            synchronized (this) {
                course = courseNew;
            	course__resolvedKey = __key;
            }
        }
        return course;
    }

    public void setCourse(Course course) {
        synchronized (this) {
            this.course = course;
            // Keeps the foreign key in step with the object; null clears both, and for a course
            // with an id the cache counts as resolved.
            courseId = course == null ? null : course.getId();
            course__resolvedKey = courseId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Lesson> getLessonList() {
        // Example: on an attached unit with id 4 the first call queries lessons whose UNIT_ID is
        // 4, sorted by server id; later calls return the same list until resetLessonList.
        if (lessonList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LessonDao targetDao = daoSession.getLessonDao();
            // Passes the local key id, not the server id; an unsaved unit has a null id.
            List<Lesson> lessonListNew = targetDao._queryUnit_LessonList(id);
            synchronized (this) {
                // Checked again under the lock: if another thread stored a list meanwhile, that
                // list is kept and this result dropped, so callers share one list.
                if(lessonList == null) {
                    lessonList = lessonListNew;
                }
            }
        }
        return lessonList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLessonList() {
        // Synchronized on the same monitor getLessonList writes under, so a reset cannot
        // interleave with that write.
        lessonList = null;
    }

    @Override
	public void delete() {
        // Requires an earlier __setDaoSession with a non-null session, as UnitDao.attachEntity
        // performs.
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

    public static Unit getByServerId(long serverId) {
        // A server id of 0 counts as none and returns null without a query.
        if (serverId == 0) {
            return null;
        }

        // Rows with a DATE_DISABLED value are skipped, and limit(1) keeps at most one match if
        // several active rows share the server id.
        List<Unit> unit = Application.getInstance().getSession().getUnitDao().queryBuilder()
            .where(
                UnitDao.Properties.ServerId.eq(serverId),
                UnitDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        // An empty result also returns null.
        if (unit != null && unit.size() > 0) {
            return unit.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // getString throws JSONException when name is missing or null, which is rethrown as
            // RequiredFieldNotFoundException.
            setName(jsonObject.getString("name"));
            // setCourse stores whatever the lookup returns; a null result also clears courseId.
            setCourse(Course.getByServerId(getIdFromObject(jsonObject, "course")));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /** Deletes the lessons (and through them the contents) before the unit itself. */
    public void deleteTree() {
        // Loads the lesson list if it is not cached yet, so the unit must be attached or this
        // throws DaoException.
        for (Lesson el : getLessonList()) {
            el.deleteTree();
        }
        // Empties the cached list on this object; this getLessonList call reuses the cached list
        // rather than querying again.
        getLessonList().clear();

        // Needs myDao, so a detached unit throws DaoException here after its lessons were already
        // processed.
        delete();
    }

    // KEEP METHODS END

}

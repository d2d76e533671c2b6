/*
 * A course record persisted through greenDAO. Its fields mirror the COURSE columns; CourseDao
 * fills them and attaches a DaoSession, which getUnitList, delete, update and refresh all need.
 * The static finders and getExam query through the application's shared session and skip rows that
 * have a DATE_DISABLED value. parseFromJSON sets the name after the superclass has done its own
 * parsing, and deleteTree removes the units under a course before deleting the course row.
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

public class Course extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;

    /**
     * Cached unit list: null means it has not been loaded yet or was reset, and the next
     * getUnitList call will then run the query.
     */
    private List<Unit> unitList;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Set only by __setDaoSession; while it is null, delete, update and refresh throw
     * DaoException.
     */
    private transient CourseDao myDao;

    public Course() {
    }

    public Course(Long id) {
        this.id = id;
    }

    public Course(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which leaves the entity detached.
        myDao = daoSession != null ? daoSession.getCourseDao() : null;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Unit> getUnitList() {
        if (unitList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UnitDao targetDao = daoSession.getUnitDao();
            // The query runs outside the lock, so concurrent first calls may each query; the check
            // inside the lock keeps only the first result, and every later caller shares that
            // list.
            List<Unit> unitListNew = targetDao._queryCourse_UnitList(id);
            synchronized (this) {
                if(unitList == null) {
                    unitList = unitListNew;
                }
            }
        }
        return unitList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetUnitList() {
        // Synchronized on the same monitor that getUnitList uses when it stores its result.
        unitList = null;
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

    public static Course getById(long id) {
        // An id of 0 returns null right away, without touching the database.
        if (id == 0) {
            return null;
        }

        // Only an enabled course matches: a row with the given id but a DATE_DISABLED value gives
        // null.
        List<Course> course = Application.getInstance().getSession().getCourseDao().queryBuilder()
            .where(
                CourseDao.Properties.Id.eq(id),
                CourseDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (course != null && course.size() > 0) {
            return course.get(0);
        } else {
            return null;
        }
    }

    public static Course getByServerId(long serverId) {
        // A serverId of 0 returns null right away; otherwise the first enabled course with that
        // SERVER_ID is returned, and the index on that column serves the lookup.
        if (serverId == 0) {
            return null;
        }

        List<Course> course = Application.getInstance().getSession().getCourseDao().queryBuilder()
            .where(
                CourseDao.Properties.ServerId.eq(serverId),
                CourseDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (course != null && course.size() > 0) {
            return course.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            // If name is missing, getString throws JSONException, which is rethrown as
            // RequiredFieldNotFoundException.
            setName(jsonObject.getString("name"));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /**
     * The enabled exam of this course that belongs to no content. It is looked up from the exam's
     * side, because exams arrive from the server after the courses they name.
     */
    public Exam getExam() {
        // No ordering is given, so when several exams match, limit(1) returns whichever row SQLite
        // yields first.
        List<Exam> exam = Application.getInstance().getSession().getExamDao().queryBuilder()
            .where(
                ExamDao.Properties.CourseId.eq(id),
                ExamDao.Properties.ContentId.isNull(),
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
        // Null when no matching exam exists.
        return exam != null ? exam.getId() : null;
    }

    /** Deletes the units (and through them lessons and contents) before the course itself. */
    public void deleteTree() {
        // getUnitList throws DaoException for a detached course before anything is deleted.
        for (Unit el : getUnitList()) {
            el.deleteTree();
        }
        // Emptying the cached list means this object no longer holds the deleted units; a later
        // getUnitList returns the empty list without querying again.
        getUnitList().clear();

        delete();
    }

    // KEEP METHODS END

}

/*
 * Represents a lesson row that has a server id, a name and a link to its Unit, plus a server-id
 * lookup and JSON parsing. getUnit loads the parent Unit on demand and caches it together with the
 * key it was loaded for. getContentList loads the lesson's Content rows once and caches them until
 * resetContentList is called. delete, update, refresh and both relation getters need the
 * DaoSession set by __setDaoSession, and they throw DaoException without it.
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

public class Lesson extends Model implements BasicModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;
    private Long unitId;

    private Unit unit;
    /**
     * The unitId that unit was loaded for; when it no longer equals unitId, getUnit loads again.
     */
    private Long unit__resolvedKey;
    /**
     * null means not loaded yet. getContentList fills it and resetContentList clears it.
     */
    private List<Content> contentList;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    private transient LessonDao myDao;

    public Lesson() {
    }

    public Lesson(Long id) {
        this.id = id;
    }

    public Lesson(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name, Long unitId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
        this.unitId = unitId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLessonDao() : null;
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

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    /** To-one relationship, resolved on first access. */
    public Unit getUnit() {
        // Example: with unitId 5, the first call loads Unit 5 and records key 5, and later calls
        // return the cached object. After setUnitId(8) the keys differ, so the next call loads
        // Unit 8. The load runs outside the lock; only the assignment is synchronized.
        Long __key = this.unitId;
        if (unit__resolvedKey == null || !unit__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UnitDao targetDao = daoSession.getUnitDao();
            Unit unitNew = targetDao.load(__key);
            synchronized (this) {
                unit = unitNew;
            	unit__resolvedKey = __key;
            }
        }
        return unit;
    }

    public void setUnit(Unit unit) {
        synchronized (this) {
            this.unit = unit;
            // Sets unitId and the resolved key together from the given Unit, so getUnit returns
            // this object without a load. A null Unit clears both.
            unitId = unit == null ? null : unit.getId();
            unit__resolvedKey = unitId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Content> getContentList() {
        if (contentList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentDao targetDao = daoSession.getContentDao();
            // Loaded through ContentDao using this lesson's id.
            List<Content> contentListNew = targetDao._queryLesson_ContentList(id);
            synchronized (this) {
                // Checked again under the lock so that if two threads load at once, the list
                // stored first is kept and both callers return it.
                if(contentList == null) {
                    contentList = contentListNew;
                }
            }
        }
        return contentList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetContentList() {
        // Only drops the cached list; nothing is deleted from the database.
        contentList = null;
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

    public static Lesson getByServerId(long serverId) {
        // A server id of 0 returns null without running a query.
        if (serverId == 0) {
            return null;
        }

        // Matches the server id only among rows whose DATE_DISABLED is null, so disabled lessons
        // are never returned. limit(1) keeps just the first match when several rows share the id.
        List<Lesson> lesson = Application.getInstance().getSession().getLessonDao().queryBuilder()
            .where(
                LessonDao.Properties.ServerId.eq(serverId),
                LessonDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        if (lesson != null && lesson.size() > 0) {
            return lesson.get(0);
        } else {
            return null;
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        try {
            setName(jsonObject.getString("name"));
            // If Unit.getByServerId returns null, setUnit clears unitId.
            setUnit(Unit.getByServerId(getIdFromObject(jsonObject, "unit")));
        } catch (JSONException e) {
            // Any JSONException in this block, such as one for a missing "name" key, is rethrown
            // as RequiredFieldNotFoundException.
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /** Deletes the contents before the lesson itself. */
    public void deleteTree() {
        // Each Content removes its own subtree first, so child rows go before the lesson row.
        for (Content el : getContentList()) {
            el.deleteTree();
        }
        // Clearing the cached list keeps it from still holding contents that were just deleted.
        getContentList().clear();

        // Runs last and, like the getContentList calls above, needs the lesson to be attached.
        delete();
    }

    // KEEP METHODS END

}

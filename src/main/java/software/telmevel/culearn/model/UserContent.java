/*
 * Records one user's state for one piece of content as a greenDAO entity: approval, unlock flag
 * and date, read time and upload status. It also converts to and from the server's JSON and form
 * data. parseFromJSON fills it from a JSON object and links the user and content returned by
 * getByServerId. feedMap writes it back into a string map for upload, naming those links by their
 * server ids. The links are lazy: only userId and contentId are stored, and getUser and getContent
 * load the objects through the DaoSession the first time or after the id changes.
 * checkIfContentApproved queries the table for one user and content pair.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.model.UploadableModel;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.util.SmartDateParser;
import software.telmevel.culearn.Application;

public class UserContent extends Model implements BasicModel, UploadableModel {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private Boolean approved;
    private boolean unlocked;
    private java.util.Date unlockingDate;
    /**
     * Raw short code of an UploadStatus. getUploadStatus and setUploadStatus convert it, and null
     * means no status has been set.
     */
    private Short uploadStatusValue;
    private Long currentReadTime;
    /**
     * Local id of the linked user, matching USER._id. This, not the server id, is what the table
     * stores for the relation.
     */
    private Long userId;
    private Long contentId;

    private User user;
    /**
     * The userId value that user was loaded for. Null means nothing is cached, and a mismatch with
     * userId means the cache is stale.
     */
    private Long user__resolvedKey;
    private Content content;
    private Long content__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    private transient UserContentDao myDao;

    public UserContent() {
    }

    public UserContent(Long id) {
        this.id = id;
    }

    public UserContent(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, Boolean approved, boolean unlocked, java.util.Date unlockingDate, Short uploadStatusValue, Long currentReadTime, Long userId, Long contentId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.approved = approved;
        this.unlocked = unlocked;
        this.unlockingDate = unlockingDate;
        this.uploadStatusValue = uploadStatusValue;
        this.currentReadTime = currentReadTime;
        this.userId = userId;
        this.contentId = contentId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getUserContentDao() : null;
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

    public Boolean getApproved() {
        return approved;
    }

    public void setApproved(Boolean approved) {
        this.approved = approved;
    }

    public boolean getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public java.util.Date getUnlockingDate() {
        return unlockingDate;
    }

    public void setUnlockingDate(java.util.Date unlockingDate) {
        this.unlockingDate = unlockingDate;
    }

    public Short getUploadStatusValue() {
        return uploadStatusValue;
    }

    public void setUploadStatusValue(Short uploadStatusValue) {
        this.uploadStatusValue = uploadStatusValue;
    }

    public Long getCurrentReadTime() {
        return currentReadTime;
    }

    public void setCurrentReadTime(Long currentReadTime) {
        this.currentReadTime = currentReadTime;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getContentId() {
        return contentId;
    }

    public void setContentId(Long contentId) {
        this.contentId = contentId;
    }

    /** To-one relationship, resolved on first access. */
    public User getUser() {
        Long __key = this.userId;
        // Example: if setUserId(9) is called after a user with id 5 was loaded, 9 differs from 5
        // and the user is loaded again. A null key never counts as resolved, so it goes to the DAO
        // on each call.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            // Only a reload needs the session; an already resolved user is returned even from a
            // detached entity.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            UserDao targetDao = daoSession.getUserDao();
            User userNew = targetDao.load(__key);
            // The load happens outside the lock; only the object and its key are written under it,
            // so the two always change together.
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
            // Takes the local id of the given user and marks it resolved, so the next getUser
            // returns this object without a query. A null user clears both.
            userId = user == null ? null : user.getId();
            user__resolvedKey = userId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Content getContent() {
        Long __key = this.contentId;
        // Same lazy scheme as getUser, keyed on contentId.
        if (content__resolvedKey == null || !content__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentDao targetDao = daoSession.getContentDao();
            Content contentNew = targetDao.load(__key);
            synchronized (this) {
                content = contentNew;
            	content__resolvedKey = __key;
            }
        }
        return content;
    }

    public void setContent(Content content) {
        synchronized (this) {
            this.content = content;
            contentId = content == null ? null : content.getId();
            content__resolvedKey = contentId;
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

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);

        // A missing approved key leaves the value null, while a missing unlocked key gives false.
        setApproved(JSONUtil.parseBoolean(jsonObject, "approved", null));
        setUnlocked(jsonObject.optBoolean("unlocked", false));
        setUnlockingDate(SmartDateParser.parse(JSONUtil.optString(jsonObject, "unlockingDate")));
        setCurrentReadTime(JSONUtil.parseLong(jsonObject, "currentReadTime"));
        // The values read under user and content are passed to getByServerId, and the results go
        // through the setters, so userId and contentId follow them.
        setUser((User) User.getByServerId(getIdFromObject(jsonObject, "user")));
        setContent(Content.getByServerId(getIdFromObject(jsonObject, "content")));
    }

    @Override
    public String getUploadMethod() {
        return "sendUserContent";
    }

    /** Adds the fields that are set; references go by their server id. */
    @Override
    public void feedMap(Map<String, String> map) {
        super.feedMap(map);
        // Optional values are added only when set; unlocked is always sent as true or false.
        if (getApproved() != null) {
            map.put("approved", getApproved().toString());
        }
        map.put("unlocked", Boolean.toString(getUnlocked()));
        if (getUnlockingDate() != null) {
            map.put("unlockingDate", getRpcStringFromDate(getUnlockingDate()));
        }
        if (getCurrentReadTime() != null) {
            map.put("currentReadTime", getCurrentReadTime().toString());
        }
        // getUser and getContent may load from the DAO here, so an unresolved link on a detached
        // entity throws. A linked user or content also needs a non-null server id.
        if (getUser() != null) {
            map.put("user", getUser().getServerId().toString());
        }
        if (getContent() != null) {
            map.put("content", getContent().getServerId().toString());
        }
    }

    @Override
    public void setUploadStatus(UploadStatus uploadStatus) {
        // The status must be non-null, since its value is read directly.
        setUploadStatusValue(uploadStatus.getValue());
    }

    @Override
    public UploadStatus getUploadStatus() {
        // A null stored code gives a null status rather than a default.
        return uploadStatusValue == null ? null : UploadStatus.valueOf(uploadStatusValue.shortValue());
    }

    /** Whether the user's enabled row for the content is approved. */
    public static boolean checkIfContentApproved(Content content, User user) {
        // Uses the application's session rather than this entity's, so it needs no instance. It
        // matches the local ids of content and user, skips rows with a disable date, and reads at
        // most one row.
        List<UserContent> userContent = Application.getInstance().getSession().getUserContentDao().queryBuilder()
            .where(
                UserContentDao.Properties.ContentId.eq(content.getId()),
                UserContentDao.Properties.UserId.eq(user.getId()),
                UserContentDao.Properties.DateDisabled.isNull()
            ).limit(1).list();

        // No matching row, or a row whose approved is null or false, gives false.
        return userContent != null && userContent.size() > 0
                && Boolean.TRUE.equals(userContent.get(0).getApproved());
    }

    // KEEP METHODS END

}

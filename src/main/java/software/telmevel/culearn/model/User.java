/*
 * Holds one user row as a greenDAO entity: seventeen stored values with plain getters and setters,
 * plus a link to its DAO that lets the object delete, update or refresh its own row. The link
 * arrives through __setDaoSession, which UserDao calls when it attaches an entity. Before that,
 * myDao is null and the three persistence methods throw DaoException. UserDao reads and writes the
 * fields in the same order as the full constructor's parameters.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

public class User extends software.telmevel.common.model.User {

    /**
     * Local primary key, stored in column _id. It stays null until the row is inserted, when
     * UserDao.updateKeyAfterInsert sets it to the SQLite row id.
     */
    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    /**
     * Must be non-null before saving, because UserDao binds it without a null check and the column
     * is NOT NULL.
     */
    private String uuid;
    /**
     * Distinct from id. UserContent.feedMap sends this value, not id, to name a user, and the
     * table has an index on it.
     */
    private Long serverId;
    private String locale;
    /**
     * Same rule as uuid: it is bound unconditionally into a NOT NULL column.
     */
    private String username;
    private String name;
    private String surname;
    private String mobilePhoneNumber;
    private String timeZone;
    /**
     * Primitive flags such as this one and anonymous are always stored as 0 or 1. The Boolean
     * flags below may also be null, and are then stored as SQL NULL.
     */
    private boolean enabled;
    private Boolean accountExpired;
    private Boolean accountLocked;
    private Boolean passwordExpired;
    private boolean anonymous;


    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Null while the entity is detached; delete, update and refresh check it before use.
     */
    private transient UserDao myDao;

    public User() {
    }

    public User(Long id) {
        this.id = id;
    }

    /**
     * Parameters follow the table's column order, which UserDao.readEntity relies on when it
     * builds a user from a cursor row.
     */
    public User(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String locale, String username, String name, String surname, String mobilePhoneNumber, String timeZone, boolean enabled, Boolean accountExpired, Boolean accountLocked, Boolean passwordExpired, boolean anonymous) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.locale = locale;
        this.username = username;
        this.name = name;
        this.surname = surname;
        this.mobilePhoneNumber = mobilePhoneNumber;
        this.timeZone = timeZone;
        this.enabled = enabled;
        this.accountExpired = accountExpired;
        this.accountLocked = accountLocked;
        this.passwordExpired = passwordExpired;
        this.anonymous = anonymous;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the entity counts as detached again.
        myDao = daoSession != null ? daoSession.getUserDao() : null;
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

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean getAccountExpired() {
        return accountExpired;
    }

    public void setAccountExpired(Boolean accountExpired) {
        this.accountExpired = accountExpired;
    }

    public Boolean getAccountLocked() {
        return accountLocked;
    }

    public void setAccountLocked(Boolean accountLocked) {
        this.accountLocked = accountLocked;
    }

    public Boolean getPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(Boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public boolean getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    @Override
	public void delete() {
        // Same guard as in update and refresh: without a DAO there is no table to act on, so the
        // call fails instead of silently doing nothing.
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
        // Writes every column from the current field values, nulls included, into the row keyed by
        // id.
        myDao.update(this);
    }

    @Override
	public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Overwrites the fields in place with the row's stored values, discarding unsaved changes.
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}

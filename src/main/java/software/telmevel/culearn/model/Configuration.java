/*
 * A stored configuration record that extends the common Configuration model. Besides the usual
 * local id, timestamps, uuid and server id, it has a name and five typed value fields. Unlike
 * Attachment and Content, it holds no DAO session and no lazy relations. Its delete, update and
 * refresh reach the DAO through the application's session on each call.
 */
package software.telmevel.culearn.model;

import software.telmevel.culearn.Application;

public class Configuration extends software.telmevel.common.model.Configuration {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String name;
    /**
     * Each of the five value fields is a boxed type and may be null; nothing in this class
     * requires that exactly one of them be set.
     */
    private Boolean booleanValue;
    private java.util.Date dateValue;
    private Double doubleValue;
    private Integer integerValue;
    private String stringValue;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

    public Configuration() {
    }

    /**
     * Sets only the id; every other field stays null.
     */
    public Configuration(Long id) {
        this.id = id;
    }

    /**
     * Copies each argument straight into its field with no checks, so null arguments stay null.
     */
    public Configuration(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String name, Boolean booleanValue, java.util.Date dateValue, Double doubleValue, Integer integerValue, String stringValue) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.name = name;
        this.booleanValue = booleanValue;
        this.dateValue = dateValue;
        this.doubleValue = doubleValue;
        this.integerValue = integerValue;
        this.stringValue = stringValue;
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

    public Boolean getBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(Boolean booleanValue) {
        this.booleanValue = booleanValue;
    }

    public java.util.Date getDateValue() {
        return dateValue;
    }

    public void setDateValue(java.util.Date dateValue) {
        this.dateValue = dateValue;
    }

    public Double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(Double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public Integer getIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(Integer integerValue) {
        this.integerValue = integerValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    // KEEP METHODS - put your custom methods here

    // ConfigurationDao does not attach its entities, so these go through the session's dao
    @Override
    public void delete() {
        // Because the session is fetched from Application at every call, no detached-entity
        // DaoException is raised here as in Content.delete; any error comes from the DAO call
        // itself.
        Application.getInstance().getSession().getConfigurationDao().delete(this);
    }

    @Override
    public void update() {
        Application.getInstance().getSession().getConfigurationDao().update(this);
    }

    @Override
    public void refresh() {
        // refresh reloads this object's fields from its stored row, replacing any unsaved changes.
        Application.getInstance().getSession().getConfigurationDao().refresh(this);
    }

    // KEEP METHODS END

}

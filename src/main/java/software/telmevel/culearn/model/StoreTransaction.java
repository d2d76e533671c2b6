/*
 * Holds one store purchase record in memory for greenDAO and adapts it to the shared
 * software.telmevel.common.model.StoreTransaction type. Its fields mirror the STORE_TRANSACTION
 * columns that StoreTransactionDao binds and reads, and that DAO calls __setDaoSession when it
 * attaches an instance. From then on delete, update and refresh go through the session's
 * StoreTransactionDao, and getInAppPurchase loads the linked purchase through the session. The
 * purchase is cached with the key it was loaded for and reloaded whenever inAppPurchaseId no
 * longer matches that key.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

/**
 * Extends the common model type so code written against it can pass a common InAppPurchase, which
 * the override at the end narrows to this package's class.
 */
public class StoreTransaction extends software.telmevel.common.model.StoreTransaction {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    private String uuid;
    private Long serverId;
    private String productCode;
    private String status;
    private String transactionId;
    /**
     * Boxed, so an unset value stays null and is stored as SQL NULL; price and quantity are
     * primitives, default to 0, and map to NOT NULL columns.
     */
    private Short uploadStatusValue;
    private String currencyCode;
    private double price;
    private short quantity;
    private java.util.Date transactionDate;
    /**
     * Foreign key for the to-one link and the value getInAppPurchase checks its cache against.
     */
    private Long inAppPurchaseId;

    /**
     * Cached target of inAppPurchaseId, valid while inAppPurchase__resolvedKey equals that id.
     */
    private InAppPurchase inAppPurchase;
    /**
     * Key the cache was loaded for; while it is null, each getInAppPurchase call queries again.
     */
    private Long inAppPurchase__resolvedKey;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Both transient fields are left out of Java serialization; a deserialized instance has them
     * null and is detached, so delete, update and refresh throw until a session is set again.
     */
    private transient StoreTransactionDao myDao;

    public StoreTransaction() {
    }

    /**
     * Sets just the key; other fields stay null or 0 until set.
     */
    public StoreTransaction(Long id) {
        this.id = id;
    }

    /**
     * Argument order is the column order StoreTransactionDao.readEntity passes values in.
     */
    public StoreTransaction(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, String productCode, String status, String transactionId, Short uploadStatusValue, String currencyCode, double price, short quantity, java.util.Date transactionDate, Long inAppPurchaseId) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.productCode = productCode;
        this.status = status;
        this.transactionId = transactionId;
        this.uploadStatusValue = uploadStatusValue;
        this.currencyCode = currencyCode;
        this.price = price;
        this.quantity = quantity;
        this.transactionDate = transactionDate;
        this.inAppPurchaseId = inAppPurchaseId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session also clears myDao, detaching the entity so delete, update and refresh
        // throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getStoreTransactionDao() : null;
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

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public Short getUploadStatusValue() {
        return uploadStatusValue;
    }

    public void setUploadStatusValue(Short uploadStatusValue) {
        this.uploadStatusValue = uploadStatusValue;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public short getQuantity() {
        return quantity;
    }

    public void setQuantity(short quantity) {
        this.quantity = quantity;
    }

    public java.util.Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(java.util.Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public Long getInAppPurchaseId() {
        return inAppPurchaseId;
    }

    public void setInAppPurchaseId(Long inAppPurchaseId) {
        this.inAppPurchaseId = inAppPurchaseId;
    }

    /** To-one relationship, resolved on first access. */
    public InAppPurchase getInAppPurchase() {
        // Example: after a load for id 5, changing inAppPurchaseId to 6 fails the equals check and
        // loads again; with the id still 5 the cached object returns without a query.
        Long __key = this.inAppPurchaseId;
        if (inAppPurchase__resolvedKey == null || !inAppPurchase__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            InAppPurchaseDao targetDao = daoSession.getInAppPurchaseDao();
            // Loaded outside the lock so the database call does not hold the entity's monitor; for
            // a non-null key, whatever load returns, null included, is cached against that key.
            InAppPurchase inAppPurchaseNew = targetDao.load(__key);
            // Object and key are written together under the same lock setInAppPurchase uses, so
            // the two writes cannot interleave with a concurrent set.
            synchronized (this) {
                inAppPurchase = inAppPurchaseNew;
            	inAppPurchase__resolvedKey = __key;
            }
        }
        return inAppPurchase;
    }

    public void setInAppPurchase(InAppPurchase inAppPurchase) {
        synchronized (this) {
            this.inAppPurchase = inAppPurchase;
            // Keeps the foreign key in step with the object; null clears both. For an object with
            // an id, setting the resolved key marks the cache valid, so the next get needs no
            // query.
            inAppPurchaseId = inAppPurchase == null ? null : inAppPurchase.getId();
            inAppPurchase__resolvedKey = inAppPurchaseId;
        }
    }

    @Override
	public void delete() {
        // Requires an earlier __setDaoSession with a non-null session, as
        // StoreTransactionDao.attachEntity performs.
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

    /** The to-one setter under the type common.model.StoreTransaction sets it with. */
    @Override
    protected void setInAppPurchase(software.telmevel.common.model.InAppPurchase inAppPurchase) {
        // The cast throws ClassCastException for a common InAppPurchase that is not this package's
        // subclass.
        setInAppPurchase((InAppPurchase) inAppPurchase);
    }

    // KEEP METHODS END

}

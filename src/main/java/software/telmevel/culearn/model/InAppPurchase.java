/*
 * Holds one in-app purchase record as plain fields that mirror the IN_APP_PURCHASE columns, with
 * getters and setters that InAppPurchaseDao uses to bind and read rows. When InAppPurchaseDao
 * attaches the object, the object receives the DaoSession and its own DAO. delete, update and
 * refresh then pass the object to that DAO. A detached object throws DaoException on any of these
 * three calls.
 */
package software.telmevel.culearn.model;

import de.greenrobot.dao.DaoException;

public class InAppPurchase extends software.telmevel.common.model.InAppPurchase {

    private Long id;
    private java.util.Date lastUpdated;
    private java.util.Date dateCreated;
    private java.util.Date dateDisabled;
    /**
     * uuid, name and productCode map to NOT NULL columns and are bound without null checks, so
     * they need values before the object is inserted or updated.
     */
    private String uuid;
    private Long serverId;
    private boolean purchasable;
    /**
     * priceLocale, localizedTitle and localizedDescription map to nullable columns and may stay
     * null.
     */
    private String priceLocale;
    private String name;
    private String productCode;
    private double price;
    /**
     * Kept as a short; the DAO stores it as INTEGER and reads it back with getShort.
     */
    private short quantity;
    private short includedCustomContents;
    private boolean subscription;
    private String localizedTitle;
    private String localizedDescription;
    private double localizedPrice;


    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END
    
    private transient DaoSession daoSession;
    /**
     * Transient like daoSession, so neither is part of the serialized state. Both stay null until
     * __setDaoSession runs.
     */
    private transient InAppPurchaseDao myDao;

    /**
     * An object built with this or either constructor below stays detached until InAppPurchaseDao
     * attaches it.
     */
    public InAppPurchase() {
    }

    public InAppPurchase(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the column order, and InAppPurchaseDao.readEntity relies on that when
     * it calls this constructor positionally. price and localizedPrice are both double, and
     * quantity and includedCustomContents are both short, so a swapped pair compiles but lands in
     * the wrong fields.
     */
    public InAppPurchase(Long id, java.util.Date lastUpdated, java.util.Date dateCreated, java.util.Date dateDisabled, String uuid, Long serverId, boolean purchasable, String priceLocale, String name, String productCode, double price, short quantity, short includedCustomContents, boolean subscription, String localizedTitle, String localizedDescription, double localizedPrice) {
        this.id = id;
        this.lastUpdated = lastUpdated;
        this.dateCreated = dateCreated;
        this.dateDisabled = dateDisabled;
        this.uuid = uuid;
        this.serverId = serverId;
        this.purchasable = purchasable;
        this.priceLocale = priceLocale;
        this.name = name;
        this.productCode = productCode;
        this.price = price;
        this.quantity = quantity;
        this.includedCustomContents = includedCustomContents;
        this.subscription = subscription;
        this.localizedTitle = localizedTitle;
        this.localizedDescription = localizedDescription;
        this.localizedPrice = localizedPrice;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the object: myDao becomes null and the three persistence methods
        // then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getInAppPurchaseDao() : null;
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

    public boolean getPurchasable() {
        return purchasable;
    }

    public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }

    public String getPriceLocale() {
        return priceLocale;
    }

    public void setPriceLocale(String priceLocale) {
        this.priceLocale = priceLocale;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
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

    public short getIncludedCustomContents() {
        return includedCustomContents;
    }

    public void setIncludedCustomContents(short includedCustomContents) {
        this.includedCustomContents = includedCustomContents;
    }

    public boolean getSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public String getLocalizedTitle() {
        return localizedTitle;
    }

    public void setLocalizedTitle(String localizedTitle) {
        this.localizedTitle = localizedTitle;
    }

    public String getLocalizedDescription() {
        return localizedDescription;
    }

    public void setLocalizedDescription(String localizedDescription) {
        this.localizedDescription = localizedDescription;
    }

    public double getLocalizedPrice() {
        return localizedPrice;
    }

    public void setLocalizedPrice(double localizedPrice) {
        this.localizedPrice = localizedPrice;
    }

    /**
     * delete, update and refresh each check myDao first, so a detached object fails with a
     * DaoException rather than a NullPointerException.
     */
    @Override
	public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }        
        // Removes the row whose _id equals this object's id.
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
        // Reloads every field from the row with the same id, which discards unsaved changes.
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    // KEEP METHODS END

}

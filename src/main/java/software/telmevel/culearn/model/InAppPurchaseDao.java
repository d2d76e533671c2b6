/*
 * Maps InAppPurchase objects to rows of the IN_APP_PURCHASE SQLite table through greenDAO's
 * AbstractDao, keyed by the Long _id column. createTable and dropTable manage the table and its
 * SERVER_ID index. bindValues converts an object into statement parameters for writes, and
 * readEntity converts a cursor row back; both use the seventeen-column order laid down in
 * Properties. attachEntity gives each object the DaoSession so that its own delete, update and
 * refresh work.
 */
package software.telmevel.culearn.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/** 
 * DAO for table IN_APP_PURCHASE.
*/
public class InAppPurchaseDao extends AbstractDao<InAppPurchase, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "IN_APP_PURCHASE";

    /**
     * Properties of entity InAppPurchase.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position, 0 through 16. createTable, bindValues and
         * both readEntity methods must list the columns in this same order. bindValues adds one to
         * each position because statement parameters start at 1. Only Id is the primary key,
         * stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Purchasable = new Property(6, boolean.class, "purchasable", false, "PURCHASABLE");
        public final static Property PriceLocale = new Property(7, String.class, "priceLocale", false, "PRICE_LOCALE");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property ProductCode = new Property(9, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property Price = new Property(10, double.class, "price", false, "PRICE");
        public final static Property Quantity = new Property(11, short.class, "quantity", false, "QUANTITY");
        public final static Property IncludedCustomContents = new Property(12, short.class, "includedCustomContents", false, "INCLUDED_CUSTOM_CONTENTS");
        public final static Property Subscription = new Property(13, boolean.class, "subscription", false, "SUBSCRIPTION");
        public final static Property LocalizedTitle = new Property(14, String.class, "localizedTitle", false, "LOCALIZED_TITLE");
        public final static Property LocalizedDescription = new Property(15, String.class, "localizedDescription", false, "LOCALIZED_DESCRIPTION");
        public final static Property LocalizedPrice = new Property(16, double.class, "localizedPrice", false, "LOCALIZED_PRICE");
    };

    /**
     * Kept so attachEntity can pass it on to each object; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;


    public InAppPurchaseDao(DaoConfig config) {
        super(config);
    }
    
    public InAppPurchaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true the prefix is applied to both the table and the index, so
        // repeated calls leave an existing schema alone. The NOT NULL columns are the ones that
        // bindValues binds without a null check.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'IN_APP_PURCHASE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'PURCHASABLE' INTEGER NOT NULL ," + // 6: purchasable
                "'PRICE_LOCALE' TEXT," + // 7: priceLocale
                "'NAME' TEXT NOT NULL ," + // 8: name
                "'PRODUCT_CODE' TEXT NOT NULL ," + // 9: productCode
                "'PRICE' REAL NOT NULL ," + // 10: price
                "'QUANTITY' INTEGER NOT NULL ," + // 11: quantity
                "'INCLUDED_CUSTOM_CONTENTS' INTEGER NOT NULL ," + // 12: includedCustomContents
                "'SUBSCRIPTION' INTEGER NOT NULL ," + // 13: subscription
                "'LOCALIZED_TITLE' TEXT," + // 14: localizedTitle
                "'LOCALIZED_DESCRIPTION' TEXT," + // 15: localizedDescription
                "'LOCALIZED_PRICE' REAL NOT NULL );"); // 16: localizedPrice
        // Indexes SERVER_ID for lookups by server id.
        db.execSQL("CREATE INDEX " + constraint + "ix_in_app_purchase_serverId ON IN_APP_PURCHASE" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // In SQLite, dropping the table also drops its indexes, including the SERVER_ID one.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'IN_APP_PURCHASE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, InAppPurchase entity) {
        // The statement is reused across objects. Clearing it first makes each skipped null field
        // bind as NULL instead of keeping the previous object's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Dates become epoch milliseconds, which readEntity turns back into dates with new
            // Date(long).
            stmt.bindLong(2, lastUpdated.getTime());
        }
 
        Date dateCreated = entity.getDateCreated();
        if (dateCreated != null) {
            stmt.bindLong(3, dateCreated.getTime());
        }
 
        Date dateDisabled = entity.getDateDisabled();
        if (dateDisabled != null) {
            stmt.bindLong(4, dateDisabled.getTime());
        }
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
        // Booleans are stored as 1 or 0 and read back as true for any non-zero value.
        stmt.bindLong(7, entity.getPurchasable() ? 1l: 0l);
 
        // Nullable text is bound only when set, so a null priceLocale ends up as NULL in the row.
        String priceLocale = entity.getPriceLocale();
        if (priceLocale != null) {
            stmt.bindString(8, priceLocale);
        }
        // name and productCode go straight to bindString with no check; both columns are NOT NULL,
        // so both fields must be set first.
        stmt.bindString(9, entity.getName());
        stmt.bindString(10, entity.getProductCode());
        stmt.bindDouble(11, entity.getPrice());
        // The short values widen to long for binding, and readEntity reads them back with
        // getShort.
        stmt.bindLong(12, entity.getQuantity());
        stmt.bindLong(13, entity.getIncludedCustomContents());
        stmt.bindLong(14, entity.getSubscription() ? 1l: 0l);
 
        String localizedTitle = entity.getLocalizedTitle();
        if (localizedTitle != null) {
            stmt.bindString(15, localizedTitle);
        }
 
        String localizedDescription = entity.getLocalizedDescription();
        if (localizedDescription != null) {
            stmt.bindString(16, localizedDescription);
        }
        // Parameter 17 is the last one, for column 16. localizedPrice is a primitive, so it is
        // always bound.
        stmt.bindDouble(17, entity.getLocalizedPrice());
    }

    @Override
    protected void attachEntity(InAppPurchase entity) {
        // Gives the object its session so that its delete, update and refresh can reach this DAO
        // instead of throwing DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this object's block, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public InAppPurchase readEntity(Cursor cursor, int offset) {
        // offset marks where this object's columns begin in the cursor row, so the reader also
        // works when they do not start at column 0. Nullable columns are tested with isNull so
        // that NULL becomes null instead of 0. The NOT NULL columns are read directly. The
        // arguments follow the constructor's parameter order exactly.
        InAppPurchase entity = new InAppPurchase( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getShort(offset + 6) != 0, // purchasable
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // priceLocale
            cursor.getString(offset + 8), // name
            cursor.getString(offset + 9), // productCode
            cursor.getDouble(offset + 10), // price
            cursor.getShort(offset + 11), // quantity
            cursor.getShort(offset + 12), // includedCustomContents
            cursor.getShort(offset + 13) != 0, // subscription
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // localizedTitle
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // localizedDescription
            cursor.getDouble(offset + 16) // localizedPrice
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, InAppPurchase entity, int offset) {
        // Overwrites every field of an existing object from the row, using the same conversions
        // and column order as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setPurchasable(cursor.getShort(offset + 6) != 0);
        entity.setPriceLocale(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setName(cursor.getString(offset + 8));
        entity.setProductCode(cursor.getString(offset + 9));
        entity.setPrice(cursor.getDouble(offset + 10));
        entity.setQuantity(cursor.getShort(offset + 11));
        entity.setIncludedCustomContents(cursor.getShort(offset + 12));
        entity.setSubscription(cursor.getShort(offset + 13) != 0);
        entity.setLocalizedTitle(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalizedDescription(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLocalizedPrice(cursor.getDouble(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(InAppPurchase entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, which SQLite makes the row id. The row id returned by an
        // insert is therefore the new key, and it is copied into the object.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(InAppPurchase entity) {
        // Returns null for a null object instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

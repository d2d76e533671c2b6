/*
 * Maps StoreTransaction entities to and from the STORE_TRANSACTION SQLite table through the hooks
 * the greenDAO base class calls while inserting, loading, refreshing and updating rows. bindValues
 * writes fields to statement parameters numbered from 1, and readKey and both readEntity forms
 * read cursor columns numbered from 0 plus an offset, so Properties, createTable and these three
 * methods must keep one shared column order. attachEntity gives each entity this DAO's session,
 * which the entity then uses for its own delete, update, refresh and purchase lookup. Dates travel
 * as epoch milliseconds in INTEGER columns.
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
 * DAO for table STORE_TRANSACTION.
*/
public class StoreTransactionDao extends AbstractDao<StoreTransaction, Long> {

    public static final String TABLENAME = "STORE_TRANSACTION";

    /**
     * Properties of entity StoreTransaction.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is a column position: the cursor offset in readEntity and, plus one, the
         * bind index in bindValues. Example: Price has ordinal 11, is read at offset + 11 and
         * bound at 12.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property ProductCode = new Property(6, String.class, "productCode", false, "PRODUCT_CODE");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property TransactionId = new Property(8, String.class, "transactionId", false, "TRANSACTION_ID");
        /**
         * Stored in an INTEGER column: widened to long by bindLong on write and narrowed back by
         * getShort on read.
         */
        public final static Property UploadStatusValue = new Property(9, Short.class, "uploadStatusValue", false, "UPLOAD_STATUS_VALUE");
        public final static Property CurrencyCode = new Property(10, String.class, "currencyCode", false, "CURRENCY_CODE");
        /**
         * The primitive types here match the NOT NULL PRICE and QUANTITY columns, unlike the
         * boxed, nullable ones.
         */
        public final static Property Price = new Property(11, double.class, "price", false, "PRICE");
        public final static Property Quantity = new Property(12, short.class, "quantity", false, "QUANTITY");
        public final static Property TransactionDate = new Property(13, Date.class, "transactionDate", false, "TRANSACTION_DATE");
        /**
         * Foreign key to the purchase row that StoreTransaction.getInAppPurchase loads by.
         */
        public final static Property InAppPurchaseId = new Property(14, Long.class, "inAppPurchaseId", false, "IN_APP_PURCHASE_ID");
    };

    /**
     * Passed to entities in attachEntity; null when the single-argument constructor is used, which
     * leaves attached entities without a DAO.
     */
    private DaoSession daoSession;


    public StoreTransactionDao(DaoConfig config) {
        super(config);
    }
    
    public StoreTransactionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the prefix applies to both the table and its index, so repeating
        // the call skips both; with false a second call raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRICE and QUANTITY are NOT NULL because the entity holds them as primitives; UUID is NOT
        // NULL and therefore bound unchecked.
        db.execSQL("CREATE TABLE " + constraint + "'STORE_TRANSACTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'PRODUCT_CODE' TEXT," + // 6: productCode
                "'STATUS' TEXT," + // 7: status
                "'TRANSACTION_ID' TEXT," + // 8: transactionId
                "'UPLOAD_STATUS_VALUE' INTEGER," + // 9: uploadStatusValue
                "'CURRENCY_CODE' TEXT," + // 10: currencyCode
                "'PRICE' REAL NOT NULL ," + // 11: price
                "'QUANTITY' INTEGER NOT NULL ," + // 12: quantity
                "'TRANSACTION_DATE' INTEGER," + // 13: transactionDate
                "'IN_APP_PURCHASE_ID' INTEGER);"); // 14: inAppPurchaseId
        // Indexes SERVER_ID, with the same prefix as the table so both statements behave alike on
        // a repeated call.
        db.execSQL("CREATE INDEX " + constraint + "ix_store_transaction_serverId ON STORE_TRANSACTION" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'STORE_TRANSACTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, StoreTransaction entity) {
        // The prepared statement is reused between rows, so clearing first makes each null field
        // bind as SQL NULL rather than the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id binds nothing, so SQLite assigns the next rowid on insert and
            // updateKeyAfterInsert writes it back.
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Example: a Date two seconds after the epoch binds as 2000.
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
        // No null check: the entity must have a uuid to satisfy the NOT NULL column.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
 
        String productCode = entity.getProductCode();
        if (productCode != null) {
            stmt.bindString(7, productCode);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
 
        String transactionId = entity.getTransactionId();
        if (transactionId != null) {
            stmt.bindString(9, transactionId);
        }
 
        Short uploadStatusValue = entity.getUploadStatusValue();
        if (uploadStatusValue != null) {
            // The Short widens to long for bindLong; a value of 3 binds as 3.
            stmt.bindLong(10, uploadStatusValue);
        }
 
        String currencyCode = entity.getCurrencyCode();
        if (currencyCode != null) {
            stmt.bindString(11, currencyCode);
        }
        // Price and quantity come from primitives and are bound unchecked; an entity that never
        // set them writes 0.0 and 0.
        stmt.bindDouble(12, entity.getPrice());
        stmt.bindLong(13, entity.getQuantity());
 
        Date transactionDate = entity.getTransactionDate();
        if (transactionDate != null) {
            // The transaction date is kept as epoch milliseconds like the other dates.
            stmt.bindLong(14, transactionDate.getTime());
        }
 
        Long inAppPurchaseId = entity.getInAppPurchaseId();
        if (inAppPurchaseId != null) {
            // Index 15 is ordinal 14 plus one, the last column.
            stmt.bindLong(15, inAppPurchaseId);
        }
    }

    @Override
    protected void attachEntity(StoreTransaction entity) {
        super.attachEntity(entity);
        // Runs after the base class step so the attached entity holds this DAO's session and can
        // resolve its purchase and persist itself.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this reader work when these columns start later in a wider cursor;
        // column 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public StoreTransaction readEntity(Cursor cursor, int offset) {
        // Nullable number and date columns are checked with isNull first because getLong, getShort
        // and getDouble cannot return null; price and quantity are read directly since their
        // columns are NOT NULL.
        StoreTransaction entity = new StoreTransaction( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // productCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // transactionId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9), // uploadStatusValue
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // currencyCode
            cursor.getDouble(offset + 11), // price
            cursor.getShort(offset + 12), // quantity
            cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // transactionDate
            cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14) // inAppPurchaseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, StoreTransaction entity, int offset) {
        // Same column mapping as the constructor form above, applied to an existing instance, so
        // both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setProductCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTransactionId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUploadStatusValue(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9));
        entity.setCurrencyCode(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPrice(cursor.getDouble(offset + 11));
        entity.setQuantity(cursor.getShort(offset + 12));
        entity.setTransactionDate(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setInAppPurchaseId(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(StoreTransaction entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid is the key; rowId 7 sets the entity's id
        // to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(StoreTransaction entity) {
        // A null entity yields a null key instead of throwing.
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

/*
 * Maps UserContent objects to rows of the SQLite table USER_CONTENT for greenDAO. Properties lists
 * each column's position, Java type, field name and column name, and createTable and dropTable
 * manage the schema. bindValues writes an entity into a prepared statement, and the two readEntity
 * methods build or refill one from a cursor. Property positions, the CREATE TABLE column order,
 * the bind positions and the cursor offsets must stay in step with UserContent's full constructor,
 * so a new column means changing all of them. Dates are stored as epoch milliseconds and booleans
 * as 0 or 1.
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
 * DAO for table USER_CONTENT.
*/
public class UserContentDao extends AbstractDao<UserContent, Long> {

    public static final String TABLENAME = "USER_CONTENT";

    /**
     * Properties of entity UserContent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The fourth argument marks Id as the primary key. The first argument is the column's
         * position, used for cursor offsets and, plus one, for bind positions.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Approved = new Property(6, Boolean.class, "approved", false, "APPROVED");
        public final static Property Unlocked = new Property(7, boolean.class, "unlocked", false, "UNLOCKED");
        public final static Property UnlockingDate = new Property(8, Date.class, "unlockingDate", false, "UNLOCKING_DATE");
        public final static Property UploadStatusValue = new Property(9, Short.class, "uploadStatusValue", false, "UPLOAD_STATUS_VALUE");
        public final static Property CurrentReadTime = new Property(10, Long.class, "currentReadTime", false, "CURRENT_READ_TIME");
        public final static Property UserId = new Property(11, Long.class, "userId", false, "USER_ID");
        public final static Property ContentId = new Property(12, Long.class, "contentId", false, "CONTENT_ID");
    };

    /**
     * Stays null when built with the one-argument constructor, so entities attached by such a DAO
     * get a null session and behave as detached.
     */
    private DaoSession daoSession;


    public UserContentDao(DaoConfig config) {
        super(config);
    }
    
    public UserContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on the index statement, so a repeated call with ifNotExists true
        // leaves both in place.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY makes the id an alias of SQLite's rowid, so an insert with no id
        // bound gets a new one. UUID and UNLOCKED are the only columns declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_CONTENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'APPROVED' INTEGER," + // 6: approved
                "'UNLOCKED' INTEGER NOT NULL ," + // 7: unlocked
                "'UNLOCKING_DATE' INTEGER," + // 8: unlockingDate
                "'UPLOAD_STATUS_VALUE' INTEGER," + // 9: uploadStatusValue
                "'CURRENT_READ_TIME' INTEGER," + // 10: currentReadTime
                "'USER_ID' INTEGER," + // 11: userId
                "'CONTENT_ID' INTEGER);"); // 12: contentId
        // Indexes SERVER_ID for queries on that column.
        db.execSQL("CREATE INDEX " + constraint + "ix_user_content_serverId ON USER_CONTENT" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_CONTENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserContent entity) {
        // Clearing first matters because the statement is reused: a field that is null now would
        // otherwise keep the value bound on the previous call.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based, so Property index 0 binds at 1 and contentId, index
            // 12, binds at 13.
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Dates are stored as milliseconds since the epoch and read back with new Date(long).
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
        // Bound without a null check into a NOT NULL column, so the entity must have a uuid before
        // insert or update.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
 
        Boolean approved = entity.getApproved();
        if (approved != null) {
            // true becomes 1 and false 0. A null approved leaves the parameter unbound, which
            // SQLite stores as NULL.
            stmt.bindLong(7, approved ? 1l: 0l);
        }
        // The primitive unlocked flag is always bound, matching its NOT NULL column.
        stmt.bindLong(8, entity.getUnlocked() ? 1l: 0l);
 
        Date unlockingDate = entity.getUnlockingDate();
        if (unlockingDate != null) {
            stmt.bindLong(9, unlockingDate.getTime());
        }
 
        Short uploadStatusValue = entity.getUploadStatusValue();
        if (uploadStatusValue != null) {
            stmt.bindLong(10, uploadStatusValue);
        }
 
        Long currentReadTime = entity.getCurrentReadTime();
        if (currentReadTime != null) {
            stmt.bindLong(11, currentReadTime);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(12, userId);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindLong(13, contentId);
        }
    }

    @Override
    protected void attachEntity(UserContent entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its lazy getters and delete, update and refresh can
        // reach the database.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, so it is read at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public UserContent readEntity(Cursor cursor, int offset) {
        // Cursor columns start at offset, so with offset 0 the uuid is column 4. approved reads
        // back as null for NULL, false for 0 and true for any other value.
        UserContent entity = new UserContent( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // approved
            cursor.getShort(offset + 7) != 0, // unlocked
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // unlockingDate
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9), // uploadStatusValue
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // currentReadTime
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // userId
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12) // contentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, UserContent entity, int offset) {
        // Refills an existing object in place, in the same column order, instead of building a new
        // one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setApproved(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setUnlocked(cursor.getShort(offset + 7) != 0);
        entity.setUnlockingDate(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUploadStatusValue(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9));
        entity.setCurrentReadTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setContentId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserContent entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; for example, rowId 42 makes getId()
        // return 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserContent entity) {
        // A null entity gives a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this type.
        return true;
    }
    
}

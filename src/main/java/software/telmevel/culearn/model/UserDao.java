/*
 * Maps User objects to rows of the SQLite table USER for greenDAO, in the same pattern as
 * UserContentDao but with seventeen columns. Properties gives each column's position, Java type,
 * field name and column name, and createTable and dropTable manage the schema. bindValues copies
 * an entity into a prepared statement, and the readEntity methods build or refill one from a
 * cursor. Property positions, CREATE TABLE columns, bind positions and cursor offsets all follow
 * User's full constructor and must change together. Strings are stored as TEXT, dates as epoch
 * milliseconds and booleans as 0 or 1.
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
 * DAO for table USER.
*/
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is marked as primary key. The first argument of each Property is its column
         * position in a row read by this DAO.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Locale = new Property(6, String.class, "locale", false, "LOCALE");
        public final static Property Username = new Property(7, String.class, "username", false, "USERNAME");
        public final static Property Name = new Property(8, String.class, "name", false, "NAME");
        public final static Property Surname = new Property(9, String.class, "surname", false, "SURNAME");
        public final static Property MobilePhoneNumber = new Property(10, String.class, "mobilePhoneNumber", false, "MOBILE_PHONE_NUMBER");
        public final static Property TimeZone = new Property(11, String.class, "timeZone", false, "TIME_ZONE");
        /**
         * Enabled and Anonymous use primitive boolean, so they never read back as null; the
         * Boolean flags between them can.
         */
        public final static Property Enabled = new Property(12, boolean.class, "enabled", false, "ENABLED");
        public final static Property AccountExpired = new Property(13, Boolean.class, "accountExpired", false, "ACCOUNT_EXPIRED");
        public final static Property AccountLocked = new Property(14, Boolean.class, "accountLocked", false, "ACCOUNT_LOCKED");
        public final static Property PasswordExpired = new Property(15, Boolean.class, "passwordExpired", false, "PASSWORD_EXPIRED");
        public final static Property Anonymous = new Property(16, boolean.class, "anonymous", false, "ANONYMOUS");
    };

    /**
     * Null when built with the one-argument constructor, in which case attached users get a null
     * session and stay detached.
     */
    private DaoSession daoSession;


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Applied to both the table and the index, so setup can run again on an existing database
        // when ifNotExists is true.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID, USERNAME, ENABLED and ANONYMOUS are the columns declared NOT NULL. _id as INTEGER
        // PRIMARY KEY aliases SQLite's rowid, so inserts without an id get one.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'LOCALE' TEXT," + // 6: locale
                "'USERNAME' TEXT NOT NULL ," + // 7: username
                "'NAME' TEXT," + // 8: name
                "'SURNAME' TEXT," + // 9: surname
                "'MOBILE_PHONE_NUMBER' TEXT," + // 10: mobilePhoneNumber
                "'TIME_ZONE' TEXT," + // 11: timeZone
                "'ENABLED' INTEGER NOT NULL ," + // 12: enabled
                "'ACCOUNT_EXPIRED' INTEGER," + // 13: accountExpired
                "'ACCOUNT_LOCKED' INTEGER," + // 14: accountLocked
                "'PASSWORD_EXPIRED' INTEGER," + // 15: passwordExpired
                "'ANONYMOUS' INTEGER NOT NULL );"); // 16: anonymous
        // Index on SERVER_ID so queries by server id need not scan the table.
        db.execSQL("CREATE INDEX " + constraint + "ix_user_serverId ON USER" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // The statement is reused between calls, so bindings are cleared first; a field that is
        // null now must not inherit the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are one-based: Property position 0 binds at 1, and anonymous,
            // position 16, binds at 17.
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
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
        // Bound without a null check, so uuid must be set before any insert or update, as the NOT
        // NULL column also demands.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
 
        String locale = entity.getLocale();
        if (locale != null) {
            // Optional strings are bound only when non-null, so an unset locale is stored as SQL
            // NULL.
            stmt.bindString(7, locale);
        }
        // Username, like uuid, is bound unconditionally and must be set.
        stmt.bindString(8, entity.getUsername());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(9, name);
        }
 
        String surname = entity.getSurname();
        if (surname != null) {
            stmt.bindString(10, surname);
        }
 
        String mobilePhoneNumber = entity.getMobilePhoneNumber();
        if (mobilePhoneNumber != null) {
            stmt.bindString(11, mobilePhoneNumber);
        }
 
        String timeZone = entity.getTimeZone();
        if (timeZone != null) {
            stmt.bindString(12, timeZone);
        }
        // Primitive flags are always written as 1 or 0.
        stmt.bindLong(13, entity.getEnabled() ? 1l: 0l);
 
        Boolean accountExpired = entity.getAccountExpired();
        if (accountExpired != null) {
            // A null Boolean leaves the position unbound and so stores NULL, keeping unknown apart
            // from false.
            stmt.bindLong(14, accountExpired ? 1l: 0l);
        }
 
        Boolean accountLocked = entity.getAccountLocked();
        if (accountLocked != null) {
            stmt.bindLong(15, accountLocked ? 1l: 0l);
        }
 
        Boolean passwordExpired = entity.getPasswordExpired();
        if (passwordExpired != null) {
            stmt.bindLong(16, passwordExpired ? 1l: 0l);
        }
        stmt.bindLong(17, entity.getAnonymous() ? 1l: 0l);
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // Gives the user its session so its own delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, read at the offset itself; NULL gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public User readEntity(Cursor cursor, int offset) {
        // Every column is read relative to offset. For example, with offset 0 username is at 7 and
        // enabled at 12, where any nonzero value reads as true.
        User entity = new User( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // locale
            cursor.getString(offset + 7), // username
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // name
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // surname
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mobilePhoneNumber
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // timeZone
            cursor.getShort(offset + 12) != 0, // enabled
            cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // accountExpired
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // accountLocked
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // passwordExpired
            cursor.getShort(offset + 16) != 0 // anonymous
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites each field of the given user from the row, in the same order as the
        // constructor call above, rather than creating a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setLocale(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUsername(cursor.getString(offset + 7));
        entity.setName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSurname(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMobilePhoneNumber(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimeZone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEnabled(cursor.getShort(offset + 12) != 0);
        entity.setAccountExpired(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setAccountLocked(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setPasswordExpired(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setAnonymous(cursor.getShort(offset + 16) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // The row id SQLite assigned becomes the user's id; rowId 3 makes getId() return 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // Returns null for a null user rather than throwing, and null for a user not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows update on existing user rows.
        return true;
    }
    
}

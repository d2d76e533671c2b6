/*
 * Maps Configuration entities to rows of the CONFIGURATION table through greenDAO's AbstractDao,
 * keyed by a Long row id. The column order must agree across Properties, the CREATE TABLE
 * statement, bindValues and both readEntity methods: bind parameter i+1 and cursor column offset+i
 * both hold the property with ordinal i. Values use SQLite's native types, with dates as epoch
 * milliseconds and booleans as 0 or 1, and each nullable field is stored as SQL NULL when absent.
 * DaoSession builds the DAO with its own cloned config, and DaoMaster drives the static
 * createTable and dropTable.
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
 * DAO for table CONFIGURATION.
*/
public class ConfigurationDao extends AbstractDao<Configuration, Long> {

    /**
     * The table name is also written literally, quoted, in the SQL strings below, so a rename must
     * change those strings as well.
     */
    public static final String TABLENAME = "CONFIGURATION";

    /**
     * Properties of entity Configuration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag make Id the key column, stored as _id. Each later
         * ordinal is the column's zero-based position, which the cursor reads below add to offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Date properties map to INTEGER columns that hold Date.getTime() milliseconds.
         */
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property BooleanValue = new Property(7, Boolean.class, "booleanValue", false, "BOOLEAN_VALUE");
        public final static Property DateValue = new Property(8, Date.class, "dateValue", false, "DATE_VALUE");
        public final static Property DoubleValue = new Property(9, Double.class, "doubleValue", false, "DOUBLE_VALUE");
        public final static Property IntegerValue = new Property(10, Integer.class, "integerValue", false, "INTEGER_VALUE");
        public final static Property StringValue = new Property(11, String.class, "stringValue", false, "STRING_VALUE");
    };


    public ConfigurationDao(DaoConfig config) {
        super(config);
    }
    
    public ConfigurationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the same prefix also guards both CREATE INDEX statements, so
        // running createTable against an existing schema does not fail on the table or on its
        // indexes.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID and NAME are NOT NULL. Every other column apart from the _id key accepts NULL,
        // which is how absent wrapper values are stored. _id as INTEGER PRIMARY KEY aliases
        // SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "'CONFIGURATION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'NAME' TEXT NOT NULL ," + // 6: name
                "'BOOLEAN_VALUE' INTEGER," + // 7: booleanValue
                "'DATE_VALUE' INTEGER," + // 8: dateValue
                "'DOUBLE_VALUE' REAL," + // 9: doubleValue
                "'INTEGER_VALUE' INTEGER," + // 10: integerValue
                "'STRING_VALUE' TEXT);"); // 11: stringValue
        // The secondary indexes on SERVER_ID and NAME need no drop of their own in dropTable,
        // because SQLite removes a table's indexes together with the table.
        db.execSQL("CREATE INDEX " + constraint + "ix_configuration_serverId ON CONFIGURATION" +
                " (SERVER_ID);");
        db.execSQL("CREATE INDEX " + constraint + "ix_config_name ON CONFIGURATION" +
                " (NAME);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONFIGURATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override    
    protected void bindValues(SQLiteStatement stmt, Configuration entity) {
        // Clears all parameters first. The statement can be reused across entities, and each null
        // field below is simply skipped, so that parameter must read as NULL rather than keep a
        // value bound for an earlier entity.
        stmt.clearBindings();
 
        // The bind index is the ordinal plus one because SQLite parameters are 1-based. A null id
        // leaves _id NULL, so SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Example: a Date whose getTime() is 1000 is stored as the integer 1000 and read back
            // as new Date(1000).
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
        // Bound without a null check, matching the NOT NULL UUID column; name below follows the
        // same rule.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
        stmt.bindString(7, entity.getName());
 
        Boolean booleanValue = entity.getBooleanValue();
        if (booleanValue != null) {
            // true binds 1 and false binds 0. readEntity treats any non-zero value as true.
            stmt.bindLong(8, booleanValue ? 1l: 0l);
        }
 
        Date dateValue = entity.getDateValue();
        if (dateValue != null) {
            stmt.bindLong(9, dateValue.getTime());
        }
 
        Double doubleValue = entity.getDoubleValue();
        if (doubleValue != null) {
            stmt.bindDouble(10, doubleValue);
        }
 
        Integer integerValue = entity.getIntegerValue();
        if (integerValue != null) {
            stmt.bindLong(11, integerValue);
        }
 
        String stringValue = entity.getStringValue();
        if (stringValue != null) {
            stmt.bindString(12, stringValue);
        }
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, which starts at offset. A NULL _id
        // yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Configuration readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 3 the uuid is
        // read from column 7. uuid and name are read without a null check because their columns
        // are NOT NULL.
        Configuration entity = new Configuration( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // booleanValue
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // dateValue
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // doubleValue
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // integerValue
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // stringValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Configuration entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column mapping
        // as the constructor-based readEntity; the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        // The stored integer is compared with 0: a stored 1 reads as true, 0 reads as false, and
        // any other non-zero integer such as 2 also reads as true.
        entity.setBooleanValue(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setDateValue(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setDoubleValue(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setIntegerValue(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStringValue(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Configuration entity, long rowId) {
        // The row id returned by the insert becomes the entity's id. Because _id is an INTEGER
        // PRIMARY KEY, this is the same value as the stored key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Configuration entity) {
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
        // Returning true lets greenDAO's update operations be used on this entity.
        return true;
    }
    
}

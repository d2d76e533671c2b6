/*
 * Maps Course objects to and from the COURSE table through greenDAO's AbstractDao. createTable and
 * dropTable manage the table and its SERVER_ID index, and bindValues writes an entity into a
 * reused prepared statement. readKey and the two readEntity methods read a cursor row back,
 * starting at a given column offset. The Properties ordinals, the CREATE TABLE column order, the
 * bind positions (ordinal plus one) and the cursor offsets must stay aligned. The table holds no
 * link to its units; Course.getUnitList finds them from the unit side through UnitDao.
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
 * DAO for table COURSE.
*/
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to _id, which SQLite uses as the row id;
         * the other properties follow in column order.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null, which leaves
     * each Course detached.
     */
    private DaoSession daoSession;


    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and index statements carry IF NOT EXISTS, so
        // running them again against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'COURSE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'NAME' TEXT NOT NULL );"); // 6: name
        // This index serves Course.getByServerId, which filters on SERVER_ID.
        db.execSQL("CREATE INDEX " + constraint + "ix_course_serverId ON COURSE" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'COURSE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Course entity) {
        // The statement is reused from one course to the next, so clearing it first makes every
        // parameter skipped below bind as NULL instead of keeping the previous course's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Dates are stored as epoch milliseconds: a lastUpdated whose getTime() is 1500 is
            // written as 1500 and read back as new Date(1500).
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
        // UUID and NAME are NOT NULL and are bound without a null check;
        // SQLiteStatement.bindString rejects null with IllegalArgumentException, so both must be
        // set before an insert or update.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
        stmt.bindString(7, entity.getName());
    }

    @Override
    protected void attachEntity(Course entity) {
        super.attachEntity(entity);
        // With a session attached, the course can load its units lazily and can run delete, update
        // and refresh on itself.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0; the offset lets the reader start partway into a
        // wider row, such as one from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Course readEntity(Cursor cursor, int offset) {
        // Values are passed in the order of the Course constructor's parameters, from id to name;
        // uuid and name skip the isNull check because their columns are NOT NULL.
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6) // name
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Course entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Course entity, long rowId) {
        // Writes the SQLite row id back, so a Course inserted with a null id afterwards carries
        // its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Course entity) {
        // A null entity gives a null key instead of throwing, and so does an entity that has not
        // been inserted yet.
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

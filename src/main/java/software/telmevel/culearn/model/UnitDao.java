/*
 * Maps Unit entities to and from the UNIT SQLite table through the hooks the greenDAO base class
 * calls when it inserts, loads, refreshes and updates rows. bindValues writes fields to parameters
 * numbered from 1 and readKey and both readEntity forms read cursor columns numbered from 0 plus
 * an offset, so Properties, createTable and these methods share one column order. attachEntity
 * gives each entity this DAO's session, which Unit then uses for getCourse, getLessonList and its
 * own delete, update and refresh. _queryCourse_UnitList returns the units of one course, sorted by
 * server id.
 */
package software.telmevel.culearn.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Date;
import java.util.List;

/** 
 * DAO for table UNIT.
*/
public class UnitDao extends AbstractDao<Unit, Long> {

    public static final String TABLENAME = "UNIT";

    /**
     * Properties of entity Unit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) in SQLite's _id column; each ordinal is the
         * cursor offset in readEntity and, plus one, the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * Foreign key to the course row; getCourse loads by it and _queryCourse_UnitList filters
         * on it.
         */
        public final static Property CourseId = new Property(7, Long.class, "courseId", false, "COURSE_ID");
    };

    /**
     * Passed to entities in attachEntity; null when the single-argument constructor is used, which
     * leaves attached units detached.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryCourse_UnitList call and reused after that; created under the DAO's
     * monitor.
     */
    private Query<Unit> course_UnitListQuery;

    public UnitDao(DaoConfig config) {
        super(config);
    }
    
    public UnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the prefix applies to both the table and the index, so a repeated
        // call skips both; with false it raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are INTEGER epoch milliseconds; UUID and NAME are NOT NULL and so bound without
        // null checks.
        db.execSQL("CREATE TABLE " + constraint + "'UNIT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'NAME' TEXT NOT NULL ," + // 6: name
                "'COURSE_ID' INTEGER);"); // 7: courseId
        // Indexes SERVER_ID, used by Unit.getByServerId and as the sort key of the unit list
        // query.
        db.execSQL("CREATE INDEX " + constraint + "ix_unit_serverId ON UNIT" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UNIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Unit entity) {
        // The prepared statement is reused across rows, so clearing first makes a null field bind
        // as SQL NULL rather than the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so SQLite assigns the next rowid on insert and
        // updateKeyAfterInsert writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Example: a Date three seconds after the epoch binds as 3000.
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
        // No null check: the unit must have a uuid to satisfy the NOT NULL column.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
        // Same for name; Unit.parseFromJSON requires it in the JSON.
        stmt.bindString(7, entity.getName());
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            // Bind index is ordinal plus one: courseId has ordinal 7 and binds at 8.
            stmt.bindLong(8, courseId);
        }
    }

    @Override
    protected void attachEntity(Unit entity) {
        super.attachEntity(entity);
        // Runs after the base class step; a null daoSession here leaves the unit detached.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Unit readEntity(Cursor cursor, int offset) {
        // Nullable number and date columns are checked with isNull first because getLong cannot
        // return null; uuid and name are read directly as their columns are NOT NULL.
        Unit entity = new Unit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // courseId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Unit entity, int offset) {
        // Same column mapping as the constructor form above, applied to an existing instance, so
        // both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        entity.setCourseId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Unit entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the rowid is the key; rowId 9 sets the unit's id to
        // 9.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Unit entity) {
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
    
    /** Internal query to resolve the "unitList" to-many relationship of Course. */
    public List<Unit> _queryCourse_UnitList(Long courseId) {
        // The lock covers only the one-time build, so threads making the first call at once still
        // create one shared query.
        synchronized (this) {
            if (course_UnitListQuery == null) {
                QueryBuilder<Unit> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call sets the real courseId below.
                queryBuilder.where(Properties.CourseId.eq(null));
                // Raw SQL, so the column name must match createTable; units come back by ascending
                // server id.
                queryBuilder.orderRaw("SERVER_ID ASC");
                course_UnitListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads sharing it.
        Query<Unit> query = course_UnitListQuery.forCurrentThread();
        query.setParameter(0, courseId);
        // A courseId with no unit rows yields an empty list.
        return query.list();
    }
    
}

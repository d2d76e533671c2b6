/*
 * Maps Lesson entities to and from the LESSON SQLite table through the hooks the greenDAO base
 * class calls when it inserts, loads, refreshes and updates rows. bindValues writes fields to
 * statement parameters numbered from 1, while readKey and both readEntity forms read cursor
 * columns numbered from 0 plus an offset, so Properties, createTable and these methods must share
 * one column order. attachEntity passes the DAO's session to each entity it attaches.
 * _queryUnit_LessonList answers Unit.getLessonList with the lessons of one unit, sorted by server
 * id.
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
 * DAO for table LESSON.
*/
public class LessonDao extends AbstractDao<Lesson, Long> {

    public static final String TABLENAME = "LESSON";

    /**
     * Properties of entity Lesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key (the true flag) stored in SQLite's _id column; every
         * ordinal is both the cursor offset in readEntity and, plus one, the bind index in
         * bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        /**
         * Foreign key to the unit row; _queryUnit_LessonList filters on this column.
         */
        public final static Property UnitId = new Property(7, Long.class, "unitId", false, "UNIT_ID");
    };

    /**
     * Kept here so attachEntity can pass it on; stays null when the single-argument constructor is
     * used.
     */
    private DaoSession daoSession;

    /**
     * Built on the first _queryUnit_LessonList call and reused after that; created under the DAO's
     * monitor.
     */
    private Query<Lesson> unit_LessonListQuery;

    /**
     * Leaves daoSession null, so attachEntity hands each entity a null session.
     */
    public LessonDao(DaoConfig config) {
        super(config);
    }
    
    public LessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the same prefix goes on the table and the index, so a repeated
        // call skips both; with false a second call raises an SQLite error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are stored as INTEGER epoch milliseconds, matching getTime() in bindValues and new
        // Date(long) in readEntity; UUID and NAME are NOT NULL, which is why they are bound
        // without a null check.
        db.execSQL("CREATE TABLE " + constraint + "'LESSON' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'NAME' TEXT NOT NULL ," + // 6: name
                "'UNIT_ID' INTEGER);"); // 7: unitId
        // Indexes SERVER_ID, the column the lesson list query sorts by.
        db.execSQL("CREATE INDEX " + constraint + "ix_lesson_serverId ON LESSON" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LESSON'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Lesson entity) {
        // The prepared statement is reused across rows, so clearing first makes a null field bind
        // as SQL NULL instead of keeping the previous row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id binds nothing, so SQLite picks the next rowid on insert and
        // updateKeyAfterInsert copies it back into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Example: a Date one second after the epoch binds as 1000.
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
        // No null check: the entity must carry a uuid to satisfy the NOT NULL column.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
        stmt.bindString(7, entity.getName());
 
        Long unitId = entity.getUnitId();
        if (unitId != null) {
            // Bind index is ordinal plus one: unitId has ordinal 7 and binds at 8.
            stmt.bindLong(8, unitId);
        }
    }

    @Override
    protected void attachEntity(Lesson entity) {
        super.attachEntity(entity);
        // Runs after the base class step so the attached entity ends up holding this DAO's
        // session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this reader work when the LESSON columns start later in a wider cursor;
        // column 0 is the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Lesson readEntity(Cursor cursor, int offset) {
        // Nullable numeric and date columns are checked with isNull first because getLong cannot
        // return null; uuid and name are read directly as their columns are NOT NULL.
        Lesson entity = new Lesson( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // unitId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Lesson entity, int offset) {
        // Same column mapping as the constructor form above, applied to an existing instance, so
        // the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        entity.setUnitId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Lesson entity, long rowId) {
        // Because _id is INTEGER PRIMARY KEY, the SQLite rowid is the key itself; e.g. rowId 12
        // sets the entity's id to 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Lesson entity) {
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
    
    /** Internal query to resolve the "lessonList" to-many relationship of Unit. */
    public List<Lesson> _queryUnit_LessonList(Long unitId) {
        // The lock covers only the one-time build, so threads making the first call at once still
        // create a single shared query.
        synchronized (this) {
            if (unit_LessonListQuery == null) {
                QueryBuilder<Lesson> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call fills in its real unitId
                // below.
                queryBuilder.where(Properties.UnitId.eq(null));
                // Raw SQL, so the column name must match createTable; lessons come back by
                // ascending server id.
                queryBuilder.orderRaw("SERVER_ID ASC");
                unit_LessonListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not disturb other threads using the shared query.
        Query<Lesson> query = unit_LessonListQuery.forCurrentThread();
        query.setParameter(0, unitId);
        // A unitId with no lesson rows yields an empty list.
        return query.list();
    }
    
}

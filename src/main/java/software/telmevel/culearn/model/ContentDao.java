/*
 * Maps Content objects to and from the CONTENT table through greenDAO's AbstractDao. createTable
 * and dropTable manage the table and its SERVER_ID index. bindValues writes an entity into a
 * reused prepared statement, and the two readEntity methods rebuild one from a cursor row. The
 * Properties ordinals, the CREATE TABLE column order, the bind positions (ordinal plus one) and
 * the cursor offsets must stay aligned, so changing a column means editing all four together.
 * _queryLesson_ContentList resolves a lesson's contents through one lazily built query that all
 * threads share.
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
 * DAO for table CONTENT.
*/
public class ContentDao extends AbstractDao<Content, Long> {

    public static final String TABLENAME = "CONTENT";

    /**
     * Properties of entity Content.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and the last is the column name; Id is
         * the only primary-key property and maps to _id, which SQLite uses as the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Body = new Property(7, String.class, "body", false, "BODY");
        public final static Property MaxRead = new Property(8, Double.class, "maxRead", false, "MAX_READ");
        /**
         * Locked is a primitive boolean, so it can never be null and its column is NOT NULL,
         * unlike the boxed properties around it.
         */
        public final static Property Locked = new Property(9, boolean.class, "locked", false, "LOCKED");
        public final static Property LessonId = new Property(10, Long.class, "lessonId", false, "LESSON_ID");
    };

    /**
     * Null when the one-argument constructor is used, in which case attachEntity passes null on to
     * every entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and reused afterwards; creation is guarded by
     * synchronizing on this DAO.
     */
    private Query<Content> lesson_ContentListQuery;

    public ContentDao(DaoConfig config) {
        super(config);
    }
    
    public ContentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both statements carry IF NOT EXISTS, so running them against an
        // existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'CONTENT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'NAME' TEXT NOT NULL ," + // 6: name
                "'BODY' TEXT," + // 7: body
                "'MAX_READ' REAL," + // 8: maxRead
                "'LOCKED' INTEGER NOT NULL ," + // 9: locked
                "'LESSON_ID' INTEGER);"); // 10: lessonId
        // This index serves lookups by server id and the SERVER_ID ordering in the lesson relation
        // query.
        db.execSQL("CREATE INDEX " + constraint + "ix_content_serverId ON CONTENT" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONTENT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Content entity) {
        // The statement is reused from one entity to the next, so clearing it first makes every
        // parameter skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Dates are stored as epoch milliseconds: a lastUpdated whose getTime() is 1500 is
            // written as the integer 1500 and read back as new Date(1500).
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
 
        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(8, body);
        }
 
        Double maxRead = entity.getMaxRead();
        if (maxRead != null) {
            stmt.bindDouble(9, maxRead);
        }
        // Booleans are stored as 1 or 0; readEntity treats any nonzero value as true.
        stmt.bindLong(10, entity.getLocked() ? 1l: 0l);
 
        Long lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(11, lessonId);
        }
    }

    @Override
    protected void attachEntity(Content entity) {
        super.attachEntity(entity);
        // Hands the entity this DAO's session so that its own relation getters and its delete,
        // update and refresh methods can reach the database.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0; the offset lets the same reader start partway into
        // a wider row, such as one produced by a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Content readEntity(Cursor cursor, int offset) {
        // uuid and name are read without isNull checks because their columns are NOT NULL; every
        // nullable column maps SQL NULL to a Java null.
        Content entity = new Content( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // body
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // maxRead
            cursor.getShort(offset + 9) != 0, // locked
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // lessonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Content entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        entity.setBody(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMaxRead(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLocked(cursor.getShort(offset + 9) != 0);
        entity.setLessonId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Content entity, long rowId) {
        // The SQLite row id becomes the entity's id, so a Content inserted with a null id
        // afterwards carries its generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Content entity) {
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
    
    /** Internal query to resolve the "contentList" to-many relationship of Lesson. */
    public List<Content> _queryLesson_ContentList(Long lessonId) {
        // Only the one-time build of the shared query is synchronized, so two threads arriving
        // together still build it just once.
        synchronized (this) {
            if (lesson_ContentListQuery == null) {
                QueryBuilder<Content> queryBuilder = queryBuilder();
                // eq(null) is a placeholder: the built query keeps one parameter, which
                // setParameter(0, ...) fills on every call.
                queryBuilder.where(Properties.LessonId.eq(null));
                queryBuilder.orderRaw("SERVER_ID ASC");
                lesson_ContentListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting the parameter
        // here does not race with other threads using the same cached query.
        Query<Content> query = lesson_ContentListQuery.forCurrentThread();
        query.setParameter(0, lessonId);
        // Example: lessonId 7 returns every Content whose LESSON_ID is 7, in ascending SERVER_ID
        // order; the query has no DATE_DISABLED condition.
        return query.list();
    }
    
}

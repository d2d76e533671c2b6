/*
 * Maps Exam objects to and from the EXAM table through greenDAO's AbstractDao. createTable and
 * dropTable manage the table and its SERVER_ID index, bindValues writes an entity into a reused
 * prepared statement, and the readEntity methods rebuild one from a cursor row at a given offset.
 * The Properties ordinals, the column order, the bind positions and the cursor offsets must stay
 * aligned. An exam refers to a course, a content and a content to access through three nullable
 * integer columns. Course.getExam selects a course's exam by CONTENT_ID being NULL, so NULL in
 * that column carries meaning.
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
 * DAO for table EXAM.
*/
public class ExamDao extends AbstractDao<Exam, Long> {

    public static final String TABLENAME = "EXAM";

    /**
     * Properties of entity Exam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal and the last is the column name; Id
         * alone is the primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Description = new Property(7, String.class, "description", false, "DESCRIPTION");
        /**
         * The three reference columns are plain nullable INTEGERs; createTable declares no
         * foreign-key constraint on them.
         */
        public final static Property CourseId = new Property(8, Long.class, "courseId", false, "COURSE_ID");
        public final static Property ContentId = new Property(9, Long.class, "contentId", false, "CONTENT_ID");
        public final static Property ToAccessContentId = new Property(10, Long.class, "toAccessContentId", false, "TO_ACCESS_CONTENT_ID");
    };

    /**
     * Null when the one-argument constructor is used; attachEntity then passes null on to each
     * attached Exam.
     */
    private DaoSession daoSession;


    public ExamDao(DaoConfig config) {
        super(config);
    }
    
    public ExamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, both the table and index statements carry IF NOT EXISTS, so
        // repeating them against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'EXAM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'NAME' TEXT NOT NULL ," + // 6: name
                "'DESCRIPTION' TEXT," + // 7: description
                "'COURSE_ID' INTEGER," + // 8: courseId
                "'CONTENT_ID' INTEGER," + // 9: contentId
                "'TO_ACCESS_CONTENT_ID' INTEGER);"); // 10: toAccessContentId
        // Secondary index on SERVER_ID, which speeds up queries that filter or sort on that
        // column.
        db.execSQL("CREATE INDEX " + constraint + "ix_exam_serverId ON EXAM" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXAM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Exam entity) {
        // The statement is reused across exams, so clearing it first makes every skipped parameter
        // NULL; without this, a previous exam's CONTENT_ID could be left in place and make a
        // course-level exam look tied to a content.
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
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(8, description);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(9, courseId);
        }
 
        Long contentId = entity.getContentId();
        if (contentId != null) {
            // A null contentId leaves CONTENT_ID unbound, which stores NULL, the value
            // Course.getExam tests for when it looks for a course's own exam.
            stmt.bindLong(10, contentId);
        }
 
        Long toAccessContentId = entity.getToAccessContentId();
        if (toAccessContentId != null) {
            stmt.bindLong(11, toAccessContentId);
        }
    }

    @Override
    protected void attachEntity(Exam entity) {
        super.attachEntity(entity);
        // Gives the exam this DAO's session, the same one its course and content objects use.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from column offset+0; the offset lets the reader start partway into a
        // wider row, such as one from a join.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public Exam readEntity(Cursor cursor, int offset) {
        // Values are passed in the Exam constructor's parameter order; uuid and name skip the
        // isNull check because their columns are NOT NULL, and every other column maps SQL NULL to
        // a Java null.
        Exam entity = new Exam( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // description
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // courseId
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // contentId
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // toAccessContentId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Exam entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        entity.setDescription(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCourseId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setContentId(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setToAccessContentId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Exam entity, long rowId) {
        // Writes the SQLite row id back, so an Exam inserted with a null id afterwards carries its
        // generated key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Exam entity) {
        // A null entity gives a null key instead of throwing, and so does an exam that has not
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

/*
 * Maps UserExamResult to the USER_EXAM_RESULT SQLite table for greenDAO's AbstractDao, which
 * drives inserts, loads and updates through these hooks. The Properties indices, the column list
 * in createTable, the one-based bind positions in bindValues and the cursor offsets in readEntity
 * all describe the same eleven columns in the same order, so a column change must be made in all
 * of them together. Dates are stored as epoch milliseconds in INTEGER columns and read back into
 * new Date objects. Null fields are left unbound, so they are stored as NULL and read back as
 * null. attachEntity gives each loaded or inserted entity the session that its lazy relations and
 * its delete, update and refresh need.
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
 * DAO for table USER_EXAM_RESULT.
*/
public class UserExamResultDao extends AbstractDao<UserExamResult, Long> {

    public static final String TABLENAME = "USER_EXAM_RESULT";

    /**
     * Properties of entity UserExamResult.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position and must match createTable and readEntity;
         * true marks the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Score = new Property(6, Double.class, "score", false, "SCORE");
        public final static Property ExamDate = new Property(7, Date.class, "examDate", false, "EXAM_DATE");
        /**
         * examId and userId are plain INTEGER columns; the table declares no foreign key on them.
         */
        public final static Property ExamId = new Property(8, Long.class, "examId", false, "EXAM_ID");
        public final static Property UploadStatusValue = new Property(9, Short.class, "uploadStatusValue", false, "UPLOAD_STATUS_VALUE");
        public final static Property UserId = new Property(10, Long.class, "userId", false, "USER_ID");
    };

    /**
     * Null when built with the one-argument constructor, in which case attachEntity passes null
     * and entities stay detached.
     */
    private DaoSession daoSession;


    public UserExamResultDao(DaoConfig config) {
        super(config);
    }
    
    public UserExamResultDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is used for the table and the index, so calling this again with true
        // does not fail on existing objects.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'USER_EXAM_RESULT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'SCORE' REAL," + // 6: score
                "'EXAM_DATE' INTEGER," + // 7: examDate
                "'EXAM_ID' INTEGER," + // 8: examId
                "'UPLOAD_STATUS_VALUE' INTEGER," + // 9: uploadStatusValue
                "'USER_ID' INTEGER);"); // 10: userId
        // Speeds up queries that filter by SERVER_ID.
        db.execSQL("CREATE INDEX " + constraint + "ix_user_exam_result_serverId ON USER_EXAM_RESULT" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_EXAM_RESULT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserExamResult entity) {
        // The statement is reused between entities, so without clearing, a skipped null field
        // would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id bound, SQLite assigns the next rowid to the INTEGER PRIMARY KEY column.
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
        // Bound without a null check, to match the NOT NULL column; Android's bindString rejects
        // null, so uuid must be set before insert or update.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
 
        Double score = entity.getScore();
        if (score != null) {
            stmt.bindDouble(7, score);
        }
 
        Date examDate = entity.getExamDate();
        if (examDate != null) {
            stmt.bindLong(8, examDate.getTime());
        }
 
        Long examId = entity.getExamId();
        if (examId != null) {
            stmt.bindLong(9, examId);
        }
 
        Short uploadStatusValue = entity.getUploadStatusValue();
        if (uploadStatusValue != null) {
            // The Short is widened to long for binding.
            stmt.bindLong(10, uploadStatusValue);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(11, userId);
        }
    }

    @Override
    protected void attachEntity(UserExamResult entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // Reads from offset rather than column 0, so the key can be taken from a row where this
        // entity's columns start further right.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public UserExamResult readEntity(Cursor cursor, int offset) {
        UserExamResult entity = new UserExamResult( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // score
            cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // examDate
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // examId
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9), // uploadStatusValue
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, UserExamResult entity, int offset) {
        // Overwrites every field of an existing object in place; the new examId and userId make
        // the cached relations stale, and the getters notice this through their resolved keys.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setScore(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setExamDate(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setExamId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUploadStatusValue(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserExamResult entity, long rowId) {
        // Example: inserting an entity with a null id into an empty table gives rowId 1, and
        // getId() then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserExamResult entity) {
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
        // Entities of this class have setters, which updateKeyAfterInsert and readEntity use to
        // write into them.
        return true;
    }
    
}

/*
 * Maps ExamQuestionOption objects to the EXAM_QUESTION_OPTION SQLite table for the greenDAO base
 * class. It creates and drops the table, with an index on SERVER_ID, binds entity fields to insert
 * and update statements, and rebuilds entities from cursor rows. Properties, createTable,
 * bindValues and readEntity all use the same column order, nine columns from _id to
 * EXAM_QUESTION_ID, and must stay aligned. Attached entities get the session they need for their
 * relations and for delete, update and refresh. A cached, per-thread query lists the options of
 * one question, and ExamQuestion uses it to fill its option list.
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
 * DAO for table EXAM_QUESTION_OPTION.
*/
public class ExamQuestionOptionDao extends AbstractDao<ExamQuestionOption, Long> {

    public static final String TABLENAME = "EXAM_QUESTION_OPTION";

    /**
     * Properties of entity ExamQuestionOption.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position in a cursor row; the true flag marks this as the
         * primary key, stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LastUpdated = new Property(1, Date.class, "lastUpdated", false, "LAST_UPDATED");
        public final static Property DateCreated = new Property(2, Date.class, "dateCreated", false, "DATE_CREATED");
        public final static Property DateDisabled = new Property(3, Date.class, "dateDisabled", false, "DATE_DISABLED");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property ServerId = new Property(5, Long.class, "serverId", false, "SERVER_ID");
        public final static Property Text = new Property(6, String.class, "text", false, "TEXT");
        /**
         * Score is a primitive double, so it has no null case: it is always bound and read without
         * an isNull check.
         */
        public final static Property Score = new Property(7, double.class, "score", false, "SCORE");
        /**
         * Foreign key to the parent question; ExamQuestion.getExamQuestionOptionList queries the
         * table on it.
         */
        public final static Property ExamQuestionId = new Property(8, Long.class, "examQuestionId", false, "EXAM_QUESTION_ID");
    };

    /**
     * Null when the one-argument constructor was used, and attachEntity passes that null on to
     * entities.
     */
    private DaoSession daoSession;

    /**
     * Options-of-a-question query, created on first use under this DAO's lock and reused after
     * that.
     */
    private Query<ExamQuestionOption> examQuestion_ExamQuestionOptionListQuery;

    public ExamQuestionOptionDao(DaoConfig config) {
        super(config);
    }
    
    public ExamQuestionOptionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix is reused for the index, so running this on an existing database with true
        // does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SCORE is REAL NOT NULL, which matches the always-bound primitive score; dates are
        // INTEGER milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "'EXAM_QUESTION_OPTION' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'LAST_UPDATED' INTEGER," + // 1: lastUpdated
                "'DATE_CREATED' INTEGER," + // 2: dateCreated
                "'DATE_DISABLED' INTEGER," + // 3: dateDisabled
                "'UUID' TEXT NOT NULL ," + // 4: uuid
                "'SERVER_ID' INTEGER," + // 5: serverId
                "'TEXT' TEXT NOT NULL ," + // 6: text
                "'SCORE' REAL NOT NULL ," + // 7: score
                "'EXAM_QUESTION_ID' INTEGER);"); // 8: examQuestionId
        // Lets the getByServerId lookups on options use an index instead of scanning the table.
        db.execSQL("CREATE INDEX " + constraint + "ix_exam_question_option_serverId ON EXAM_QUESTION_OPTION" +
                " (SERVER_ID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXAM_QUESTION_OPTION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ExamQuestionOption entity) {
        // Needed because nullable fields are skipped below; without it a reused statement would
        // carry the previous option's values into those slots.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, one above the Property ordinal, so id goes to 1
            // and examQuestionId to 9.
            stmt.bindLong(1, id);
        }
 
        Date lastUpdated = entity.getLastUpdated();
        if (lastUpdated != null) {
            // Stored as epoch milliseconds through getTime, and read back with new Date(long).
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
        // No null check: uuid is NOT NULL, and Android's bindString rejects null, so it must be
        // set before writing.
        stmt.bindString(5, entity.getUuid());
 
        Long serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindLong(6, serverId);
        }
        // Text is NOT NULL as well and must be set before an insert or update.
        stmt.bindString(7, entity.getText());
        // Always bound; an option whose score was never set is written as 0.0.
        stmt.bindDouble(8, entity.getScore());
 
        Long examQuestionId = entity.getExamQuestionId();
        if (examQuestionId != null) {
            // A null parent id leaves parameter 9 unbound, so the column is stored as NULL.
            stmt.bindLong(9, examQuestionId);
        }
    }

    @Override
    protected void attachEntity(ExamQuestionOption entity) {
        super.attachEntity(entity);
        // Gives the option this DAO's session; without it the option's DAO-backed methods cannot
        // run.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    public Long readKey(Cursor cursor, int offset) {
        // offset shifts every column index; with offset 0 the key comes from column 0 and
        // examQuestionId from column 8.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public ExamQuestionOption readEntity(Cursor cursor, int offset) {
        // Values are passed in column order; text and score have no null checks because their
        // columns are NOT NULL.
        ExamQuestionOption entity = new ExamQuestionOption( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // lastUpdated
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // dateCreated
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // dateDisabled
            cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // serverId
            cursor.getString(offset + 6), // text
            cursor.getDouble(offset + 7), // score
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // examQuestionId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, ExamQuestionOption entity, int offset) {
        // Overwrites all fields of an existing object from the row, reading the same columns at
        // the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastUpdated(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setDateCreated(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDateDisabled(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setUuid(cursor.getString(offset + 4));
        entity.setServerId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setText(cursor.getString(offset + 6));
        // getDouble has no null case here, which SCORE's NOT NULL constraint makes safe to rely
        // on.
        entity.setScore(cursor.getDouble(offset + 7));
        entity.setExamQuestionId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ExamQuestionOption entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the returned row id is the new key and is written back
        // into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ExamQuestionOption entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh on options.
        return true;
    }
    
    /** Internal query to resolve the "examQuestionOptionList" to-many relationship of ExamQuestion. */
    public List<ExamQuestionOption> _queryExamQuestion_ExamQuestionOptionList(Long examQuestionId) {
        synchronized (this) {
            // Lazy, one-time build; the eq(null) value is only a placeholder that each call
            // replaces through setParameter.
            if (examQuestion_ExamQuestionOptionListQuery == null) {
                QueryBuilder<ExamQuestionOption> queryBuilder = queryBuilder();
                // The condition's single value is parameter 0, which the call below fills with the
                // question's id.
                queryBuilder.where(Properties.ExamQuestionId.eq(null));
                queryBuilder.orderRaw("SERVER_ID ASC");
                examQuestion_ExamQuestionOptionListQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so two threads can load option lists for
        // different questions at once.
        Query<ExamQuestionOption> query = examQuestion_ExamQuestionOptionListQuery.forCurrentThread();
        query.setParameter(0, examQuestionId);
        // Options come back ordered by SERVER_ID ascending and are not cached here.
        return query.list();
    }
    
}

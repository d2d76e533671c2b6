/*
 * Defines schema version 6 and the full set of greenDAO DAOs for the app's SQLite database, with
 * static helpers that create or drop every table in one fixed order. Building a DaoMaster over an
 * open database registers each DAO class, and newSession passes the resulting config map to a
 * DaoSession, through which callers reach the DAOs. Two SQLiteOpenHelper variants handle opening:
 * an abstract one that creates the tables on first open, and DBHelper, which can also open the
 * database file directly by its path.
 */
package software.telmevel.culearn.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.io.File;

/**
 * Master of DAO (schema version 6): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Both helpers pass this to SQLiteOpenHelper. Raising it sends an older database through
     * onUpgrade, which in DBHelper drops every table.
     */
    public static final int SCHEMA_VERSION = 6;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO's createTable builds its table and any indexes it declares. With ifNotExists
        // true, the call can be repeated against an existing schema.
        ConfigurationDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        AttachmentDao.createTable(db, ifNotExists);
        ExamDao.createTable(db, ifNotExists);
        CourseDao.createTable(db, ifNotExists);
        UnitDao.createTable(db, ifNotExists);
        LessonDao.createTable(db, ifNotExists);
        ExamQuestionDao.createTable(db, ifNotExists);
        ExamQuestionOptionDao.createTable(db, ifNotExists);
        ExamResultDao.createTable(db, ifNotExists);
        ContentDao.createTable(db, ifNotExists);
        UserContentDao.createTable(db, ifNotExists);
        UserExamResultDao.createTable(db, ifNotExists);
        InAppPurchaseDao.createTable(db, ifNotExists);
        StoreTransactionDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, execSQL throws on the first table that does not exist, and the
        // tables after it are left in place.
        ConfigurationDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        AttachmentDao.dropTable(db, ifExists);
        ExamDao.dropTable(db, ifExists);
        CourseDao.dropTable(db, ifExists);
        UnitDao.dropTable(db, ifExists);
        LessonDao.dropTable(db, ifExists);
        ExamQuestionDao.dropTable(db, ifExists);
        ExamQuestionOptionDao.dropTable(db, ifExists);
        ExamResultDao.dropTable(db, ifExists);
        ContentDao.dropTable(db, ifExists);
        UserContentDao.dropTable(db, ifExists);
        UserExamResultDao.dropTable(db, ifExists);
        InAppPurchaseDao.dropTable(db, ifExists);
        StoreTransactionDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because SQLiteOpenHelper's onUpgrade is not implemented here, so subclasses must
     * supply it.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {


        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here, since SQLiteOpenHelper calls onCreate only when the database
            // has no schema version yet.
            createAllTables(db, false);
        }
    }
    
    public static class DBHelper extends SQLiteOpenHelper {
    
    	/**
    	 * Static and overwritten by each constructor call, so every instance uses the last
    	 * directory computed.
    	 */
    	private static String DB_PATH = "";
    	private static String DB_NAME = "culearn.sqlite";
    	
    	private final Context myContext;
    	private SQLiteDatabase myDatabase;
    	private static final String pkg = "software.telmevel.culearn";
    	
    	public DBHelper(Context context){
    		super(context, DB_NAME, null, SCHEMA_VERSION);
    		if (Build.VERSION.SDK_INT >= 4.2){	
                DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
    		}else{    		
    			DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
    		}
    		this.myContext = context;
    	}
    	
       	public void createDataBase(){
    		// Existence is decided only by whether a file is present at DB_PATH + DB_NAME.
    		boolean dbExist = checkDataBase();
    		if(!dbExist){
    			// Opening the helper once creates an empty database at the default path
            	this.getReadableDatabase();
    			this.close();
    		}
    	}
    	
    	/**
    	 * Checks whether the database file already exists.
    	 * @return true if it exists, false if it doesn't
    	 */
    	private boolean checkDataBase(){
    		File dbFile = new File(DB_PATH + DB_NAME);    		
    		return dbFile.exists();
    	}
    	
    	public SQLiteDatabase openDataBase(){
    		// Opens the file directly rather than through the helper, so onCreate and onUpgrade do
    		// not run here. The flags contain no read-only bit, so the handle is writable. The
    		// handle is kept in myDatabase for closeDatabase.
    		myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    		if (myDatabase != null){
    			Log.i("Database", "opened");
    		}else
    			Log.i("Database", "Error opening database");
        	return myDatabase;
    	}
    	
    	public void closeDatabase(){
    		// Closes only the handle from openDataBase. Handles obtained through
    		// getReadableDatabase or getWritableDatabase are closed by close().
    		if(myDatabase != null)
    			myDatabase.close();
    	}

        @Override
        public void onCreate(SQLiteDatabase db) {        			
        	DaoMaster.createAllTables(db, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Drops all tables with IF EXISTS, so a table missing from the old schema does not
        	// raise an error.
        	DaoMaster.dropAllTables(db, true);
        }    
    }

    /**
     * Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap, which newSession
     * passes on. DaoSession expects an entry for every DAO it builds.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ConfigurationDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(AttachmentDao.class);
        registerDaoClass(ExamDao.class);
        registerDaoClass(CourseDao.class);
        registerDaoClass(UnitDao.class);
        registerDaoClass(LessonDao.class);
        registerDaoClass(ExamQuestionDao.class);
        registerDaoClass(ExamQuestionOptionDao.class);
        registerDaoClass(ExamResultDao.class);
        registerDaoClass(ContentDao.class);
        registerDaoClass(UserContentDao.class);
        registerDaoClass(UserExamResultDao.class);
        registerDaoClass(InAppPurchaseDao.class);
        registerDaoClass(StoreTransactionDao.class);
    }
    
    public DaoSession newSession() {
        // The default session uses the Session identity scope, so each DAO caches loaded entities
        // by key for as long as that session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

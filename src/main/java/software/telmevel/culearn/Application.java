/*
 * Application subclass that gives the shared base Application its database name, server URL and
 * greenDAO session, and registers each entity class and its DAO in the Registry. On creation it
 * publishes itself as the singleton. When a user is signed in, it then chains three sync steps:
 * upload pending content, upload pending attachments, then download content. The DAO session is
 * built only by initializeDatabase or initializeDevelopmentDatabase. registerDaosAndEntities,
 * getSession and clearCache all read that session, so one of those two methods must run first.
 */
package software.telmevel.culearn;

import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import software.telmevel.common.model.DaoFinder;
import software.telmevel.common.model.User;
import software.telmevel.common.model.WithUserListener;
import software.telmevel.common.net.ContentDownloader;
import software.telmevel.common.net.ContentUploadTask;
import software.telmevel.common.net.NetworkRequestManager;
import software.telmevel.common.net.ParametrizedStringRequest;
import software.telmevel.common.net.RpcError;
import software.telmevel.common.util.Registry;
import software.telmevel.common.util.Settings;
import software.telmevel.culearn.model.Attachment;
import software.telmevel.culearn.model.Configuration;
import software.telmevel.culearn.model.Content;
import software.telmevel.culearn.model.Course;
import software.telmevel.culearn.model.DaoMaster;
import software.telmevel.culearn.model.DaoSession;
import software.telmevel.culearn.model.Exam;
import software.telmevel.culearn.model.ExamQuestion;
import software.telmevel.culearn.model.ExamQuestionOption;
import software.telmevel.culearn.model.ExamResult;
import software.telmevel.culearn.model.InAppPurchase;
import software.telmevel.culearn.model.Lesson;
import software.telmevel.culearn.model.StoreTransaction;
import software.telmevel.culearn.model.Unit;
import software.telmevel.culearn.model.UserContent;
import software.telmevel.culearn.model.UserExamResult;
import software.telmevel.culearn.tasks.AttachmentUploadTask;

public class Application extends software.telmevel.common.app.Application {
    public static final String DATABASE_NAME = "culearn.sqlite";
    public static final String DEFAULT_URL = "http://backend.example/culearn/rpc";
    private static String TAG = Application.class.getSimpleName();
    /**
     * Null until one of the two initialize methods assigns it.
     */
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance casts this shared field to this subclass, so classes such as DeviceId reach
        // the culearn Application through it.
        mInstance = this;
        DaoFinder.getInstance().addPackage("software.telmevel.culearn.model");

        // Runs on every process start and does nothing when there is no current user.
        updateInformation();
    }

    /**
     * Copies the database file byte for byte into a folder on external storage, overwriting any
     * earlier copy of the same name.
     */
    private void copyToExternalStorage() {
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "fersomatic");
        cacheDir.mkdirs();

        File dbCopy = new File(cacheDir, DATABASE_NAME);

        FileOutputStream fos = null;
        FileInputStream fis = null;
        try {
            fos = new FileOutputStream(dbCopy);
            fis = new FileInputStream(getDatabasePath());

            byte[] buffer = new byte[10240];
            // read returns -1 only at end of file; reads of zero bytes are skipped instead of
            // written.
            int readed = fis.read(buffer);
            while(readed > -1) {
                if( readed > 0 ) {
                    fos.write(buffer, 0, readed);
                }

                readed = fis.read(buffer);
            }
        } catch (IOException e) {
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e2) {

            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e3) {

            }
        }
    }

    /**
     * Each step is started from the Runnable handed to the step before it. Attachment upload
     * therefore begins only when the content upload task runs its callback, and the download
     * begins only after that.
     */
    private void updateInformation() {
        User currentUser = User.getCurrentUser();
        if (currentUser != null) {
            ContentUploadTask.uploadAllPending(
                new Runnable() {
                    @Override
                    public void run() {
                        AttachmentUploadTask.uploadAllPending(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The downloader's own callback is empty, so nothing follows
                                    // the download.
                                    final ContentDownloader contentDownloader = new ContentDownloader(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                }
                                            });

                                    contentDownloader.run();
                                }
                            }, null).execute();
                    }
                }, null).execute();
        }
    }

    public static Application getInstance() {
        return (Application) mInstance;
    }

    @Override
    protected String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    protected String getDefaultServerURL() {
        return DEFAULT_URL;
    }

    /**
     * Reads daoSession, so it must be called after a database was initialized. Each line adds two
     * Registry keys through registerClass.
     */
    @Override
    protected void registerDaosAndEntities() {
        registerClass(Configuration.class, daoSession.getConfigurationDao());
        // The culearn model User is named in full because the imported User is the common one. Its
        // Registry keys still use the simple name User.
        registerClass(software.telmevel.culearn.model.User.class, daoSession.getUserDao());
        registerClass(InAppPurchase.class, daoSession.getInAppPurchaseDao());
        registerClass(StoreTransaction.class, daoSession.getStoreTransactionDao());
        registerClass(Attachment.class, daoSession.getAttachmentDao());
        registerClass(Course.class, daoSession.getCourseDao());
        registerClass(Content.class, daoSession.getContentDao());
        registerClass(Exam.class, daoSession.getExamDao());
        registerClass(ExamQuestion.class, daoSession.getExamQuestionDao());
        registerClass(ExamQuestionOption.class, daoSession.getExamQuestionOptionDao());
        registerClass(ExamResult.class, daoSession.getExamResultDao());
        registerClass(Lesson.class, daoSession.getLessonDao());
        registerClass(Unit.class, daoSession.getUnitDao());
        registerClass(UserContent.class, daoSession.getUserContentDao());
        registerClass(UserExamResult.class, daoSession.getUserExamResultDao());
    }

    private void registerClass(Class entityClass, AbstractDao dao) {
        Registry.getInstance().register("dao://" + entityClass.getSimpleName(), dao);
        Registry.getInstance().register("entityClass://" + entityClass.getSimpleName(), entityClass);
    }
    /**
     * Returns the same session as getSession, typed as the greenDAO base class for shared code.
     * getSession gives the concrete DaoSession with its typed DAO getters.
     */
    @Override
    public AbstractDaoSession getDaoSession() {
        return daoSession;
    }

    public DaoSession getSession() {
        return daoSession;
    }

    /**
     * Drops the entities cached in the session, so later queries load them from the database
     * again.
     */
    public void clearCache() {
        daoSession.clear();
    }

    @Override
    protected void initializeDevelopmentDatabase() {
        // Creates the database through the DaoMaster helper before opening it. The open handle
        // goes into the base field and backs a new DAO session.
        DaoMaster.DBHelper helper = new DaoMaster.DBHelper(this);
        helper.createDataBase();
        database = helper.openDataBase();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    @Override
    protected void initializeDatabase() {
        // DatabaseHelper passes DaoMaster.SCHEMA_VERSION to SQLiteAssetHelper; changing it changes
        // which database version the helper expects.
        DatabaseHelper helper = new DatabaseHelper(this);
        // Opening for writing is the point where SQLiteAssetHelper prepares the database file
        // under the configured name and version.
        database = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    @Override
    public void handlePushMessage(Bundle data) {}

    /**
     * Posts the stored push registration id to the server's updatePushId method, together with the
     * signed-in user's login parameters. A successful response is ignored, and an error is logged
     * and shown as a short toast. Settings must already be registered, because getInstance is used
     * here without a null check.
     */
    @Override
    protected void sendRegistrationIdToBackend() {
        User.withUser(new WithUserListener() {
            @Override
            public void success(User user) {
                ParametrizedStringRequest parameterizedRequest = new ParametrizedStringRequest(Request.Method.POST, getUrlForMethod("updatePushId"), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Toast.makeText(software.telmevel.common.app.Application.getInstance(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

                // 60 s initial timeout and up to 3 retries, with Volley enlarging the timeout by
                // the 1.5 multiplier on each retry.
                parameterizedRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 3, 1.5f));
                user.feedLoginParameters(parameterizedRequest);
                parameterizedRequest.setParameter("devicePushId", Settings.getInstance().getRegistrationId());

                // Only queues the request on the shared Volley queue; the method returns before
                // the request is sent.
                NetworkRequestManager.getInstance().addToRequestQueue(parameterizedRequest);
            }

            @Override
            public void error(RpcError error) {

            }
        });

    }

    /**
     * Hands SQLiteAssetHelper the app's database name, no cursor factory, and the greenDAO schema
     * version.
     */
    private class DatabaseHelper extends SQLiteAssetHelper {
        public DatabaseHelper(Application application) {
            super(application, application.getDatabaseName(), null, DaoMaster.SCHEMA_VERSION);
        }
    }

    /**
     * Deletes each file in the image cache folder whose name does not end in .jpg, so .jpg files
     * are kept. The result of each delete is ignored.
     */
    private void clearImageCache() {
        File[] filesToDelete = getInstance().getImageCacheFolder().listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return !pathname.getName().endsWith(".jpg");
            }
        });

        for (File fileToDelete : filesToDelete) {
            fileToDelete.delete();
        }
    }

}

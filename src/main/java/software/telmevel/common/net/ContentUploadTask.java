package software.telmevel.common.net;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import software.telmevel.common.app.Application;
import software.telmevel.common.model.DaoFinder;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.model.UploadStatus;
import software.telmevel.common.model.UploadableModel;
import software.telmevel.common.model.User;
import software.telmevel.common.model.WithUserListener;
import software.telmevel.common.util.Registry;

/**
 * Performs the upload of some elements of the database, the ones that implements
 *  {@link UploadableModel}.<br>
 * This task will upload the list of contents on background. There is the option
 *  to have a {@code Runnable} that will serve as a callback when the upload is
 *  complete.
 */
public class ContentUploadTask extends AsyncTask<Void,Integer,Void> {

    private static String TAG = ContentUploadTask.class.getSimpleName();

    private List<UploadableModel> toUpload;

    private ProgressDialog progressDialog;

    private Runnable onFinish;

    private static List<AbstractDao> uploadableDaos;

    /**
     * What is still awaited: the current user, each upload's answer and the end of
     * doInBackground. The last of them, on the main thread, runs onFinish.
     */
    private final AtomicInteger awaited = new AtomicInteger(2);

    /** Uploads answered, counted on the main thread. */
    private int uploadsAnswered;

    /**
     * Creates an upload task for all the objects implementing
     *  {@code UploadableModel} inferface and that are on {@code PendingUpload}
     *  or {@code UploadFailed} status. This method only creates the task,
     *  it's up to the caller to invoke {@code Object.execute()} on the task
     *  after creation.
     * @param onFinish Runnable
     * @param progressDialog ProgressDialog
     * @return ContentUploadTask
     */
    public static ContentUploadTask uploadAllPending(
            Runnable onFinish, ProgressDialog progressDialog) {
        List<UploadableModel> toUpload = new Vector<>();
        // Filters on the UPLOAD_STATUS_VALUE column; every uploadable table must have it at this
        // property index.
        Property uploadStatusValueProperty = new Property(9, Short.class, "uploadStatusValue", false, "UPLOAD_STATUS_VALUE");

        // Builds the list of every entity whose upload status is PendingUpload or UploadFailed, so
        // failed uploads are retried on each call.
        for (AbstractDao dao: findUploadableDaos()) {
            QueryBuilder queryBuilder = dao.queryBuilder().where(
                    uploadStatusValueProperty.in(UploadStatus.PendingUpload.getValue(),
                            UploadStatus.UploadFailed.getValue()));

            toUpload.addAll(queryBuilder.list());
        }

        Log.i(TAG, "About to upload " + toUpload.size() + " entities");

        return new ContentUploadTask(toUpload, onFinish, progressDialog);
    }

    /**
     * This method finds all the daos of all domain clasess that implements
     * {@code UploadableModel} interface. It uses the {@code Registry}
     *  to find all the registered entity classes.
     * @return List
     */
    private static synchronized List<AbstractDao> findUploadableDaos() {
        if (uploadableDaos == null) {
            uploadableDaos = new Vector<>();

            List<Object> entities;
            entities = Registry.getInstance().lookUpAll("entityClass");

            for (Object entity: entities) {
                // Every value registered under "entityClass" must be a Class, or this cast throws.
                Class<?> modelClass = (Class) entity;
                if (UploadableModel.class.isAssignableFrom(modelClass)) {
                    AbstractDao dao = DaoFinder.getInstance()
                            .findDao(modelClass.getSimpleName());
                    if (dao != null) {
                        uploadableDaos.add(dao);
                    } else {
                        // warn about this but don't stop, just continue
                        Log.w(TAG, "Uploadable entity without registered Dao: "
                                + modelClass.getSimpleName());
                    }
                }
            }
        }

        return uploadableDaos;
    }

    /**
     * Default constructor. Use this constructor if callback not needed and
     *  no progress dialog is to be shown.
     * @param toUpload List
     */
    public ContentUploadTask(List<UploadableModel> toUpload) {
        this.toUpload = toUpload;
    }

    /**
     * Use this constructor to add a callback to the task, for example,
     *  mark the list as refreshed
     * @param toUpload List
     * @param onFinish Runnable
     */
    public ContentUploadTask(List<UploadableModel> toUpload, Runnable onFinish) {
        this.toUpload = toUpload;
        this.onFinish = onFinish;
    }

    public ContentUploadTask(List<UploadableModel> toUpload, ProgressDialog progressDialog) {
        this.toUpload = toUpload;
        this.progressDialog = progressDialog;
    }

    public ContentUploadTask(List<UploadableModel> toUpload, Runnable onFinish,
                             ProgressDialog progressDialog) {
        this.toUpload = toUpload;
        this.onFinish = onFinish;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        arrived();
    }

    /** Counts one awaited thing; the last one runs onFinish. */
    private void arrived() {
        if (awaited.decrementAndGet() == 0) {
            Log.i(TAG, "Finished uploading");

            if (onFinish != null) {
                onFinish.run();
            }
        }
    }

    /** Counts an upload's answer, and shows the share of uploads answered. */
    private void uploadAnswered() {
        publishProgress(100 * ++uploadsAnswered / toUpload.size());
        arrived();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        User.withUser(new WithUserListener() {
            @Override
            public void success(User user) {
                NetworkRequestManager networkRequestManager = NetworkRequestManager.getInstance();

                awaited.addAndGet(toUpload.size());
                for (UploadableModel uploadableModel: toUpload) {
                    networkRequestManager.addToRequestQueue(
                            new UploadModelRequest(uploadableModel));
                }
                arrived();
            }

            @Override
            public void error(RpcError rpcError) {
                // Not much to do here
                Log.e(TAG, "RpcError: " + rpcError.toString());
                arrived();
            }
        });
        return null;
    }

    private class UploadModelRequest extends ParametrizedStringRequest {

        private UploadableModel model;

        public UploadModelRequest(final UploadableModel model) {
            super(Method.POST,
                    Application.getInstance().getUrlForMethod(model.getUploadMethod()),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONUtil.ServerResponse serverResponse;
                            serverResponse = JSONUtil.parseServerResponse(response);
                            // A response without a JSON object, including an error response, marks
                            // the model UploadFailed so uploadAllPending picks it up again.
                            if (serverResponse.object != null) {
                                try {
                                    // The server's copy overwrites the local fields before the
                                    // status is set to Uploaded.
                                    model.parseFromJSON(serverResponse.object);
                                    model.setUploadStatus(UploadStatus.Uploaded);
                                } catch (RequiredFieldNotFoundException e) {
                                    model.setUploadStatus(UploadStatus.UploadFailed);
                                }
                            } else {
                                model.setUploadStatus(UploadStatus.UploadFailed);
                            }
                            model.update();
                            uploadAnswered();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            model.setUploadStatus(UploadStatus.UploadFailed);
                            model.update();
                            uploadAnswered();
                        }
                    });

            this.model = model;
            // Model fields are copied into the request parameters once, when the request is built,
            // so later edits to the model are not sent.
            model.feedMap(params);
            final User currentUser = User.getCurrentUser();
            if (currentUser != null) {
                // With no current user the request is still queued, only without login parameters.
                currentUser.feedLoginParameters(this);
            } else {
                Log.e(TAG, "current user is null!!!!");
            }
        }
    }
}

/*
 * Downloads changes to domain entities from the server and applies them to the local database.
 * run() first resolves the current user. sendRequest then posts to the updateAllDomains endpoint
 * with login parameters and either a full-download flag or the stored last download time. The
 * Volley response goes to parseResponse, which runs processList inside one DAO-session transaction
 * that inserts, updates or deletes each entity and bumps the counters read through the getters.
 * Every path ends in end(), which runs onFinish and releases the optional latch; a failure is kept
 * in exception rather than thrown.
 */
package software.telmevel.common.net;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.app.Application;
import software.telmevel.common.model.BasicModel;
import software.telmevel.common.model.Configuration;
import software.telmevel.common.model.DaoFinder;
import software.telmevel.common.model.Model;
import software.telmevel.common.model.RequiredFieldNotFoundException;
import software.telmevel.common.model.User;
import software.telmevel.common.model.WithUserListener;
import software.telmevel.common.util.Settings;

/**
 * This class is used to download server changes (domain classes). It is simple
 * usage is:
 * <pre>new ContentDownloader(onFinish, progressDialog).run();</pre>
 * The parameter {@code progressDialog} is optional and is used to show
 * how many entities are being processed.
 */
public class ContentDownloader {

    private static String TAG = ContentDownloader.class.getSimpleName();

    /**
     * Running tallies filled by processList. They are never reset, so running one instance twice
     * adds to the earlier counts. processed counts every array item handled, including new
     * entities skipped because they arrive disabled.
     */
    private int
            processed, inserted, updated, removed, error;

    /**
     * Set when the user lookup, the request or the transaction fails. It stays null on success,
     * and also when the server answers with anything other than a JSON array.
     */
    private Exception exception;

    private ProgressDialog progressDialog;

    /**
     * Optional latch, counted down once by end(). It has to be set before run() so the waiting
     * side is released when the download completes.
     */
    private CountDownLatch signal;

    private Runnable onFinish;

    public ContentDownloader() {
    }

    public ContentDownloader(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public ContentDownloader(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public ContentDownloader(Runnable onFinish, ProgressDialog progressDialog) {
        this.onFinish = onFinish;
        this.progressDialog = progressDialog;
    }

    /**
     * Function used to sync tests with download process
     * @param signal CountDownLatch
     */
    public void setSignal(CountDownLatch signal) {
        this.signal = signal;
    }

    public Exception getException() {
        return exception;
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public int getProcessed() {
        return processed;
    }

    public int getInserted() {
        return inserted;
    }

    public int getUpdated() {
        return updated;
    }

    public int getRemoved() {
        return removed;
    }

    public int getError() {
        return error;
    }

    /**
     * Each completion path of run reaches this once: user error, request error, or response
     * handled. Callbacks therefore fire after the work, never before it.
     */
    private void end() {
        if (onFinish != null) onFinish.run();
        if (signal != null) signal.countDown();
    }

    public void run() {
        // the first step will be to find out who is the current user and then
        //  send the request with the apropriate credentials
        User.withUser(new WithUserListener() {
            @Override
            public void success(User user) {
                sendRequest(user);
            }

            @Override
            public void error(RpcError error) {
                Log.e(TAG, "RpcError: " + error.toString());
                exception = new Exception("RpcError: " + error.toString());
                end();
            }
        });
    }

    private void sendRequest(User user) {
        ParametrizedStringRequest request;

        // The response and error listeners are the two ways this request finishes, and both lead
        // to end(). The retry policy set below starts with a 60000 ms timeout and allows up to 3
        // retries, each timeout growing by 1.5 times itself: 60000, 150000, 375000, then 937500
        // ms.
        request = new ParametrizedStringRequest(
                Request.Method.POST,
                Application.getInstance().getUrlForMethod("updateAllDomains"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        Toast.makeText(Application.getInstance(),
                                error.getMessage(), Toast.LENGTH_SHORT).show();
                        exception = error;
                        end();
                    }
                }
        );

        // increase the socket timeout
        request.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                3,
                1.5f));

        // add user login/password
        user.feedLoginParameters(request);

        Settings settings = Settings.getInstance();
        // With the full-download setting on, only the flag is sent. Otherwise the stored last
        // download time is sent instead. When no lastDownload row exists or its date is null,
        // neither parameter is sent.
        if (settings.getFullDownload()) {
            // make sure to add the full download parameter
            request.setParameter("fullDownload", "true");
        } else {
            // the server needs the last time we downloaded contents

            // first find the last time a download was done
            QueryBuilder<Configuration> queryBuilder;
            List<Configuration> results;
            queryBuilder = DaoFinder.getInstance()
                    .findDao("Configuration").queryBuilder();

            // The filter is built on a Property made by hand for the NAME column, so it must match
            // the Configuration table's column name.
            Property nameProperty = new Property(6, String.class, "name", false, "NAME");
            queryBuilder.where(nameProperty.eq("lastDownload"));
            results = queryBuilder.list();

            // Only the first matching row is used if several exist.
            if (results != null && results.size() > 0) {
                if (results.get(0).getDateValue() != null) {
                    request.setParameter("lastDownload",
                            results.get(0).getRpcStringFromDate(
                                    results.get(0).getDateValue()));
                }
            }
        }

        // The request is queued and runs asynchronously, so run() returns before the download has
        // finished.
        NetworkRequestManager.getInstance().addToRequestQueue(request);
    }

    private void parseResponse(String response) {
        final JSONUtil.ServerResponse serverResponse = JSONUtil.parseServerResponse(response);
        // Only a JSON array body is processed. An object, a server error reply or an unparseable
        // body reaches end() with nothing changed and no exception recorded.
        if (serverResponse.list != null) {
            AbstractDaoSession session;
            session = Application.getInstance().getDaoSession();

            try {
                // callInTx wraps all processing in one transaction. An exception escaping
                // processList rolls back every change from this response, and the full-download
                // flag is cleared only after the whole list has been applied.
                session.callInTx(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        processList(serverResponse.list);
                        Settings.getInstance().setFullDownload(false);
                        return null;
                    }
                });
            } catch (Exception e) {
                exception = e;
                Log.e(TAG, "Error processing downloaded information", e);
            } finally {
                // In finally so that end() runs whether the transaction committed or failed.
                end();
            }
        } else {
            end();
        }
    }

    /**
     * A missing id or domainClassName, or an unknown class name, throws out of the loop and aborts
     * the whole transaction. Model-level problems inside the per-item try are only counted as
     * errors.
     */
    private void processList(JSONArray jsonArray) throws JSONException,
            ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        Log.i(TAG, "Processing list of " + jsonArray.length() + " remote objects");

        JSONObject jsonObject;
        long serverId;
        String className, lastClassName = null;

        // objects used to perfom database operations on the entities in
        //   the response
        AbstractDao<Model,Long> dao = null;
        Class<Model> modelClass = null;

        // The progress bar runs from 0 to the number of items in the array.
        if (progressDialog != null) {
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(jsonArray.length());
        }

        DaoFinder daoFinder = DaoFinder.getInstance();

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = jsonArray.getJSONObject(i);
            serverId = jsonObject.getLong("id");
            className = jsonObject.getString("domainClassName");

            // The model class and DAO are looked up again only when the class name changes between
            // consecutive items. For the class sequence A, A, B, A there are three lookups, so a
            // server that groups items by class needs fewer lookups.
            if (dao == null || !lastClassName.equals(className)) {
                Log.i(TAG, "Processing entities of type: " + className);
                //noinspection unchecked
                modelClass = (Class<Model>) daoFinder.findModelClass(className);
                dao = daoFinder.findDao(className);
                lastClassName = className;
            }

            // Matches on the SERVER_ID column; every downloaded entity table must have it at the
            // property index of Model.serverIdProperty.
            List<Model> results = dao.queryBuilder().where(
                    Model.serverIdProperty.eq(serverId)).limit(1).list();

            try {
                if (results != null && results.size() > 0) {
                    // local object already exist then update it
                    Model modelInstance = results.get(0);
                    // The existing row is refreshed from the JSON first, so the disabled date
                    // checked next is the one just received.
                    modelInstance.parseFromJSON(jsonObject);
                    if (((BasicModel) modelInstance).getDateDisabled() != null) {
                        // A disabled entity is deleted with its tree rather than updated.
                        modelInstance.deleteTree();
                        removed++;
                    } else {
                        dao.update(modelInstance);
                        // Children are parsed only once the parent row has been written.
                        modelInstance.parseChildrenFromJSON(jsonObject);
                        updated++;
                    }
                } else {
                    // we need to create a new local object
                    Model modelInstance = modelClass.newInstance();
                    modelInstance.parseFromJSON(jsonObject);
                    // A new entity that already arrives disabled is never stored. It counts only
                    // toward processed, not inserted, removed or error.
                    if (((BasicModel) modelInstance).getDateDisabled() == null) {
                        dao.insert(modelInstance);
                        modelInstance.parseChildrenFromJSON(jsonObject);
                        inserted++;
                    }
                }

                // WARNING!! it's not the same Application class (the same package and
                //   class name but in different modules)
                software.telmevel.culearn.Application.getInstance().clearCache();

            } catch (RequiredFieldNotFoundException |
                    InstantiationException | IllegalAccessException e) {
                // A per-item failure is logged and counted, and the loop goes on. The transaction
                // still commits the other items.
                Log.e(TAG, "Error processing model", e);
                error++;
            }

            if (progressDialog != null) {
                // Progress uses the 0-based index. For 3 items it shows 0, 1, 2, and the line
                // after the loop sets it to 3.
                progressDialog.setProgress(i);
            }

            // Incremented for every item, including those that failed or were skipped.
            processed++;
        }

        if (progressDialog != null) {
            progressDialog.setProgress(jsonArray.length());
        }

        Log.i(TAG, "Finished (processed: " + processed
                + ", inserted: " + inserted
                + ", updated: " + updated
                + ", removed: " + removed
                + ", error: " + error);
    }
}

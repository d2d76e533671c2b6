/*
 * Keeps one local user row in a greenDAO store and talks to the server to register, log in and
 * change the password. withUser is the main entry point. It reuses the first stored row or creates
 * and inserts an anonymous one, then registers it if it has no positive server id. Each request is
 * a Volley POST. Its response listener parses the reply with JSONUtil, copies the fields into the
 * user with parseFromJSON, writes the row back and calls the WithUserListener. The static
 * lastRpcError, lastVolleyError and staticSignal fields are shared by all requests, so a waiting
 * thread can read the latest result after the latch drops.
 */
package software.telmevel.common.model;

import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.greenrobot.dao.AbstractDao;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

import software.telmevel.common.app.Application;
import software.telmevel.common.net.JSONUtil;
import software.telmevel.common.net.NetworkRequestManager;
import software.telmevel.common.net.Parametrized;
import software.telmevel.common.net.ParametrizedStringRequest;
import software.telmevel.common.net.RpcError;
import software.telmevel.common.util.DeviceId;

public abstract class User extends Model implements BasicModel {

    /**
     * Null after a successful response. NoResult when the reply has no object or lacks a required
     * field, and the server's own error otherwise. On a transport failure it becomes ServerError,
     * but only while staticSignal is set.
     */
    public static RpcError lastRpcError;
    public static VolleyError lastVolleyError;
    /**
     * An optional latch that is counted down after every response callback and on withUser's
     * already-registered path. Set it before starting a request so a test or background thread can
     * await completion; when it is null, nothing is counted down.
     */
    public static CountDownLatch staticSignal;
    private static String TAG = User.class.getSimpleName();

    public static void setStaticSignal(CountDownLatch staticSignal) {
        User.staticSignal = staticSignal;
    }

    /**
     * A server id of 0 means the user is not yet registered, so it returns null without querying.
     * Otherwise it matches on serverId with a limit of one row and returns null when nothing
     * matches.
     */
    public static User getByServerId(long serverId) {
        if (serverId == 0) {
            return null;
        }

        User user = null;

        AbstractDao dao = DaoFinder.getInstance().findDao("User");
        assert dao != null;
        List<User> list = dao.queryBuilder().where(Model.serverIdProperty.eq(serverId)).limit(1).list();
        if (list != null && list.size() > 0) {
            user = list.get(0);
        }

        return user;
    }

    /**
     * There are three cases. With no stored user, an anonymous one is created, inserted and
     * registered. A stored user whose server id is null or not positive is registered as is.
     * Otherwise success is called at once on the caller's thread, while the two register paths
     * report later from the response callbacks.
     */
    public static void withUser(final WithUserListener listener) {
        User user = getCurrentUser();
        if (user != null) {
            if (user.getServerId() == null || user.getServerId() <= 0) {
                sendCreateUser(user, "ANONYMOUS_PASSWORD_PLACEHOLDER", listener);
            } else {
                Log.i(TAG, "User is logged in with id: " + user.getServerId());
                listener.success(user);
                if (staticSignal != null) {
                    staticSignal.countDown();
                }
            }
        } else {
            sendCreateUser(createAnonymousUser(), "ANONYMOUS_PASSWORD_PLACEHOLDER", listener);
        }
    }

    /**
     * The device id is sent under both deviceId and user_deviceId. The device name is the build
     * brand and model joined by " - ", and deviceType is always "android".
     */
    private static void feedDeviceParameters(Parametrized parametrized) {
        String deviceId = DeviceId.getDeviceId();
        parametrized.setParameter("deviceId", deviceId);
        parametrized.setParameter("user_deviceId", deviceId);
        parametrized.setParameter("deviceName", Build.BRAND + " - " + Build.MODEL);
        parametrized.setParameter("deviceType", "android");
        parametrized.setParameter("osVersion", Build.VERSION.RELEASE);
    }

    /**
     * The endpoint follows the anonymous flag: registerFree for anonymous users, register
     * otherwise. On success the row is updated rather than inserted, so the user must already be
     * stored, as createAnonymousUser and getCurrentUser ensure.
     */
    public static void sendCreateUser(final User user, String password, final WithUserListener listener) {
        Log.i(TAG, "Requesting register, anonymous: " + user.getAnonymous());

        ParametrizedStringRequest request = new ParametrizedStringRequest(Request.Method.POST, Application.getInstance().getUrlForMethod(user.getAnonymous() ? "registerFree" : "register"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONUtil.ServerResponse serverResponse = JSONUtil.parseServerResponse(response);
                // Success needs both NoError and a parsed object; a NoError reply without an
                // object falls to the else branch and is reported as NoResult.
                if (serverResponse.rpcError == RpcError.NoError && serverResponse.object != null) {
                    try {
                        user.parseFromJSON(serverResponse.object);
                        AbstractDao dao = DaoFinder.getInstance().findDao("User");
                        assert dao != null;
                        dao.update(user);

                        listener.success(user);
                        lastRpcError = null;
                        lastVolleyError = null;
                    } catch (RequiredFieldNotFoundException e) {
                        lastVolleyError = null;
                        lastRpcError = RpcError.NoResult;
                        listener.error(RpcError.NoResult);
                    }
                } else {
                    // For example, NoError with a null object gives NoResult, while any other
                    // error code, such as one sent by the server, is passed through unchanged.
                    RpcError rpcError = serverResponse.rpcError != RpcError.NoError ? serverResponse.rpcError : RpcError.NoResult;
                    listener.error(rpcError);
                    lastRpcError = rpcError;
                    lastVolleyError = null;
                }
                // The countdown comes after the listener call and the error fields are set, so a
                // thread released from await sees the final lastRpcError.
                if (staticSignal != null) {
                    staticSignal.countDown();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley-level failure, such as a timeout after all retries or no connection, is
                // reported as ServerError whatever its cause.
                Log.e(User.class.getSimpleName(), "Response error");
                listener.error(RpcError.ServerError);
                if (staticSignal != null) {
                    lastRpcError = RpcError.ServerError;
                    lastVolleyError = error;
                    staticSignal.countDown();
                }
            }
        });

        // The same uuid is sent twice, as user_uuid and as uuid.
        request.setParameter("username", user.getUsername());
        request.setParameter("user_uuid", user.getUuid());
        request.setParameter("password", password);
        request.setParameter("locale", user.getLocale());
        request.setParameter("name", user.getName());
        request.setParameter("surname", user.getSurname());
        request.setParameter("mobilePhoneNumber", user.getMobilePhoneNumber());
        request.setParameter("timeZone", user.getTimeZone());
        request.setParameter("anonymous", user.getAnonymous() ? "true" : "false");
        request.setParameter("uuid", user.getUuid());

        feedDeviceParameters(request);

        // Volley grows the timeout by the backoff factor on each of the 3 retries: 60 s, then 60 +
        // 90 = 150 s, then 375 s, then 937.5 s, giving four attempts in all.
        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 3, 1.5f));
        NetworkRequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * User is abstract, so the concrete class registered under "User" is built by reflection. The
     * username is the device id, the names are fixed filler, serverId 0 marks the user as
     * unregistered and a random UUID identifies it. It is inserted at once so later DAO updates
     * find the row.
     */
    private static User createAnonymousUser() {
        Log.i(TAG, "Creating new anonymous user");

        User user = null;
        String deviceId = DeviceId.getDeviceId();
        Class userClass = DaoFinder.getInstance().findModelClass("User");

        try {
            user = (User) userClass.newInstance();
            user.setUsername(deviceId);
            user.setLocale(Locale.getDefault().toString());
            user.setEnabled(true);
            user.setAccountExpired(false);
            user.setAccountLocked(false);
            user.setPasswordExpired(false);
            user.setName("anonymous");
            user.setSurname("anonymous");
            user.setMobilePhoneNumber("+34");
            user.setTimeZone(TimeZone.getDefault().getID());
            user.setAnonymous(true);
            user.setServerId(0L);
            user.setUuid(UUID.randomUUID().toString());

            AbstractDao dao = DaoFinder.getInstance().findDao("User");
            assert dao != null;
            dao.insert(user);
        } catch (InstantiationException | IllegalAccessException e) {
            // On a reflection failure null is returned; the assert only stops execution when
            // assertions are enabled.
            e.printStackTrace();
            assert false;
            user = null;
        }

        return user;
    }

    /**
     * The first row of loadAll is taken as the current user, so the table is treated as holding a
     * single user. An empty or null list gives null.
     */
    public static User getCurrentUser() {
        User user = null;

        AbstractDao dao = DaoFinder.getInstance().findDao("User");
        assert dao != null;

        List<User> userList = dao.loadAll();
        if (userList != null && userList.size() > 0) {
            user = userList.get(0);
            Log.d(TAG, "getCurrentUser(): found, with id: " + user.getServerId());
        } else {
            Log.i(TAG, "No user in local database");
        }

        return user;
    }

    /**
     * These accessors are implemented by the concrete subclass. They are read by the request
     * builders and written by parseFromJSON and createAnonymousUser.
     */
    public abstract String getLocale();

    public abstract void setLocale(String locale);

    public abstract String getUsername();

    public abstract void setUsername(String username);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getSurname();

    public abstract void setSurname(String surname);

    public abstract String getMobilePhoneNumber();

    public abstract void setMobilePhoneNumber(String mobilePhoneNumber);

    public abstract String getTimeZone();

    public abstract void setTimeZone(String timeZone);

    public abstract boolean getEnabled();

    public abstract void setEnabled(boolean enabled);

    public abstract Boolean getAccountExpired();

    public abstract void setAccountExpired(Boolean accountExpired);

    public abstract Boolean getAccountLocked();

    public abstract void setAccountLocked(Boolean accountLocked);

    public abstract Boolean getPasswordExpired();

    public abstract void setPasswordExpired(Boolean passwordExpired);

    public abstract boolean getAnonymous();

    public abstract void setAnonymous(boolean anonymous);

    /**
     * With a null password the stored user's uuid is sent in its place; with no stored user, only
     * the username and device parameters go out. On success an empty table gets a new row, while
     * an existing row is overwritten with the server data, so logging in as another account
     * replaces the stored user in place.
     */
    public static void login(String username, String password, final WithUserListener listener) {
        ParametrizedStringRequest request = new ParametrizedStringRequest(Request.Method.POST, Application.getInstance().getUrlForMethod("login"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONUtil.ServerResponse serverResponse = JSONUtil.parseServerResponse(response);
                if (serverResponse.rpcError == RpcError.NoError && serverResponse.object != null) {
                    try {
                        AbstractDao dao = DaoFinder.getInstance().findDao("User");
                        assert dao != null;
                        User user = getCurrentUser();

                        if (user == null) {
                            // The reflection exceptions are caught below and reported as NoResult,
                            // like a missing required field.
                            user = (User) DaoFinder.getInstance().findModelClass("User").newInstance();
                            user.parseFromJSON(serverResponse.object);
                            dao.insert(user);
                        } else {
                            user.parseFromJSON(serverResponse.object);
                            dao.update(user);
                        }

                        listener.success(user);
                        lastRpcError = null;
                        lastVolleyError = null;
                    } catch (RequiredFieldNotFoundException | InstantiationException | IllegalAccessException e) {
                        lastVolleyError = null;
                        lastRpcError = RpcError.NoResult;
                        listener.error(RpcError.NoResult);
                    }
                } else {
                    RpcError rpcError = serverResponse.rpcError != RpcError.NoError ? serverResponse.rpcError : RpcError.NoResult;
                    listener.error(rpcError);
                    lastRpcError = rpcError;
                    lastVolleyError = null;
                }
                if (staticSignal != null) {
                    staticSignal.countDown();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(User.class.getSimpleName(), "Response error");
                listener.error(RpcError.ServerError);
                if (staticSignal != null) {
                    lastRpcError = RpcError.ServerError;
                    lastVolleyError = error;
                    staticSignal.countDown();
                }
            }
        });

        request.setParameter("user_username", username);
        if (password != null) {
            request.setParameter("user_password", password);
        } else {
            User user = getCurrentUser();
            if (user != null) {
                request.setParameter("user_uuid", user.getUuid());
            }
        }

        feedDeviceParameters(request);

        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 3, 1.5f));
        NetworkRequestManager.getInstance().addToRequestQueue(request);
    }

    /**
     * The user is identified by uuid only. Both new-password fields are sent so the server can
     * check that they match, and the reply refreshes and stores the user the same way registration
     * does.
     */
    public static void changePassword(final User user, String newPassword, String repeatNewPassword, String currentPassword, final WithUserListener listener) {
        Log.i(TAG, "Requesting change password, user: " + user.getName());

        ParametrizedStringRequest request = new ParametrizedStringRequest(Request.Method.POST, Application.getInstance().getUrlForMethod("updatePassword"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONUtil.ServerResponse serverResponse = JSONUtil.parseServerResponse(response);
                if (serverResponse.rpcError == RpcError.NoError && serverResponse.object != null) {
                    try {
                        user.parseFromJSON(serverResponse.object);
                        AbstractDao dao = DaoFinder.getInstance().findDao("User");
                        assert dao != null;
                        dao.update(user);

                        listener.success(user);
                        lastRpcError = null;
                        lastVolleyError = null;
                    } catch (RequiredFieldNotFoundException e) {
                        lastVolleyError = null;
                        lastRpcError = RpcError.NoResult;
                        listener.error(RpcError.NoResult);
                    }
                } else {
                    RpcError rpcError = serverResponse.rpcError != RpcError.NoError ? serverResponse.rpcError : RpcError.NoResult;
                    listener.error(rpcError);
                    lastRpcError = rpcError;
                    lastVolleyError = null;
                }
                if (staticSignal != null) {
                    staticSignal.countDown();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(User.class.getSimpleName(), "Response error");
                listener.error(RpcError.ServerError);
                if (staticSignal != null) {
                    lastRpcError = RpcError.ServerError;
                    lastVolleyError = error;
                    staticSignal.countDown();
                }
            }
        });

        request.setParameter("user_uuid", user.getUuid());
        request.setParameter("newPassword", newPassword);
        request.setParameter("repeatPassword", repeatNewPassword);
        request.setParameter("currentPassword", currentPassword);

        feedDeviceParameters(request);

        request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 3, 1.5f));
        NetworkRequestManager.getInstance().addToRequestQueue(request);
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws RequiredFieldNotFoundException {
        super.parseFromJSON(jsonObject);
        try {
            setLocale(JSONUtil.optString(jsonObject, "locale", "es_ES"));
            setName(jsonObject.getString("name"));
            setUsername(jsonObject.getString("username"));
            setSurname(jsonObject.getString("surname"));
            setMobilePhoneNumber(JSONUtil.optString(jsonObject, "mobilePhoneNumber", null));
            setTimeZone(JSONUtil.optString(jsonObject, "timeZone", null));
            setEnabled(jsonObject.optBoolean("enabled", true));
            setAccountExpired(jsonObject.optBoolean("accountExpired", false));
            setAccountLocked(jsonObject.optBoolean("accountLocked", false));
            setPasswordExpired(jsonObject.optBoolean("passwordExpired", false));
        } catch (JSONException e) {
            throw new RequiredFieldNotFoundException(e);
        }
    }

    /**
     * An instance counterpart for other requests that adds the username, the uuid and the device
     * id, but only under user_deviceId and without the other device fields.
     */
    public void feedLoginParameters(Parametrized parametrized) {
        parametrized.setParameter("user_username", getUsername());
        parametrized.setParameter("user_uuid", getUuid());

        String deviceId = DeviceId.getDeviceId();
        parametrized.setParameter("user_deviceId", deviceId);
    }
}

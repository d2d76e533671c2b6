/*
 * Sets up the process-wide application object. onCreate stores itself in a static field, loads
 * settings from the default.properties asset, chooses storage folders and a server base URL, and
 * lets the subclass open its database. It then registers itself in the Registry under REGISTRY_KEY
 * before Settings and the subclass's DAO registrations run. The order matters because
 * setupServerURL reads the properties loaded just before it, and getUrlForMethod joins that base
 * URL with a method name. The push-messaging part checks Google Play Services, reuses a stored
 * registration ID when it matches the current app version, and otherwise registers on a background
 * task, stores the ID and hands it to the subclass for the backend.
 */
package software.telmevel.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.dao.AbstractDaoSession;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import software.telmevel.common.util.Registry;
import software.telmevel.common.util.Settings;

public abstract class Application extends android.app.Application {

	public static final String REGISTRY_KEY = "android://app";
	/**
	 * Set in onCreate, so getInstance returns null until the platform has created this object.
	 */
	protected static Application mInstance;
	/**
	 * Callers keep this current through setCurrentActivity, and checkPlayServices uses it as the
	 * parent of its error dialog.
	 */
	protected Activity mCurrentActivity = null;
	protected SQLiteDatabase database;
	protected Properties properties;
	protected String serverURL;
	protected File imageCacheFolder;
	protected File documentFolder;
	private static String TAG = Application.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Properties load first because setupServerURL reads server.url from them and the
		// background registration later reads gcm.sender.id.
		loadDefaultProperties();
		configureApplicationFolders();
		setupServerURL();
		initializeDatabase();
		Registry.getInstance().register(REGISTRY_KEY, this);
		Settings.register();
		registerDaosAndEntities();
	}

	public static Application getInstance() {
		return mInstance;
	}

	public File getImageCacheFolder() {
		return imageCacheFolder;
	}

	public File getDocumentFolder() {
		return documentFolder;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Plain concatenation, which works because setupServerURL makes a configured base end in a
	 * slash: base "api/" and method "login" give "api/login".
	 */
	public String getUrlForMethod(String method) {
		return serverURL + method;
	}

	public Activity getCurrentActivity() {
		return mCurrentActivity;
	}

	public void setCurrentActivity(Activity mCurrentActivity) {
		this.mCurrentActivity = mCurrentActivity;
	}

	public abstract AbstractDaoSession getDaoSession();

	/**
	 * Resolves the subclass's database name through the platform Context.getDatabasePath, giving
	 * the file in the app's database directory.
	 */
	public File getDatabasePath() {
		return getDatabasePath(getDatabaseName());
	}

	protected abstract String getDatabaseName();

	protected void configureApplicationFolders() {
		// The platform returns null here when external storage is not available; documentFolder is
		// always the internal files directory.
		imageCacheFolder = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		documentFolder = this.getFilesDir();
	}

	protected abstract void registerDaosAndEntities();

	protected abstract void initializeDevelopmentDatabase();

	protected abstract void initializeDatabase();

	/**
	 * Any failure to open or parse the asset is swallowed, and properties is assigned only after
	 * the asset has opened. The stream is closed in finally whether or not loading succeeded.
	 */
	protected void loadDefaultProperties() {
		InputStream is = null;
		try {
			is = getAssets().open("default.properties");
			properties = new Properties();
			properties.load(is);
		} catch (Exception ex) {
			/* Eat it */
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Without server.url the subclass default is used. Otherwise a missing trailing slash is
	 * added, so "x/api" becomes "x/api/". The result is parsed as a URL only to check its form,
	 * and the default is used instead when it is malformed.
	 */
	protected void setupServerURL() {
		String urlBase = properties.getProperty("server.url");
		if (urlBase == null) {
			Log.i(TAG, "No server.url provided, using default: "
					+ getDefaultServerURL());
			serverURL = getDefaultServerURL();
		} else {
			if (urlBase.endsWith("/")) {
				serverURL = urlBase;
			} else {
				serverURL = urlBase + "/";
			}
			try {
				URL url = new URL(serverURL);
			} catch (MalformedURLException ex) {
				Log.e(TAG, "server.url is a malformed url (" + serverURL
						+ "), using default: " + getDefaultServerURL());
				serverURL = getDefaultServerURL();
			}
		}
	}

	protected abstract String getDefaultServerURL();

	/* Push notification and google cloud messaging */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	protected GoogleCloudMessaging gcm;
	protected String registrationId;

	public abstract void handlePushMessage(Bundle extras);

	/**
	 * Only logs when Play Services is unavailable. A stored ID that is still valid skips
	 * registration, and an empty one starts the background registration.
	 */
	public void registerPushServices() {
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			registrationId = getRegistrationId(this);

			if (registrationId.isEmpty()) {
				registerInBackground();
			}
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	/**
	 * Returns true only for ConnectionResult.SUCCESS. For a user-recoverable error it also shows
	 * the platform's resolution dialog over the current activity, with
	 * PLAY_SERVICES_RESOLUTION_REQUEST as the request code.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode,
						getCurrentActivity(),
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
			}
			return false;
		}
		return true;
	}

	private void storeRegistrationId(Context context, String regId) {
		Settings.getInstance().setRegistrationId(getAppVersion(context), regId);
	}

	/**
	 * Returns an empty string when nothing is stored or when the stored app version differs from
	 * the installed versionCode, which forces a new registration after each upgrade.
	 */
	private String getRegistrationId(Context context) {
		String registrationId = Settings.getInstance().getRegistrationId();
		if (registrationId.isEmpty()) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		int registeredVersion = Settings.getInstance().getAppVersion();
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	protected abstract void sendRegistrationIdToBackend();

	/**
	 * Runs register off the main thread. The ID is stored with the current version before
	 * sendRegistrationIdToBackend runs, and an IOException only produces a log message, so nothing
	 * is stored.
	 */
	private void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg;
				try {
					// registerPushServices normally sets gcm already; this covers a task that
					// finds it unset.
					if (gcm == null) {
						gcm = GoogleCloudMessaging
								.getInstance(Application.this);
					}
					registrationId = gcm.register(getProperty("gcm.sender.id"));
					msg = "Device registered";

					storeRegistrationId(Application.this, registrationId);
					// Send the registration ID to the backend
					sendRegistrationIdToBackend();
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(TAG, msg);
			}
		}.execute(null, null, null);
	}

	/**
	 * Reads the versionCode of this package and rethrows a missing-package error as an unchecked
	 * exception.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

}

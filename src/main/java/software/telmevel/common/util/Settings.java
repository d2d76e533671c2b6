package software.telmevel.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import software.telmevel.common.app.Application;

public class Settings {
	public static final String PREFS_NAME = "Settings";
	public static final String REGISTRY_KEY = "app://settings";

	public static void register() {
		if (Registry.getInstance().lookUp(REGISTRY_KEY) == null) {
			Registry.getInstance().register(REGISTRY_KEY, new Settings());			
		}
	}
	
	public static Settings getInstance() {
		return (Settings) Registry.getInstance().lookUp(REGISTRY_KEY);
	}

	private SharedPreferences settings;

	/**
	 * This needs the application instance to exist already.
	 */
	private Settings() {
		settings = Application.getInstance().getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
	}
	
	protected String getPrefsName() {
		return Settings.PREFS_NAME;
	}
	
	/**
	 * Defaults to false when the flag was never written.
	 */
	public boolean getFullDownload() {
		return settings.getBoolean("fullDownload", false);
	}
	
	public void setFullDownload(boolean fullDownload) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("fullDownload", fullDownload);
		editor.apply();
	}
	
	/**
	 * Writes the version and the id through one editor so they change together. apply() updates
	 * the in-memory values at once and writes to disk in the background.
	 */
	public void setRegistrationId(int appVersion, String id) {
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("app.version", appVersion);
		editor.putString("registration.id", id);
		editor.apply();
	}
	
	public String getRegistrationId() {
		// Returns an empty string, not null, when no id has been stored.
		return settings.getString("registration.id", "");
	}
	
	public int getAppVersion() {
		// Integer.MIN_VALUE when never set, so it won't match a positive version code.
		return settings.getInt("app.version", Integer.MIN_VALUE);
	}
}

/*
 * Wraps the app's private "culearn" SharedPreferences as a single shared instance, with typed
 * getters and setters for each stored setting.
 */
package software.telmevel.culearn.util;

import android.app.Activity;
import android.content.SharedPreferences;

import software.telmevel.culearn.Application;

public class Settings {
	public static final String PREFS_NAME="culearn";
	private SharedPreferences settings;
	/**
	 * Created when the class loads, so Application.getInstance() must already be available by
	 * then.
	 */
	private static Settings instance = new Settings();

	private Settings() {
		settings=Application.getInstance().getSharedPreferences(PREFS_NAME,
				Activity.MODE_PRIVATE);
	}

	public static Settings getInstance() {
		return instance;
	}

    /**
     * Returns false when nothing has been saved.
     */
    public boolean getFullDownload(){
        return settings.getBoolean("fullDownload", false);
    }

    public void setFullDownload(boolean value){
        SharedPreferences.Editor editor=settings.edit();
        editor.putBoolean("fullDownload",value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }



    /**
     * Saved in a single edit, so the ID and the app version it was obtained under are stored as a
     * pair.
     */
    public void setRegistrationId(int appVersion, String id) {
        SharedPreferences.Editor editor=settings.edit();
        editor.putInt("app.version", appVersion);
        editor.putString("registration.id",id);
        editor.apply();
    }

    public String getRegistrationId() {
        return settings.getString("registration.id", "");
    }

    public int getAppVersion() {
        // Integer.MIN_VALUE means no version was ever stored.
        return settings.getInt("app.version", Integer.MIN_VALUE);
    }
}

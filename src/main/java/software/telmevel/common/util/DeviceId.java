/*
 * Returns a string that identifies the device: the Android secure ANDROID_ID, or the Wi-Fi
 * adapter's MAC address from WifiManager when that ID is null. It reads both through the culearn
 * Application instance, so that instance must already exist.
 */
package software.telmevel.common.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;

import software.telmevel.culearn.Application;

public class DeviceId {
	public static String getDeviceId() {
	    Application app = Application.getInstance();
        String deviceId = Secure.getString(app.getContentResolver(), Secure.ANDROID_ID);
        if (deviceId == null) {
        	WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        	deviceId = wm.getConnectionInfo ().getMacAddress();
        }
        
        return deviceId;
	}
}

/*
 * Static helpers for device and app identity, typed access to one private SharedPreferences file,
 * and checks for connectivity and running services. All preference helpers open the same file
 * whose login keys SendRequest removes on logout, so a key read or saved here is the same one that
 * logout clears. The constructor does nothing.
 */
package com.garrenix.falconi.Storage;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

public class CommonObjects {
    public CommonObjects(Context context) {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context mContext) {
        String deviceId = "";
        // ANDROID_ID is scoped per device, and on newer Android per signing key and user, so it
        // may differ between apps and change after a factory reset.
        deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static int getPlatformVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersion() {
        // Hard-coded, not read from the package manifest, so it must be updated by hand with each
        // release.
        return "1.9.4";
    }

    /**
     * The type of defaultValue picks the typed getter, e.g. passing 0 reads an int and passing ""
     * reads a String. A null or otherwise-typed default returns null. A String[] default returns
     * the stored String when the key exists, otherwise the array itself. Reading a key stored
     * under a different type throws ClassCastException.
     */
    public static Object getSharedPreferences(Context context, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        Object dataSet = null;
        if (defaultValue instanceof Boolean) {
            dataSet = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            dataSet = prefs.getInt(key, (int) defaultValue);
        } else if (defaultValue instanceof String) {
            dataSet = prefs.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof String[]) {
            dataSet = prefs.contains(key) ? prefs.getString(key, null) : defaultValue;
        }
        return dataSet;
    }

    public static boolean hasSharedPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        if (prefs.contains(key))
            return true;
        else
            return false;
    }

    public static void removeSharedPreference(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        // apply() writes asynchronously, unlike the clear and save helpers below, which use
        // blocking commit().
        if (prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * Removes every key in the file, including any login data.
     */
    public static void clearSharedPreferences(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Only Boolean, Integer and String values are stored; any other type, including null, leaves
     * the file unchanged although commit() still runs.
     */
    public static void saveSharedPreferences(Context context, String key, Object value) {
        SharedPreferences prefs = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        editor.commit();
    }

    /**
     * Reports only that a network is connected, not that the internet is reachable; the app needs
     * the network-state permission for this call.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On recent Android versions getRunningServices returns only the caller's own services,
        // which suffices for checking a service of this app.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

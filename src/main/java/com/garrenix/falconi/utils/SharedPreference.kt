package com.garrenix.falconi.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Reads and writes the "Falconi-demo" preferences, the file the rest of the app reads raw, so each
 * key is the raw name used there. KEY_LANGUAGE is the one exception: the language choice lives in
 * the default preferences, where the screens and BaseActivity read it, and is read from there.
 */
class SharedPreference(private val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE)

    fun save(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun save(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun getValueString(key: String): String {
        val source = if (key == KEY_LANGUAGE) PreferenceManager.getDefaultSharedPreferences(context) else prefs
        return source.getString(key, "") ?: ""
    }

    fun getValueBoolean(key: String): Boolean {
        return prefs.getBoolean(key, false)
    }

    companion object {
        val KEY_USERNAME = "userName"
        val KEY_AUTH_TOKEN = "auth_token"
        val KEY_USER_ID = "user_id"
        val KEY_PASSWORD = "password"
        val KEY_USER_INFO = "user_info"
        val KEY_IS_BIOMETRIC = "isBiometric"
        val KEY_IS_FIRST_BIOMETRIC = "isFirstBiometric"
        val KEY_BIOMETRIC_USERNAME = "biometricUsername"
        val KEY_BIOMETRIC_PASSWORD = "biometricPassword"
        val KEY_DEVICE_TOKEN = "DeviceToken"
        val KEY_LANGUAGE = "language"
    }
}

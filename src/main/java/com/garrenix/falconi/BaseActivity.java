package com.garrenix.falconi;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

/**
 * Base of the login, sign-up and main screens. It applies the "language" chosen in
 * LocalizationDialog ("en" or "ur", default "en") to the activity's resources, so values-ur
 * strings show and Urdu lays out right to left.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Locale locale = new Locale(PreferenceManager.getDefaultSharedPreferences(base).getString("language", "en"));
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        super.attachBaseContext(base.createConfigurationContext(configuration));
    }
}

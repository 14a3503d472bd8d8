/*
 * Launch screen that decides where the app starts: onboarding on first run, login when no session
 * is cached, or MainActivity rebuilt from the cached login reply in the "Falconi-demo"
 * preferences. The shared Global is reset first and then filled in moveAhead with the user name,
 * vehicle list and moreVehicles flag. Push-notification extras read in onCreate are passed to
 * MainActivity so it can open the right screen.
 */
package com.garrenix.falconi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements ResponseInterface {
    String TAG = SplashActivity.class.getCanonicalName();
    SharedPreferences sharedPreferences;
    Global globalvars;
    String username, password, auth_token;
    status_msg current_status;
    /**
     * An empty notifyType means the app was not opened from a notification; moveAhead checks this
     * before adding any action extras.
     */
    String notifyType = "";
    String vrn = "";
    String webUrl = "";
    int serviceID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // Extras are present when a notification starts the activity; "vrn" takes priority over
        // "WebUrl".
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("click_action")) {
                notifyType = getIntent().getExtras().getString("click_action");
            }
            if (getIntent().getExtras().containsKey("vrn")) {
                vrn = getIntent().getExtras().getString("vrn");
                // service_typeid is read only when vrn is present and is parsed from the extra's
                // string form.
                serviceID = Integer.parseInt(getIntent().getExtras().get("service_typeid").toString());
                Log.d(TAG, "vrn: " + vrn);
            } else if (getIntent().getExtras().containsKey("WebUrl")) {
                webUrl = getIntent().getExtras().getString("WebUrl");
                Log.d(TAG, "WebUrl: " + webUrl);
            }
        }

        sharedPreferences = getSharedPreferences("Falconi-demo", MODE_PRIVATE);
        globalvars = (Global) Global.getAppContext();
        current_status = new status_msg();
        // The reset happens before moveAhead adds vehicles to Global.current_user.
        globalvars.clear_global_values();

        hideSystemUI();
        // The flag defaults to true, so a fresh install shows onboarding after a one-second delay
        // and login() is not called on that path.
        if (sharedPreferences.getBoolean("isShowOnBoarding", true)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                startActivity(new Intent(this, OnBoardingScreen.class));
                finish();
            }, 1000);
        } else {
            login();
        }
    }

    private void login() {
        username = sharedPreferences.getString("user_id", "");
        password = sharedPreferences.getString("password", "");
        auth_token = sharedPreferences.getString("auth_token", "");

        // Both a token and the cached user_info reply are needed; if either is empty, login opens.
        if (auth_token.isEmpty() || sharedPreferences.getString("user_info", "").isEmpty()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            moveAhead();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void moveAhead() {
        try {
            // The cached reply is parsed by Gson into plain objects, where numbers become doubles,
            // so a numeric status of 0 is read back as "0.0", the value checked below.
            Object obj = new Gson().fromJson(sharedPreferences.getString("user_info", ""), Object.class);
            JSONObject json_data = new JSONObject(new Gson().toJson(obj));

            current_status.status_code = json_data.getString("status_code");
            current_status.status_description = json_data.getString("status_description");
            if (current_status.status_code.equals("0.0")) {
                JSONObject user_info = json_data.getJSONObject("user");
                globalvars.current_user.setUsername(user_info.getString("username"));
                auth_token = user_info.getString("auth_token");

                // Only the presence of the "count" key matters, not its value; Speed_rep uses this
                // flag to decide whether to open the vehicle picker.
                if (user_info.has("count"))
                    globalvars.moreVehicles = true;
                else
                    globalvars.moreVehicles = false;

                JSONArray vehicles = user_info.getJSONArray("vehicles");
                if (vehicles != null) {
                    for (int i = 0; i < vehicles.length(); i++) {
                        globalvars.current_user.vehicles.add(vehicles.get(i).toString());
                    }

                }

                // The token from the cached reply is written back to preferences, where other
                // screens read it.
                if (!auth_token.equals("")) {
                    this.getSharedPreferences("Falconi-demo", MODE_PRIVATE).edit().putString("auth_token", auth_token).commit();
                }
                Intent intent = new Intent(this, MainActivity.class);
                if (!notifyType.isEmpty()) {
                    // "url_activity", when present, overrides the click_action read in onCreate as
                    // the action sent on.
                    if (getIntent().getExtras().containsKey("url_activity")) {
                        notifyType = getIntent().getExtras().getString("url_activity");
                        Log.d(TAG, "Message data payload action activity: " + notifyType);
                    }
                    intent.putExtra("action_click", notifyType);
                    // The vrn and service ID go only with PushNotificationScreen, and WebUrl only
                    // with WebViewScreens; other actions pass just the action name.
                    if (notifyType.equals("PushNotificationScreen")) {
                        intent.putExtra("vrn", vrn);
                        intent.putExtra("service_typeid", serviceID);
                    } else if (notifyType.equals("WebViewScreens")) {
                        intent.putExtra("WebUrl", webUrl);
                    }
                }
                // These flags clear the task, so back from MainActivity does not return to this
                // splash.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                }


        } catch (Exception e) {
            // Any failure reading the cached reply, such as a missing key or bad JSON, sends the
            // user to login.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

        }

    }

    @Override
    public void response(Object data) {

    }
}

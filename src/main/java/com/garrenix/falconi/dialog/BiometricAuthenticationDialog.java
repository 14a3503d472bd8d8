/*
 * Shows a non-cancellable two-button dialog that turns biometric login on or off. Either button
 * first reports the choice to the listener, then writes the isBiometric and isFirstBiometric flags
 * to the Falconi-demo preferences. The yes path also ends the session: it sends TokenRemove and
 * SessionDestroy requests, clears global and stored login values, and restarts LoginActivity in a
 * fresh task. The network requests are not awaited, so the screen changes whatever their outcome.
 */
package com.garrenix.falconi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garrenix.falconi.Global;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.LoginActivity;
import com.garrenix.falconi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricAuthenticationDialog {
    TextView logout_confirmation;
    TextView close_button;
    Global globalvars;
    AlertDialog alertDialog;
    Activity activity;
    TextView yes_button;
    String ipAddress;
    String auth_token;
    String ip;
    public interface DialogListener {
        void dialogPositiveButtonListener(boolean logout);
    }
    DialogListener listener;
    public BiometricAuthenticationDialog(Activity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    /**
     * Builds a fresh Dialog on each call. The activity must still be valid, since the dialog, the
     * preferences and the font all come from it.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, only the two buttons close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.biometric_confirmation_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        globalvars = (Global) Global.getAppContext();
        logout_confirmation = dialog.findViewById(R.id.logout_confirmation);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "Raleway-Regular.ttf");
        close_button = dialog.findViewById(R.id.no_button);
        SharedPreferences sharedPreferences = activity.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);

        close_button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.dialogPositiveButtonListener(false);
                    }
                    // commit writes synchronously, so both flags are saved before the dialog goes
                    // away.
                    sharedPreferences.edit()
                    .putBoolean("isBiometric", false)
                    .putBoolean("isFirstBiometric",false)
                    .commit();
                    dialog.dismiss();
                }
            }
        );
        yes_button = dialog.findViewById(R.id.yes_button);
        yes_button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.dialogPositiveButtonListener(true);
                    }
                    // Biometric login is turned on, while the saved biometric username and
                    // password are set to empty strings.
                    sharedPreferences.edit()
                    .putBoolean("isBiometric", true)
                    .putBoolean("isFirstBiometric", true)
                    .putString("biometricUsername","")
                    .putString("biometricPassword","")
                    .commit();
                    // sessionDestroy must run before auth_token is removed below, since it reads
                    // the token from these same preferences.
                    tokenRemoved();
                    sessionDestroy();
                    globalvars.clear_global_values();
                    // Drops the stored token, user id, password and user info, so LoginActivity
                    // starts with no saved session.
                    sharedPreferences.edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to
                    // the logged-in screens; the current activity is also finished.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    activity.startActivity(intent);
                    activity.finish();
                    dialog.dismiss();
                }
            }
        );
        dialog.show();
    }
    /**
     * Posts a SessionDestroy request for the stored auth_token, reading an empty string when none
     * is stored. The response is only parsed: a null response is skipped and a JSON error is
     * printed.
     */
    private void sessionDestroy()
    {
        Map<String, String> params = new HashMap<>();
        SharedPreferences pref = activity.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        auth_token = pref.getString("auth_token", "");
        params.put("All","false");
        params.put("Token",auth_token);
        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");
        params.put("PrivateIP",ipAddress);
        params.put("PublicIP",ip);
        SendRequest.postDataStringWithToken("api/Account/SessionDestroy", params, new ResponseInterface() {
            @Override
            public void response(Object response) {
                if(response!=null) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response);
                        JSONObject bodyObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, activity);
    }
    /**
     * Posts a TokenRemove request carrying only the partner and application names, and handles the
     * response the same way as sessionDestroy.
     */
    private void tokenRemoved()
    {
        Map<String, String> params = new HashMap<>();
        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");
        SendRequest.postDataStringWithToken("api/TokenRemove", params, new ResponseInterface() {
            @Override
            public void response(Object response) {
                if(response!=null) {
                    try {
                        Gson gson = new Gson();
                        String json = gson.toJson(response);
                        JSONObject bodyObject = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, activity);
    }
}

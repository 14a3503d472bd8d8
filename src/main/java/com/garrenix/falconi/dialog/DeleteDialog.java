/*
 * Confirms deletion of the user account in a non-cancellable two-button dialog. Declining reports
 * false to the listener and turns off the isBiometric and isFirstBiometric flags. Confirming
 * reports true, sends TokenRemove and DeleteUser requests without waiting for them, clears global
 * and stored login values, and restarts LoginActivity in a fresh task. Each showDialog call builds
 * the dialog anew from the activity given to the constructor.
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

public class DeleteDialog {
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
    public DeleteDialog(Activity activity, DialogListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    public void showDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the two buttons can close the dialog.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        globalvars = (Global) Global.getAppContext();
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
                // Declining account deletion also switches biometric login off, committed
                // synchronously before the dialog is dismissed.
                sharedPreferences.edit()
                        .putBoolean("isBiometric", false)
                        .putBoolean("isFirstBiometric",false)
                        .commit();
                dialog.dismiss();
            }
        });
        yes_button = dialog.findViewById(R.id.yes_button);
        yes_button.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.dialogPositiveButtonListener(true);
                    }
                    // Both requests are started before the stored auth_token is removed below.
                    tokenRemoved();
                    deleteAccount();
                    globalvars.clear_global_values();
                    // Removes the stored token, user id, password and user info; the biometric
                    // flags are left as they were.
                    sharedPreferences.edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
                    // NEW_TASK with CLEAR_TASK clears the back stack, so Back cannot reach the
                    // screens of the deleted account, and the current activity is finished too.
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
     * Posts api/User/DeleteUser with only the partner and application names in the map. The
     * response is parsed but nothing is read from it: a null response is skipped and a JSON error
     * is printed.
     */
    private void deleteAccount()
    {
        Map<String, String> params = new HashMap<>();
        params.put("PartnerName","Falconi");
        params.put("Application","AndroidLiveTrack");
        SendRequest.postDataStringWithToken("api/User/DeleteUser", params, new ResponseInterface() {
            @Override
            public void response(Object response) {
                if (response != null) {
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
     * Posts api/TokenRemove with the partner and application names, and handles the response like
     * deleteAccount.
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

/*
 * Logs the user out from a confirmation fragment. onCreateView reads the device's Wi-Fi address
 * and starts an asynchronous public-IP lookup. The yes handler then sends two server requests,
 * clears global and stored session values, and restarts at the login screen. ip and ipAddress are
 * filled during view creation and read later by sessionDestroy when it builds its request body.
 * Local cleanup never waits for a server response.
 */
package com.garrenix.falconi.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrenix.falconi.Global;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.LoginActivity;
import com.garrenix.falconi.R;
import com.garrenix.falconi.utils.LicenseAgreementDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logout confirmation. "No" dismisses and may show the license agreement. "Yes" ends the session
 * on the server and locally, then restarts at LoginActivity.
 */
public
class logout_dialog extends DialogFragment{

    /**
     * Set in onCreateView; the yes handler uses it to clear the global values.
     */
    Global globalvars;
    TextView close_button;
    TextView yes_button;
    TextView logout_confirmation;
    Context context;

    AlertDialog alertDialog;
    String ip;
    String ipAddress;
    /**
     * Re-read from preferences on each sessionDestroy call. It is "" when no token is stored.
     */
    String auth_token ;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this
     * constructor must stay.
     */
    public logout_dialog() {
    }

    public logout_dialog(Context ctx) {
        context = ctx;
    }

    /**
     * Asynchronous: ipAddress stays null until the response arrives. If sessionDestroy runs first,
     * PublicIP is put into the map as null. A missing key or a non-object result is only logged.
     */
    public void sendRequestIpAddress() {
        SendRequest.getDataStringForIpAddress(new ResponseInterface() {
            @Override
            public void response(Object result) {
                try {
                    JsonObject user = (JsonObject) result;
                    ipAddress = user.get("ipAddress").getAsString();
                    Log.d("IPADDRESS",ipAddress);

                } catch (Exception ex) {
                    Log.d("IPADDRESS",ex.getLocalizedMessage());
                }
            }
        });
    }
    public String getWifiIPAddress() {

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * Builds the session-end request from the stored token and the two addresses captured earlier.
     * A response is only converted to check that it forms JSON; nothing from it is used.
     */
    private void sessionDestroy() {
        Map<String, String> map = new HashMap<>();
        FragmentActivity activity = getActivity();
        // The token is read here, synchronously, so this call must come before the yes handler
        // removes auth_token from preferences.
        auth_token = activity.getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getString("auth_token", "");
        map.put("All", "false");
        map.put("Token", "" + auth_token);
        map.put("PartnerName", "Falconi");
        map.put("Application", "AndroidLiveTrack");
        map.put("PrivateIP", ip);
        map.put("PublicIP", ipAddress);

        SendRequest.postDataStringWithToken("api/Account/SessionDestroy", map, new ResponseInterface() {
            @Override
            public void response(Object result) {
                if (result != null) {
                    try {

                        // Gson serializes the result back to text, and it is parsed only to
                        // confirm it forms a JSON object. A parse failure is printed and otherwise
                        // ignored.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(result));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },getActivity());
    }

    /**
     * Unlike sessionDestroy, this request body holds no token and no addresses, only the partner
     * and application names.
     */
    private void tokenRemoved() {
        Map<String, String> map1 = new HashMap<>();
        map1.put("PartnerName", "Falconi");
        map1.put("Application", "AndroidLiveTrack");
        SendRequest.postDataStringWithToken("api/TokenRemove", map1, new ResponseInterface() {
            @Override
            public void response(Object result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(result));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        },getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // A window feature must be requested before content is set, and the fragment sets the
        // returned view as the dialog content only after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.logout_dialog, container, false);
        globalvars = (Global)Global.getAppContext();
        logout_confirmation=(TextView)view.findViewById(R.id.logout_confirmation);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Regular.ttf");
        close_button = (TextView)view.findViewById(R.id.no_button);

        // ip is filled synchronously. ipAddress is filled later by the lookup callback.
        ip =  getWifiIPAddress();
        sendRequestIpAddress();

        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                SharedPreferences sp = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
                // The default is true, so the license agreement is shown after "No" unless
                // termAcceptance was stored as false.
                Boolean termsAcceptance = sp.getBoolean("termAcceptance",true);
                if(termsAcceptance){
                    LicenseAgreementDialog lad = new LicenseAgreementDialog(getActivity());
                    lad.show();

                }

            }
        });

        yes_button = (TextView)view.findViewById(R.id.yes_button);
        yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                tokenRemoved();
                // sessionDestroy reads auth_token from preferences before the removal below.
                // Moving that removal above this call would send an empty token.
                sessionDestroy();
                globalvars.clear_global_values();
                SharedPreferences preferences = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
                // commit writes synchronously, so the removed keys are gone before LoginActivity
                // starts.
                preferences.edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
                // Start the login screen as a fresh task without animation
                Intent i = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK takes effect only together with NEW_TASK. It removes every activity
                // of the old task, so Back cannot return to screens from the ended session.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                getActivity().finish();
            }
        });
        return view;
    }
}

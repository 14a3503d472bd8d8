/*
 * Runs the sign-in screen: it builds a login form, checks its fields, posts the credentials with
 * device and network details to the login endpoint, and opens the main screen when the reply's
 * status code is 0. At start-up it saves the messaging token, looks up the public IP, reads the
 * Wi-Fi IP and asks the maintenance endpoint whether to show a ticker. Stored biometric settings
 * let a successful fingerprint prompt fill the form and submit it. The activity itself handles the
 * login reply through response(); the IP lookup and maintenance calls use their own callbacks.
 * Results go into the shared Global object and the preference store.
 */
package com.garrenix.falconi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.dialog.BiometricInvalidDialog;
import com.garrenix.falconi.dialog.MaintainanceDialogPopup;
import com.garrenix.falconi.model.MaintainanceModel;
import com.garrenix.falconi.utils.SharedPreference;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements ResponseInterface, BiometricManagerListener {
    private static final int REQUEST_READ_CONTACTS = 0;
    /**
     * Private (Wi-Fi) address, read in onCreate before the maintenance request is built.
     */
    String ip;
    /**
     * Public address; it stays null until the async lookup from sendRequestIpAddress calls back,
     * and request builders read whatever value is present at that moment.
     */
    String ipAddress;

    RelativeLayout login_loader;

    /**
     * Application-wide holder for contact info, the current user and vehicle list, reset in
     * onCreate and filled by a successful login reply.
     */
    Global globalvars;
    status_msg current_status;
    TextView ticketText, versionNumber;

    /**
     * Set by each validator that fails, so after validateLogin it points at the field whose check
     * failed first.
     */
    View focusView = null;
    private EditText mPasswordView;
    private EditText mEmailView;
    private View mLoginFormView;
    TextView mEmailSignInButton;
    TextView mSignUPView, forgotPressedText, biometricBtnText;
    String tickerMessage;
    public ProgressBar progressWheel;
    /**
     * Credentials read from preferences in onCreate and used to fill the form after a successful
     * biometric prompt.
     */
    String biometricPassword;
    String biometricUsername;
    private BiometricAuthenticationManager biometricAuthenticationManager;
    ProgressDialog mProgress;
    String auth_token;
    /**
     * Holds the application context, not the activity; the ticker dialog and the maintenance toast
     * use it.
     */
    static Context context;
    SharedPreference preference;


    final int MY_PERMISSIONS_REQUEST_CALL = 11;
    String isMaintainance = "false";

    /**
     * Handles only the CALL_PHONE request code; the notification permission request from onCreate
     * uses code 101, matches no case and has no effect here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this,"GRANTED",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,"NOTGRANTED",Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the same task, so Back leaves the
     * app instead of returning to an earlier screen.
     */
    @Override
    public void onBackPressed()
    {
        finishAffinity();

    }

    @Override
    public void onAuthenticationError(int errorCode, @NotNull CharSequence errString) {
    }

    /**
     * Called after the biometric prompt succeeds; it either reports that no credentials are stored
     * or replays a normal login with the saved ones.
     */
    @Override
    public void onAuthenticationSucceeded(@NotNull BiometricPrompt.AuthenticationResult result) {

        // The dialog appears only when both stored values are empty; if only one is empty the
        // login is still sent with what is there.
        if (biometricUsername.isEmpty() && biometricPassword.isEmpty()) {
            BiometricInvalidDialog dialog = new BiometricInvalidDialog(this);
            dialog.show(getSupportFragmentManager(), "BIOMETRIC_INVALID_DIALOG");
        } else {
            mEmailView.setText(biometricUsername);
            mPasswordView.setText(biometricPassword);

            progressWheel.setVisibility(View.VISIBLE);
            login_loader.setVisibility(View.VISIBLE);

            // The flags and credentials are saved again before the request, so response() sees the
            // biometric flag set and keeps these credentials.
            preference.save(SharedPreference.Companion.getKEY_IS_BIOMETRIC(), true);
            preference.save(SharedPreference.Companion.getKEY_IS_FIRST_BIOMETRIC(), true);
            preference.save(SharedPreference.Companion.getKEY_BIOMETRIC_USERNAME(), biometricUsername);
            preference.save(SharedPreference.Companion.getKEY_BIOMETRIC_PASSWORD(), biometricPassword);

            send_request();
        }

    }

    @Override
    public void onAuthenticationFailed() {
    }



    /**
     * Asks for CALL_PHONE only when it is not yet granted; the outcome arrives in
     * onRequestPermissionsResult under request code 11.
     */
    public void get_permissions()
    {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL);

        }


    }

    /**
     * Builds the login form body from the current field text, fixed partner and application names,
     * the device name, both IP addresses and the stored messaging token; the reply comes back to
     * this activity's response().
     */
    private void send_request() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", mEmailView.getText().toString());
        params.put("password", mPasswordView.getText().toString());
        params.put("PartnerName", "Falconi");
        params.put("Client", getDeviceName());
        params.put("Application", "AndroidLiveTrack");
        params.put("PublicIP", ipAddress);
        params.put("PrivateIP", ip);
        // Reads the token saved by the messaging callback in onCreate; if that callback has not
        // finished on this run, the value saved on an earlier run is used.
        String deviceToken = preference.getValueString(SharedPreference.Companion.getKEY_DEVICE_TOKEN());
        params.put("DeviceToken", deviceToken);
        SendRequest.postDataString("api/login", params, this);
    }

    /**
     * Example: manufacturer "acme" with model "X1" gives "Acme X1"; when the model already starts
     * with the manufacturer, as with "acme x1", only the model is returned, giving "Acme x1". The
     * prefix test is case-sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }


    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_plus);
        context = getApplicationContext();


        preference = new SharedPreference(this);

        // Notification permission is a runtime permission only from API 33, so older versions skip
        // the request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }

        // The token arrives asynchronously; only a successful task is saved, and a failure leaves
        // any earlier stored token in place.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    String deviceToken  = task.getResult();
                    preference.save(SharedPreference.Companion.getKEY_DEVICE_TOKEN(), deviceToken);

                }
            }
        });

        // The manager reports back through this activity's onAuthentication* callbacks.
        biometricAuthenticationManager = new BiometricAuthenticationManager(this, this);

        biometricUsername = preference.getValueString(SharedPreference.Companion.getKEY_BIOMETRIC_USERNAME());
        biometricPassword = preference.getValueString(SharedPreference.Companion.getKEY_BIOMETRIC_PASSWORD());


        // The biometric prompt opens by itself only when a network is present and biometric login
        // was enabled by an earlier successful biometric sign-in.
        if (isNetworkConnected()){

            boolean isBiometric = preference.getValueBoolean(SharedPreference.Companion.getKEY_IS_BIOMETRIC());

            if(isBiometric){
                biometricAuthenticationManager.showBiometricPrompt();
            }

        }else {
            Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
        }



        // Order matters here: the public IP lookup starts first, ip is read before the maintenance
        // request reads it, and that request may be built before the public IP has arrived.
        sendRequestIpAddress();
        ip = getWifiIPAddress();
        sendMAintainingRequest();

        // Clears values left in the shared holder by an earlier session before the form is used.
        globalvars = (Global) Global.getAppContext();
        current_status = new status_msg();
        globalvars.clear_global_values();

        // Set up the login form.

        progressWheel = (ProgressBar) findViewById(R.id.ProgressBar01);
        versionNumber = (TextView) findViewById(R.id.about_version_login);
        mEmailSignInButton = (TextView) findViewById(R.id.btnlogin);
        mSignUPView = (TextView) findViewById(R.id.btnsignup);
        forgotPressedText = (TextView) findViewById(R.id.btnforget);
        ticketText = (TextView) findViewById(R.id.tickerText);
        ticketText.setSelected(true);
        biometricBtnText = (TextView) findViewById(R.id.btnbiometric);
        login_loader = (RelativeLayout) findViewById(R.id.login_loader);

        mEmailView = (EditText) findViewById(R.id.email);


        mPasswordView = (EditText) findViewById(R.id.password);


        // Shows the installed versionName; if the package cannot be found the label keeps its
        // layout text.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber.setText("Version: " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        // In right-to-left layouts the password field starts as plain text with RTL direction; the
        // watcher below switches it to masked input once text is entered.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (isRTL(this)) {
                mPasswordView.setTextDirection(View.TEXT_DIRECTION_RTL);
                mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        mPasswordView.addTextChangedListener(new TextWatcher() {
            // Keeps the input type from being reset on every keystroke; it is cleared again when
            // the field becomes empty.
            private boolean inputTypeChanged = false;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    if (isRTL(LoginActivity.this)) {
                        if (editable.length() > 0) {
                            // Mask the field as a password once it contains text
                            if (!inputTypeChanged) {
                                mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                                // Changing the input type can move the cursor, so it is placed
                                // after the last character again.
                                mPasswordView.setSelection(editable.length());  // Move the cursor to the end
                                inputTypeChanged = true;
                            }
                        } else {
                            // Input type set back to plain text while the field is empty
                            mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                            inputTypeChanged = false;
                        }
                    }
                }
            }
        });


        forgotPressedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                Intent intent = new Intent(LoginActivity.this,
                        ForgotPasswordScreen.class);
                startActivity(intent);
            }
        });


        mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        mPasswordView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });


        // Validates the form and, when online, disables the button and sends the login; the two
        // language branches differ only in the no-network message.
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String userId = mEmailView.getText().toString();
                String password = mPasswordView.getText().toString();

                // Resets the vehicle state first so the reply adds vehicles to an empty list and
                // the selection starts at the first entry.
                globalvars.moreVehicles = false;

                globalvars.setSelected_index(0);
                globalvars.current_user.vehicles.clear();


                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                String language = prefs.getString("language", "en");

                if (language.equals("en")) {

                    if (isNetworkConnected()) {

                        if (validateLogin()) {
                            // The button stays disabled while the request runs; response() enables
                            // it again only on failure or an exception.
                            mEmailSignInButton.setEnabled(false);
                            progressWheel.setVisibility(View.VISIBLE);
                            login_loader.setVisibility(View.VISIBLE);
                            send_request();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (isNetworkConnected()) {
                        if (validateLogin()) {
                            mEmailSignInButton.setEnabled(false);
                            progressWheel.setVisibility(View.VISIBLE);
                            login_loader.setVisibility(View.VISIBLE);
                            send_request();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "کوئی انٹرنیٹ کنکشن نہیں ہے", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });


        // Manual biometric entry point; it needs a network because a successful prompt sends the
        // login at once.
        biometricBtnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {

                    biometricAuthenticationManager.showBiometricPrompt();

                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }


        });





        mSignUPView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        Sign_UP.class);
                startActivity(intent);
            }
        });


        // Opens the maintenance dialog with the last planned-activity message; tickerMessage is
        // set only when the maintenance reply says an activity is planned.
        ticketText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MaintainanceDialogPopup maintainanceDialogPopup = new MaintainanceDialogPopup(context);

                Bundle bundle = new Bundle();
                bundle.putString("TICKER_TEXT", tickerMessage);

                Log.d("TICKER_TEXT", tickerMessage);

                maintainanceDialogPopup.setArguments(bundle);


                maintainanceDialogPopup.show(getSupportFragmentManager(), "MAINTAINANCE_DIALOG");

            }
        });


    }


    /**
     * Compares the current configuration's layout direction, which follows the device locale.
     */
    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Fetches the public IP asynchronously and stores it in ipAddress; any failure, including a
     * missing "ipAddress" key, is only logged and leaves the field unchanged.
     */
    public void sendRequestIpAddress() {
        SendRequest.getDataStringForIpAddress(new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    JsonObject jsonResponse = (JsonObject) response;
                    ipAddress = jsonResponse.get("ipAddress").getAsString();
                    Log.d("IPADDRESS", ipAddress);
                } catch (Exception e) {
                    Log.d("IPADDRESS", e.getLocalizedMessage());
                }

            }


        });
    }

    public String getWifiIPAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    /**
     * A non-null active network means some network is present, not that the server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * The checks run in order with short-circuit &&, username first: required, no spaces, length 3
     * to 50, then the same for the password. Only the first failing check sets an error; for
     * example, username "ab" passes the first two checks and fails the length check, so focus
     * moves to the username field.
     */
    public boolean validateLogin() {
        boolean temp_result = validateIsReq(mEmailView, getResources().getString(R.string.username_error_text), getApplicationContext()) && validateSpace(mEmailView, getResources().getString(R.string.username_error_text), getApplicationContext()) && validateMinMax(mEmailView, getResources().getString(R.string.username_length), 3, 50, getApplicationContext()) && validateIsReq(mPasswordView, getResources().getString(R.string.password_error_text), getApplicationContext()) && validateSpace(mPasswordView, getResources().getString(R.string.password_error_text), getApplicationContext()) && validateMinMax(mPasswordView, getResources().getString(R.string.password_length), 3, 50, getApplicationContext());
        if (temp_result) {
            return true;
        } else {
            focusView.requestFocus();
            return false;
        }
    }

    /**
     * Text is trimmed first, so a value of only spaces counts as empty.
     */
    public boolean validateIsReq(EditText et, String errorMessage, Context context) {
        boolean result;
        if (et.getText().toString().trim().length() == 0) {
            et.setError(errorMessage);
            focusView = et;
            result = false;
        } else {
            result = true;
            // A field that passes gives up focus so a later failing field can take it.
            et.clearFocus();
        }
        return result;
    }

    /**
     * Length uses the untrimmed text and the bounds are inclusive: with 3 and 50, "abc" passes and
     * a 51-character value fails; both language branches apply the same test.
     */
    public boolean validateMinMax(EditText et, String errorMessage, int minlength, int maxlength, Context context) {
        boolean result;


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String language = prefs.getString("language", "en");

        if (language.equals("en")) {
            if (et.getText().toString().length() < minlength || et.getText().toString().length() > maxlength) {
                et.setError(errorMessage);
                focusView = et;
                result = false;
            } else {
                result = true;
            }
        } else {
            if (et.getText().toString().length() < minlength || et.getText().toString().length() > maxlength) {
                et.setError(errorMessage);
                focusView = et;
                result = false;
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Rejects only the ASCII space character; the language preference picks which suffix is added
     * to the error text.
     */
    public boolean validateSpace(EditText et, String errorMessage, Context context) {
        boolean result;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String language = prefs.getString("language", "en");


        if (language.equals("en")) {
            if (et.getText().toString().contains(" ")) {
                et.setError(errorMessage + " must not contain space.");
                focusView = et;
                result = false;
            } else {
                result = true;
            }
        } else {
            if (et.getText().toString().contains(" ")) {
                et.setError(errorMessage + "جگہ پر مشتمل نہیں ہونا چاہئے");
                focusView = et;
                result = false;
            } else {
                result = true;
            }
        }


        return result;
    }

    /**
     * Handles the login reply: the loaders are hidden first, then a status code of 0.0 counts as
     * success and anything else shows an error and re-enables the button.
     */
    @Override
    public void response(Object response) {
        progressWheel.setVisibility(View.GONE);
        login_loader.setVisibility(View.GONE);
        try {
            Gson gson = new Gson();
            // The reply object is turned back into JSON text so org.json can read it by key; any
            // missing key throws and ends in the catch block.
            String json = gson.toJson(response);
            JSONObject jsonRootObject = new JSONObject(json);
            current_status.statusCode = jsonRootObject.getDouble("status_code");
            current_status.status_description = jsonRootObject.getString("status_description");
            if (current_status.statusCode.equals(0.0)) {
                JSONObject jsonObject = jsonRootObject.getJSONObject("contact_info");
                globalvars.contact_info.setUan_number(jsonObject.getString("contact_sum"));
                globalvars.contact_info.setSms(jsonObject.getString("sms_num"));

                jsonObject = jsonRootObject.getJSONObject("user");
                globalvars.current_user.setUsername(jsonObject.getString("username"));


                String usernameString = jsonObject.getString("username");

                preference.save(SharedPreference.Companion.getKEY_USERNAME(), usernameString);

                auth_token = jsonObject.getString("auth_token");

                // When biometric login is off, the stored credentials are wiped; when it is on,
                // they are replaced with the values just used on the form.
                if (!preference.getValueBoolean(SharedPreference.Companion.getKEY_IS_BIOMETRIC())) {
                    preference.save(SharedPreference.Companion.getKEY_IS_BIOMETRIC(), false);
                    preference.save(SharedPreference.Companion.getKEY_IS_FIRST_BIOMETRIC(), false);
                    preference.save(SharedPreference.Companion.getKEY_BIOMETRIC_USERNAME(), "");
                    preference.save(SharedPreference.Companion.getKEY_BIOMETRIC_PASSWORD(), "");

                } else {
                    preference.save(SharedPreference.Companion.getKEY_IS_BIOMETRIC(), true);
                    preference.save(SharedPreference.Companion.getKEY_IS_FIRST_BIOMETRIC(), true);
                    preference.save(SharedPreference.Companion.getKEY_BIOMETRIC_USERNAME(), mEmailView.getText().toString());
                    preference.save(SharedPreference.Companion.getKEY_BIOMETRIC_PASSWORD(), mPasswordView.getText().toString());
                }

                // A "count" key marks a user with more vehicles than the reply lists, and the
                // vehicle list is left as it is; otherwise each entry of "vehicles" is added as a
                // string.
                if (jsonObject.has("count")) {
                    globalvars.moreVehicles = true;
                } else {
                    globalvars.moreVehicles = false;
                    JSONArray vehiclesArray = jsonObject.getJSONArray("vehicles");
                    if (vehiclesArray != null) {
                        for (int i = 0; i < vehiclesArray.length(); i++)
                            globalvars.current_user.vehicles.add(vehiclesArray.get(i).toString());
                    }
                }

                // The token, user id and full reply JSON are saved only when the token is
                // non-empty, but the main screen opens either way.
                if (!auth_token.equals("")) {

                    preference.save(SharedPreference.Companion.getKEY_AUTH_TOKEN(), auth_token);
                    preference.save(SharedPreference.Companion.getKEY_USER_ID(), mEmailView.getText().toString());
                    preference.save(SharedPreference.Companion.getKEY_USER_INFO(), new Gson().toJson(response));



                }


                // The extra named "privateIP" carries the public address from the lookup, which
                // may still be null.
                Intent intent = new Intent(LoginActivity.this,
                        MainActivity.class);
                intent.putExtra("privateIP", ipAddress);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the main
                // screen does not return to login.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(intent);


            } else {

                mEmailSignInButton.setEnabled(true);

                // An unset language counts as "ur"; only "en" shows the server's own description,
                // and every other value shows the localized invalid-login text.
                String language = preference.getValueString(SharedPreference.Companion.getKEY_LANGUAGE());
                if (language.isEmpty()) {
                    language = "ur";
                }


                if (language.equals("en")) {
                    Toast.makeText(LoginActivity.this, current_status.status_description, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.invalid_login_attempt_toast_Text), Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Exception ex) {
            // Parsing errors and missing keys end here; the button is enabled again so the user
            // can retry.
            mEmailSignInButton.setEnabled(true);
            Toast.makeText(LoginActivity.this, "Unknown error. Please contact support!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Asks the maintenance endpoint whether an activity is planned and shows or hides the
     * scrolling ticker to match.
     */
    private void sendMAintainingRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("PartnerName", "Falconi");
        params.put("Application", "Android");
        params.put("IsLocalization", "false");
        // This put repeats the Application key with the same value, so the map keeps a single
        // entry.
        params.put("Application", "Android");
        params.put("PrivateIP", ip);
        params.put("PublicIP", ipAddress);
        SendRequest.postMaintainanceDataString("api/GetMaintenanceActivityStatus", params, new ResponseInterface() {
            @Override
            public void response(Object response) {

                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(response);
                    JSONObject jsonRootObject = new JSONObject(json);
                    // The code is read as text, so the check below needs "200.0", the form a
                    // numeric 200 takes when it is written out as a double.
                    current_status.StatusCode = jsonRootObject.getString("StatusCode");

                    if (current_status.StatusCode.equals("200.0")) {
                        JSONObject jsonObject = jsonRootObject.getJSONObject("Response");

                        MaintainanceModel maintainanceModel = new MaintainanceModel();
                        maintainanceModel.IsActivityPlanned = jsonObject.getString("IsActivityPlanned");
                        maintainanceModel.Message = jsonObject.getString("Message");

                        Log.d("IsActivityPlanned", maintainanceModel.IsActivityPlanned);

                        // The flag is compared as text, so a JSON true read through getString
                        // matches "true"; any other value hides the ticker and clears its text.
                        if (maintainanceModel.IsActivityPlanned.equals("true")) {

                            ticketText.setText(maintainanceModel.Message);
                            tickerMessage = maintainanceModel.Message;
                            ticketText.setVisibility(View.VISIBLE);
                        } else {
                            ticketText.setText("");
                            ticketText.setVisibility(View.GONE);
                        }
                    } else {

                        // A non-200 status only shows a toast and leaves the ticker as it was; a
                        // JSON parsing failure is caught below and changes nothing.
                        Toast.makeText(context, "Response Getting Failed", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {

                }

            }
        });

    }


}

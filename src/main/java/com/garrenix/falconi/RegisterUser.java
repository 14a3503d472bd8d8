/*
 * Runs a registration screen. The button first checks for an active network, then validates the
 * username, password and confirmation fields, and then requires the two passwords to match. Only
 * after that does it post the credentials together with the VRN and number extras from the
 * launching intent. The register callback parses the reply: if the server reports the user did not
 * exist, it opens LoginActivity; if it did exist, it queries the username-availability endpoint
 * and toasts that reply's Details. The validators share focusView, recording the field that failed
 * so validateRegisterFeilds can focus it.
 */
package com.garrenix.falconi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.IsUserNameAvailableModel;
import com.garrenix.falconi.model.IsUserNameAvailableResponse;
import com.garrenix.falconi.model.REgisterModel;
import com.garrenix.falconi.model.RegisterResponseModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser extends BaseActivity implements ResponseInterface {
    EditText username, password, confirmpassword;
    TextView loginBtn;
    Global globalvars;
    /**
     * Shown just before the register request and dismissed as the first step of its callback, so
     * it stays up while the request is pending.
     */
    private ProgressDialog mProgress;
    /**
     * Holds the status code of the latest register reply, replaced on each callback.
     */
    REgisterModel current_status;
    /**
     * Holds the status code of the latest username-availability reply.
     */
    IsUserNameAvailableModel isuserNameAvailable;
    ImageView backImage;
    RelativeLayout login_loader;

    /**
     * Written by a validator with the field that failed. validateRegisterFeilds reads it only
     * after some validator has returned false, and every false return assigns it first, so it is
     * never read while null.
     */
    View focusView = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user);


        //*** setting up fields ***//
        username = (EditText) findViewById(R.id.editTextMobile);
        password = (EditText) findViewById(R.id.editTextMobile2);
        loginBtn = (TextView) findViewById(R.id.btnloginContine);
        confirmpassword = (EditText) findViewById(R.id.confirmPassword_id);
        login_loader = (RelativeLayout) findViewById(R.id.login_loader);
        mProgress = new ProgressDialog(this);
        String register = getResources().getString(R.string.register_text);
        mProgress.setTitle(register);
        mProgress.setMessage(getResources().getString(R.string.please_text));
        // Tapping outside the dialog does not close it, so it stays up until a callback dismisses
        // it.
        mProgress.setCanceledOnTouchOutside(false);
        backImage = (ImageView) findViewById(R.id.back_arrow);
        // These two extras go into the request body as VRN and number; getStringExtra returns null
        // if the launching intent did not supply them.
        String vrnNumber = getIntent().getStringExtra("VRN_Number");
        String number = getIntent().getStringExtra("Number");

        // back button press goes back to the previous activity
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //*** setting text watcher to username ***//
        username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
                final String charactersLeft = String.valueOf(username.length());
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (network, field validation, password match), and the request
                // is sent only if all three pass.
                if (isNetworkConnected()) {

                    if (validateRegisterFeilds()) {
                        String passwordsave = password.getText().toString();
                        String confirmPass = confirmpassword.getText().toString();
                        // Compared only after validation has passed, so both strings are already 3
                        // to 20 characters with no spaces. A mismatch shows an alert and sends
                        // nothing.
                        if (passwordsave.equals(confirmPass)) {
                            // Shown before the call because the callback's first step dismisses
                            // it.
                            mProgress.show();
                            // The raw field text is sent without trimming; validation has already
                            // rejected any field containing a space.
                            send_request_register(username.getText().toString(), password.getText().toString(),
                                    vrnNumber, number, "Falconi");
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(RegisterUser.this).create();
                            alertDialog.setTitle(String.valueOf(getResources().getString(R.string.reset_alert_text)));
                            alertDialog.setMessage(getResources().getString(R.string.reset_alert_desc));
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.OK_alertText),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        } });
                            alertDialog.show();
                        }
                    }
                } else {
                    Toast.makeText(RegisterUser.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    mProgress.dismiss();
                }
            }
        });
    }


    /**
     * Nine checks run in field order (required, no space, length 3 to 20 for each field), joined
     * by &&. For example, an empty username sets only its required error, and the password fields
     * get no error at all. Returns true only when all nine pass.
     */
    public boolean validateRegisterFeilds() {
        // checks stop at the first failing one, which leaves focusView set
        boolean cancel = !(validateIsReq(username, getResources().getString(R.string.forgot_username_text), getApplicationContext())
                && validateSpace(username, "Username", getApplicationContext())
                && validateMinMax(username, getResources().getString(R.string.username_forget_length), 3, 20, getApplicationContext())
                && validateIsReq(password, getResources().getString(R.string.reset_wrongpassword_text), getApplicationContext())
                && validateSpace(password, "Password", getApplicationContext())
                && validateMinMax(password, getResources().getString(R.string.password_forget_length), 3, 20, getApplicationContext())
                && validateIsReq(confirmpassword, getResources().getString(R.string.reset_confirm_password_text), getApplicationContext())
                && validateSpace(confirmpassword, "Confirm Password", getApplicationContext())
                && validateMinMax(confirmpassword, getResources().getString(R.string.password_forget_length), 3, 20, getApplicationContext()));
        if (cancel) {
            // Moves focus to the field whose check failed, so the user lands on the field showing
            // the error.
            focusView.requestFocus();
            return false;
        } else {

            return true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Trims before measuring, so a field holding only spaces, such as three blanks, counts as
     * empty. On success the field loses focus.
     */
    public boolean validateIsReq(EditText eText, String message, Context context) {
        boolean validator = true;
        if (eText.getText().toString().trim().length() == 0) {
            eText.setError(message);
            focusView = eText;
            validator = false;
        } else
            eText.clearFocus();
        return validator;
    }

    /**
     * Looks only for the space character, so a tab still passes. The second setError replaces the
     * first, so the field shows the label followed by "must not contain space."
     */
    public boolean validateSpace(EditText eText, String string, Context context) {

        boolean validator = true;
        if (eText.getText().toString().contains(" ")) {
            eText.setError("Please enter correct ");
            eText.setError(string + " must not contain space.");
            focusView = eText;
            validator = false;
        }
        return validator;
    }

    /**
     * Both bounds are inclusive. With min 3 and max 20, "ab" (2 characters) fails, while "abc" and
     * a 20-character string pass, and 21 characters fail. Whatever language preference is stored
     * (default "en"), the same length check runs with the caller's message.
     */
    public boolean validateMinMax(EditText eText, String message, int min, int max, Context c) {
        boolean validator = true;
        String languagePref = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                .getString("language", "en");


        if (languagePref.equals("en")) {

            if (eText.getText().toString().length() >= min && eText.getText().toString().length() <= max) {
            } else {
                eText.setError(message);
                focusView = eText;
                validator = false;
            }

        } else {

            if (eText.getText().toString().length() >= min && eText.getText().toString().length() <= max) {
            } else {
                eText.setError(message);
                focusView = eText;
                validator = false;
            }

        }
        return validator;
    }

    /**
     * Returns true whenever the system reports an active network. It does not contact the server,
     * so a request sent afterwards can still fail.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * Builds the Register body from the arguments plus a fixed Application value and posts it. The
     * reply arrives in the anonymous callback below.
     */
    private void send_request_register(String user_name, String pass_word, String vrn_number, String checkmobileno, String partnerName) {

        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("UID", user_name);
        jsonParams.put("Password", pass_word);
        jsonParams.put("VRN", vrn_number);
        jsonParams.put("number", checkmobileno);
        jsonParams.put("Partnername", partnerName);
        jsonParams.put("Application", "AndroidLiveTrack");
        SendRequest.postOTPDataString("api/User/Register", jsonParams, new ResponseInterface() {

            @Override
            public void response(Object result) {
                try {
                    // Dismissed before any parsing, so the dialog closes even when a later step
                    // throws.
                    mProgress.dismiss();
                    Gson gson = new Gson();
                    // The result is serialised with Gson and parsed again with org.json, so its
                    // fields can be read by key.
                    String json = gson.toJson(result);
                    JSONObject obj = new JSONObject(json);

                    current_status = new REgisterModel();
                    // getDouble turns an integer status such as 200 into 200.0, which the boxed
                    // equals below matches. If the key is missing, the exception ends the callback
                    // silently.
                    current_status.StatusCode = obj.getDouble("StatusCode");

                    if (current_status.StatusCode.equals(200.0)) {
                        JSONObject objectMetaData = obj.getJSONObject("Response");
                        RegisterResponseModel reg = new RegisterResponseModel();
                        reg.IsUserExists = objectMetaData.getBoolean("IsUserExists");
                        // False means the account did not exist before this request, so
                        // registration counts as a success.
                        if (!reg.IsUserExists) {
                            Toast.makeText(RegisterUser.this, R.string.register_success, Toast.LENGTH_SHORT).show();
                            Intent in = new Intent(RegisterUser.this, LoginActivity.class);
                            startActivity(in);
                            // These fields are read after LoginActivity has started, so a reply
                            // without UID or Details still navigates; the resulting exception is
                            // caught and ignored.
                            reg.UID = objectMetaData.getString("UID");
                            reg.Details = objectMetaData.getString("Details");
                        } else {
                            // An existing user triggers a second request, whose callback toasts
                            // the server's explanation.
                            send_request_UserExist(user_name, "Falconi");
                        }

                    }
                    else {
                        // Any status other than 200, for example 400, ends with this toast and no
                        // navigation.
                        Toast.makeText(RegisterUser.this, "Invalid User Details", Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                }
            }
        });

    }

    /**
     * Shows the server's Details text for status 200 or 400. Any other status shows nothing; a
     * JSONException shows "Invalid User Details".
     */
    private void send_request_UserExist(String username, String partnerName) {
        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("UID", username);
        jsonParams.put("Application", "AndroidLiveTrack");
        jsonParams.put("PartnerName", "Falconi");

        SendRequest.postOTPDataString("api/User/IsUsernameAvailable", jsonParams, new ResponseInterface() {

            @Override
            public void response(Object result) {
                // mProgress is not touched here, because the register callback dismissed it before
                // this request was sent.
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(result);
                    JSONObject obj = new JSONObject(json);

                    isuserNameAvailable = new IsUserNameAvailableModel();
                    isuserNameAvailable.StatusCode = obj.getDouble("StatusCode");

                    if (isuserNameAvailable.StatusCode.equals(200.0)) {
                        JSONObject objectMetaData = obj.getJSONObject("Response");
                        IsUserNameAvailableResponse forgetGResponse = new IsUserNameAvailableResponse();
                        forgetGResponse.UID = objectMetaData.getString("UID");
                        forgetGResponse.Details = objectMetaData.getString("Details");
                        Toast.makeText(RegisterUser.this, forgetGResponse.Details, Toast.LENGTH_SHORT).show();

                    } else if (isuserNameAvailable.StatusCode.equals(400.0)) {
                        JSONObject objectMetaData = obj.getJSONObject("Response");
                        IsUserNameAvailableResponse forgetGResponse = new IsUserNameAvailableResponse();
                        forgetGResponse.UID = objectMetaData.getString("UID");
                        forgetGResponse.Details = objectMetaData.getString("Details");
                        Toast.makeText(RegisterUser.this, forgetGResponse.Details, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    Toast.makeText(RegisterUser.this, "Invalid User Details", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Replies to the registration and username requests go to the anonymous callbacks passed to
     * SendRequest, not to this method.
     */
    @Override
    public void response(Object result) {

    }
}

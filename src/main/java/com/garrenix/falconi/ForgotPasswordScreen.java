/*
 * Drives a password-recovery screen: the submit handler checks connectivity, then validates the
 * username and phone fields, and only when both pass does it show a modal progress dialog and post
 * them to the GetOTP endpoint. The response callback dismisses that dialog and reads the status
 * code. On 200 it opens ResetPasswordScreen with the returned UID and VRN; on an "Error" message
 * it shows the server's details under the phone field. The validators share the focusView field,
 * setting it to the failing input so validateForgotFeilds can focus it afterwards.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garrenix.falconi.Constants.Constants;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.ForgetGetOTPModel;
import com.garrenix.falconi.model.GetOTPModel;
import com.garrenix.falconi.model.OTPModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordScreen extends BaseActivity {
    private EditText userId;
    private EditText userPhone;
    private TextView uidError;
    private TextView errorMsgId;
    private TextView phonenumberError;
    private TextView errorMsgNumber;
    private TextView submitBtnPressed;
    private ImageView backButton;
    private ProgressDialog mProgress;

    /**
     * Holds the status parsed from the latest GetOTP response and is replaced on every callback.
     */
    OTPModel current_status;
    SharedPreferences pref;
    /**
     * Stays null until a validator fails, then points at the input that failed.
     */
    View focusView = null;
    /**
     * UID and VrnNumber are filled only from a successful response and forwarded to the next
     * screen.
     */
    String UID;
    RelativeLayout login_loader;

    Global globalvars;
    Context context;
    Resources resources;
    String VrnNumber;
    public ProgressBar progressWheel;
    Boolean is_tranlation = true;


    private TextView resetPassword;
    String iscome;
    String VRNNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_screen);
        // Read in send_request for the "language" key.
        pref = PreferenceManager.getDefaultSharedPreferences(this);


        userId = (EditText) findViewById(R.id.uid);
        userPhone = (EditText) findViewById(R.id.phoneNumber);
        uidError = (TextView) findViewById(R.id.textViewid);
        phonenumberError = (TextView) findViewById(R.id.textViewNUmberMsg);
        submitBtnPressed = (TextView) findViewById(R.id.submitBtn);
        backButton = (ImageView) findViewById(R.id.back_arrow2);
        resetPassword = (TextView) findViewById(R.id.btnsignup_reset);
        progressWheel = (ProgressBar) findViewById(R.id.ProgressBar01);
        login_loader = (RelativeLayout) findViewById(R.id.login_loader);




        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ForgotPasswordScreen.this, ResetPasswordScreen.class);
                // This path sends only the RESET extra, while the OTP success path sends UID and
                // EXTRA_SESSION_ID instead.
                iscome = "reset";
                in.putExtra("RESET", iscome);
                startActivity(in);
            }
        });


        submitBtnPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each press, but it is shown only after validation
                // passes and is dismissed in the response callback.
                mProgress = new ProgressDialog(ForgotPasswordScreen.this);
                String pleasewait = getResources().getString(R.string.please_text);
                mProgress.setTitle(pleasewait);
                mProgress.setMessage(getResources().getString(R.string.please_text));

                // Connectivity is checked before validation, so when offline the toast appears
                // even if the fields are empty.
                if (isNetworkConnected()) {
                    if (validateForgotFeilds()) {
                        mProgress.setCanceledOnTouchOutside(false);
                        mProgress.show();
                        // Phone goes first, matching send_request's parameter order, and the
                        // partner name is fixed to "Falconi".
                        send_request(userPhone.getText().toString(), userId.getText().toString(), "Falconi");
                    }
                } else {
                    Toast.makeText(ForgotPasswordScreen.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                    // The dialog was never shown on this path, so only the wheel needs hiding.
                    progressWheel.setVisibility(View.GONE);
                    return;
                }
            }
        });

    }

    /**
     * The else-if chain stops at the first failure, so only one error shows at a time, and the
     * username is checked before the phone; with an empty username and a bad phone, only the
     * username error appears.
     */
    public boolean validateForgotFeilds() {

        boolean returnValue = true;
        if (!validateIsReq(userId, getResources().getString(R.string.forgot_username_text), getApplicationContext())) {
            returnValue = false;
        } else if (!validateSpace(userId, "Username", getApplicationContext())) {
            returnValue = false;
        } else if (!validateMinMax(userId, getResources().getString(R.string.username_forget_length), 1, 20, getApplicationContext())) {
            returnValue = false;
        }
        else if (!validateIsReq(userPhone, getResources().getString(R.string.forgot_phone_text), getApplicationContext())) {
            returnValue = false;
        } else if (!validateSpace(userPhone, "number", getApplicationContext())) {
            returnValue = false;
        } else if (!validateMinMax(userPhone, getResources().getString(R.string.correcr_Number), 1, 11, getApplicationContext())) {
            returnValue = false;

        }
        // focusView is non-null here because every failing validator assigns it before returning
        // false.
        if (!returnValue) {
            focusView.requestFocus();
        }
        return returnValue;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    public boolean validateIsReq(EditText input, String message, Context context) {

        // Trimming makes a whitespace-only entry count as empty; on success the input only loses
        // focus.
        if (input.getText().toString().trim().length() == 0) {
            input.setError(message);
            focusView = input;
            return false;
        } else {
            input.clearFocus();
        }
        return true;
    }

    public boolean validateSpace(EditText input, String message, Context context) {
        String name = input.getText().toString();
        // Any space is rejected, including a trailing one that the trimmed required check accepts;
        // "abc " passes validateIsReq and fails here.
        if (name.contains(" ")) {
            input.setError(message + " must not contain space.");
            focusView = input;
            return false;
        }
        return true;
    }

    public boolean validateMinMax(EditText input, String message, int min, int max, Context context) {
        // Compares the untrimmed length against inclusive min and max bounds.
        if (input.getText().toString().length() < min || input.getText().toString().length() > max) {
            input.setError(message);
            focusView = input;
            return false;
        }
        return true;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network is reported, not whether it is connected.
        return cm.getActiveNetworkInfo() != null;
    }

    private void getPublicIPAddress() {

        String url = Constants.IP_URL;
        SendRequest.getIPDataString(url, null, new ResponseInterface() {
            @Override
            public void response(Object result) {

            }
        });
    }

    private void send_request(final String number, String uId, String partnername) {
        // The wheel and loader are hidden before the request, leaving the modal dialog as the only
        // progress indicator.
        progressWheel.setVisibility(View.GONE);
        login_loader.setVisibility(View.GONE);
        // Falls back to "en" when no language has been stored.
        final String lang = pref.getString("language", "en");
        Map<String, String> param = new HashMap<String, String>();
        param.put("number", number);
        param.put("UID", uId);
        param.put("partnername",partnername);
        // "en" sends "false"; any other code, such as "fr", sends "true".
        if (lang.equals("en")) {
            param.put("IsLocalization", "false");
        } else {
            param.put("IsLocalization", "true");
        }

        SendRequest.postOTPDataString("api/User/GetOTP", param, new ResponseInterface() {
            @Override
            public void response(Object result) {
                // Dismissed before parsing, so the dialog closes on every outcome, including a
                // parse failure.
                mProgress.dismiss();

                try {
                    // The callback's result object is serialized to JSON text and reparsed with
                    // org.json so its fields can be read by name.
                    String responseStr = new Gson().toJson(result).toString();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    ForgetGetOTPModel userInformation = new Gson().fromJson(new Gson().toJson(result), ForgetGetOTPModel.class);
                    current_status = new OTPModel();
                    // getDouble turns a numeric 200 into 200.0; a missing StatusCode or Message
                    // key throws JSONException and lands in the catch.
                    current_status.StatusCode = jsonObject.getDouble("StatusCode");
                    current_status.Message = jsonObject.getString("Message");

                    if (current_status.StatusCode != null) {
                        // A non-200 status whose message is not "Error" leaves the screen
                        // unchanged.
                        if (current_status.StatusCode == 200.0) {

                            // Response must hold CellNo, VRN and UID; if any is missing, the catch
                            // runs and no screen is opened.
                            JSONObject jsonObject_list = jsonObject.getJSONObject("Response");
                            GetOTPModel gotOTP = new GetOTPModel();
                            gotOTP.CellNo = jsonObject_list.getString("CellNo");
                            gotOTP.VRN = jsonObject_list.getString("VRN");
                            gotOTP.UID = jsonObject_list.getString("UID");


                            VrnNumber = gotOTP.VRN;
                            UID = gotOTP.UID;
                            Intent gotooTPScreen = new Intent(ForgotPasswordScreen.this, ResetPasswordScreen.class);
                            gotooTPScreen.putExtra("UID", UID);
                            // The VRN travels under the EXTRA_SESSION_ID key.
                            gotooTPScreen.putExtra("EXTRA_SESSION_ID", VrnNumber);
                            phonenumberError.setVisibility(View.GONE);
                            Toast.makeText(ForgotPasswordScreen.this, getResources().getString(R.string.otp_text_signup), Toast.LENGTH_SHORT).show();
                            startActivity(gotooTPScreen);

                        } else if (current_status.Message.equals("Error")) {
                            // Details is read only on the error path; if it is absent, the catch
                            // runs.
                            current_status.Details =  jsonObject.getString("Details");
                            phonenumberError.setText(current_status.Details);
                            phonenumberError.setVisibility(View.VISIBLE);
                        }

                    }


                    // Skipped when parsing throws.
                    progressWheel.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // The catch hides uidError and shows a toast; any earlier phone error text
                    // stays as it was.
                    uidError.setVisibility(View.GONE);
                    Toast.makeText(ForgotPasswordScreen.this, "Failed! Try Again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }





    /**
     * Unlike the chain above, checks every listed field and marks each empty one, returning true
     * when at least one is empty; with two ids and one empty field, it returns true and shows one
     * error.
     */
    public boolean validateEditText(int[] feildIdsArr) {
        boolean flag = false;
        for (int feildId : feildIdsArr) {
            EditText editText = (EditText) findViewById(feildId);
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.setError("Required Feild");
                flag = true;
            }
        }
        return flag;
    }

}

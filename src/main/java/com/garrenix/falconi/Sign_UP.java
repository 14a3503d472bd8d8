/*
 * Runs a two-step sign-up check by phone number against a remote API. "Verify" validates the
 * number and requests an OTP, and this activity's own response() handles the reply. On status 200
 * that handler reveals the PIN entry area and stores the returned VRN in VrnNumber. "Continue"
 * sends the number, the five-digit PIN and that VRN to VerifyOTP. On success it asks IsUserExists,
 * which opens either ContinueScreen or RegisterUser. The order matters because VrnNumber is only
 * set by a successful GetOTP reply, and each request's result arrives in a callback.
 */
package com.garrenix.falconi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.GetOTPModel;
import com.garrenix.falconi.model.IfUserExistModel;
import com.garrenix.falconi.model.IsUserExistResponse;
import com.garrenix.falconi.model.OTPModel;
import com.garrenix.falconi.model.VerifyOTPModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class Sign_UP extends BaseActivity implements ResponseInterface {
    TextView verificationBtnPressed, continueBtnPressed,errorMessage,digitText;
    EditText mobileVerify;
    /**
     * Created on each Verify tap and dismissed at the start of response(), so it is shown only
     * while the GetOTP request is pending.
     */
    private ProgressDialog mProgress;
    /**
     * Set by whichever validator fails last, and given focus by validateForgotFeilds when
     * validation fails.
     */
    View focusView = null;
    OTPModel current_status;
    VerifyOTPModel verify_status;
    ImageView backImage;
    Global globalvars;
    LinearLayout verificationView;
    /**
     * Null until a GetOTP reply with status 200 fills it; it is then sent as "vrn" in the verify
     * and user-exist requests.
     */
    String VrnNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign__u_p);
        verificationView=findViewById(R.id.verificationviewId);
        verificationBtnPressed = findViewById(R.id.btnlogin);
        continueBtnPressed = findViewById(R.id.btnlogin3);
        mobileVerify = findViewById(R.id.editTextMobile);
        errorMessage=findViewById(R.id.errorTxt1);
        backImage=findViewById(R.id.back_arrow);
        PinView firstPinView = findViewById(R.id.firstPinView);
        digitText=findViewById(R.id.txt_title8);
        // The PIN view takes five digits, matching the length check on Continue.
        firstPinView.setItemCount(5);
        // Hidden until the GetOTP response succeeds.
        verificationView.setVisibility(View.GONE);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mobileVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        firstPinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("CHECKER-TAGGG", "beforeTextChanged()");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("CHECKER-TAGGG", "onTextChanged()");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("CHECKER-TAGGG", "afterTextChanged()");
            }
        });
        continueBtnPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkConnected()) {
                    // Only emptiness is checked here; the space and length validators run only on
                    // the Verify path.
                    if (mobileVerify.getText().toString().isEmpty()) {
                        Toast.makeText(Sign_UP.this, "Mobile number is required", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Exactly five characters are required; for example "1234" shows the alert and
                    // sends nothing.
                    if (Objects.requireNonNull(firstPinView.getText()).toString().length() == 5) {
                        send_request_verifyOTP(VrnNumber, mobileVerify.getText().toString(), firstPinView.getText().toString(), "Falconi");
                    } else {
                        AlertDialog alertDialog = new AlertDialog.Builder(Sign_UP.this).create();
                        alertDialog.setTitle("Alert");
                        alertDialog.setMessage("Please enter five digits OTP");
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                    }
                } else {
                    Toast.makeText(Sign_UP.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        verificationBtnPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mProgress = new ProgressDialog(Sign_UP.this);
                String please_text = getResources().getString(R.string.please_text);
                mProgress.setTitle(please_text);
                mProgress.setMessage(getResources().getString(R.string.please_text));
                mProgress.setCanceledOnTouchOutside(false);
                if (isNetworkConnected()) {
                    // On any failed validation the dialog is never shown, so no request is sent
                    // and response() is not reached.
                    boolean valid = validateForgotFeilds();
                    if (valid) {
                        mProgress.setCanceledOnTouchOutside(false);
                        mProgress.show();
                        send_request(mobileVerify.getText().toString(), "Falconi");
                    }
                } else {
                    Toast.makeText(Sign_UP.this, R.string.no_internet, Toast.LENGTH_LONG).show();
                    // Dismissing a dialog that was never shown just ends the unused instance.
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Called only after a successful OTP verification; a reply with null StatusCode is ignored
     * without feedback.
     */
    private void send_request_UserExist(String vrn_number, String number, String partnerName) {
        Map<String, String> keys = new HashMap<>();
        keys.put("vrn", vrn_number);
        keys.put("number", number);
        keys.put("PartnerName", "Falconi");
        keys.put("Application", "AndroidLiveTrack");
        SendRequest.postOTPDataString("api/User/IsUserExists", keys, new ResponseInterface() {
            @Override
            public void response(Object response) {
                // The untyped response is turned back into JSON and parsed again, giving a typed
                // view of the same data.
                IfUserExistModel ifUserExist_model = new Gson().fromJson(new Gson().toJson(response), IfUserExistModel.class);
                IsUserExistResponse izUserExistResponse = new Gson().fromJson(new Gson().toJson(response), IsUserExistResponse.class);
                if (ifUserExist_model.getStatusCode() != null) {
                    // Status 200 leads to ContinueScreen; any other non-null status sends the VRN
                    // and number on to RegisterUser for registration.
                    if (ifUserExist_model.getStatusCode() == 200) {
                        Intent intent = new Intent(Sign_UP.this, ContinueScreen.class);
                        startActivity(intent);
                        Toast.makeText(Sign_UP.this, "Soon you will get a message with login credentials on your primary number", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(Sign_UP.this, RegisterUser.class);
                        intent.putExtra("VRN_Number", VrnNumber);
                        intent.putExtra("Number", number);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Only tests whether an active network exists, not whether the server can be reached.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * vrn_number is final so the inner callback can pass it on to the user-exist request.
     */
    private void send_request_verifyOTP(final String vrn_number, String number, String otp, String partnerName) {
        Map<String, String> keys = new HashMap<>();
        keys.put("vrn", vrn_number);
        keys.put("number", number);
        keys.put("otp", otp);
        keys.put("PartnerName", "Falconi");
        keys.put("Application", "AndroidLiveTrack");
        SendRequest.postOTPDataString("api/User/VerifyOTP", keys, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    // Building a JSONObject here makes a reply that is not a JSON object throw,
                    // which leads to the catch and its toast.
                    JSONObject responseObj = new JSONObject(new Gson().toJson(response));
                    VerifyOTPModel model = new Gson().fromJson(new Gson().toJson(response), VerifyOTPModel.class);
                    if (model.getStatusCode() != null) {
                        // A status other than 200 shows both an alert and a toast; a missing
                        // status does nothing.
                        if (model.getStatusCode() == 200) {
                            Toast.makeText(Sign_UP.this, R.string.otp_verified, Toast.LENGTH_SHORT).show();
                            send_request_UserExist(vrn_number, number, "falconi");
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(Sign_UP.this).create();
                            alertDialog.setTitle(getResources().getString(R.string.reset_alert_text));
                            alertDialog.setMessage(getResources().getString(R.string.alert_msg_text));
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.OK_alertText),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                            Toast.makeText(Sign_UP.this, "OTP is invalid or failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(Sign_UP.this, "Your Number Does not Exists", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void send_request(String number, String partnerName) {
        Map<String, String> keys = new HashMap<>();
        keys.put("number", number);
        keys.put("PartnerName", partnerName);
        keys.put("Application", "AndroidLiveTrack");
        // Passing this routes the reply to response() below, which dismisses mProgress, so
        // mProgress must exist before this request is sent.
        SendRequest.postOTPDataString("api/User/GetOTP", keys, this);
    }

    //To Validate All the fields
    public boolean validateForgotFeilds() {
        // && stops at the first failing check, so only one error message is set per tap. For
        // example, "0300 123" passes the required check, then fails the space check, and its
        // length is never tested.
        if (validateIsReq(mobileVerify, getResources().getString(R.string.phonenumber_error_text), getApplicationContext()) &&
                validateSpace(mobileVerify, "Number", getApplicationContext()) &&
                validateMinMax(mobileVerify, "number!", 1, 20, getApplicationContext())) {
            return true;
        }
        // Reached only after a validator has failed, so focusView points at the field that failed.
        focusView.requestFocus();
        return false;
    }

    //checks that the field is not empty
    public boolean validateIsReq(EditText edt_facilityName, String label, Context context) {
        // Trimming means a value of only spaces counts as empty.
        if (edt_facilityName.getText().toString().trim().length() == 0) {
            edt_facilityName.setError(label + " is required");
            String field_required = getResources().getString(R.string.phonenumber_enter_error_text);
            // This call replaces the message set just above, so the visible error is the resource
            // string.
            edt_facilityName.setError(field_required);
            focusView = edt_facilityName;
            return false;
        } else
            edt_facilityName.clearFocus();
        return true;
    }

    public boolean validateSpace(EditText edt_facilityName, String label, Context context) {
        // Any space character, including one at the ends, fails the field.
        if (edt_facilityName.getText().toString().contains(" ")) {
            edt_facilityName.setError(label + " must not contain space.");
            focusView = edt_facilityName;
            return false;
        }
        return true;
    }

    public boolean validateMinMax(EditText edt_facilityName, String label, int min, int max, Context context) {
        // Length is measured on the raw text; with min 1 and max 20, a 21-character entry fails
        // and an empty one fails too.
        if ((edt_facilityName.getText().toString().length() < min || edt_facilityName.getText().toString().length() > max)) {
            edt_facilityName.setError("Please enter correct " + label);
            focusView = edt_facilityName;
            return false;
        }
        return true;
    }


    @Override
    public void response(Object response) {
        try {
            mProgress.dismiss();
            JSONObject jsonObj = new JSONObject(new Gson().toJson(response));
            current_status = new OTPModel();
            // getDouble accepts the status whether it was serialized as 200 or 200.0; a missing
            // key throws and goes to the catch.
            current_status.StatusCode = jsonObj.getDouble("StatusCode");
            // The comparison is against the boxed Double 200.0, so a reply of 200 read as 200.0 is
            // equal.
            if (current_status.StatusCode.equals(200.0)) {
                String text=getResources().getString(R.string.five_digit_code);
                digitText.setText(text+" "+ mobileVerify.getText().toString());
                errorMessage.setVisibility(View.GONE);
                // The PIN area is shown before "Response" is parsed, so a malformed "Response"
                // still leaves it visible while the catch shows a toast.
                verificationView.setVisibility(View.VISIBLE);
                JSONObject jsonObj1 = jsonObj.getJSONObject("Response");
                GetOTPModel getOTPModel = new GetOTPModel();
                getOTPModel.CellNo = jsonObj1.getString("CellNo");
                getOTPModel.VRN = jsonObj1.getString("VRN");
                // This VRN is what Continue later sends to VerifyOTP.
                VrnNumber = getOTPModel.VRN;
                Toast.makeText(Sign_UP.this,getResources().getString(R.string.otp_text_signup),Toast.LENGTH_SHORT).show();
            } else {
                errorMessage.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any parse failure in the reply, not only a network problem, shows the no-internet
            // message.
            Toast.makeText(Sign_UP.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Runs a password-reset screen where the user enters an ID, a new password twice and a 5-character
 * code in a PinView. A click on continue passes through a network check, the field validators, a
 * password match test and a code length test, and only then posts everything to the ResetPassword
 * endpoint. Each failed step shows an error, toast or alert and sends nothing. The callback parses
 * the reply, opening LoginActivity on status 200 and otherwise showing an alert plus a toast. The
 * validators record the failing field in focusView, which validateRegisterFeilds then focuses.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.ForgetOtpModel;
import com.garrenix.falconi.model.OTPModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordScreen extends BaseActivity {

    private EditText newpassword;
    private EditText confirmpassword;
    private TextView continueBtn;
    Global globalvars;
    private ProgressDialog mProgress;
    private EditText otp_Code;
    private EditText userId;

    /**
     * Set by whichever validator fails, and read only after a failure, so it is never read while
     * null.
     */
    View focusView = null;
    private ImageView backBtnPressed;
    /**
     * Holds the status code of the latest reset reply.
     */
    OTPModel current_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_screen);
        String session_id = getIntent().getStringExtra("EXTRA_SESSION_ID");
        // The UID and RESET extras decide how the ID field is filled below, and which ID the
        // request sends.
        String uid = getIntent().getStringExtra("UID");
        String pass_rest = getIntent().getStringExtra("RESET");
        userId = findViewById(R.id.u_id);
        newpassword = findViewById(R.id.newPasswordtextfeild);
        confirmpassword = findViewById(R.id.confirmPasswordtextfeild);


        PinView pinView = (PinView) findViewById(R.id.firstPinView);
        // Five cells match the exact code length that the click handler requires before sending.
        pinView.setItemCount(5);


        mProgress = new ProgressDialog(this);
        mProgress.setTitle("Reset user...");
        mProgress.setMessage("Please Wait...");
        mProgress.setCanceledOnTouchOutside(false);
        if (pass_rest != "reset") {
            userId.setText(uid);
            userId.setEnabled(true);
        } else {
            userId.setText("");
            // Removing the key listener keeps the field visible but stops typed input from
            // changing it.
            userId.setKeyListener(null);
        }
        newpassword = findViewById(R.id.newPasswordtextfeild);
        confirmpassword = findViewById(R.id.confirmPasswordtextfeild);
        continueBtn = findViewById(R.id.btncontinue);
        backBtnPressed = findViewById(R.id.back_arrow);

        backBtnPressed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, final int start, final int count, final int after) {
                // The watcher callbacks only log the current code text under one tag; they change
                // no state.
                Log.d("CHECKER-TAGGG", "beforeTextChanged()" + charSequence.toString());
            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                Log.d("CHECKER-TAGGG", "onTextChanged()" + charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("CHECKER-TAGGG", "afterTextChanged()" + editable.toString());
            }
        });
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkConnected()) {
                    if (validateRegisterFeilds()) {
                        String newpass = newpassword.getText().toString();
                        String con_pass = confirmpassword.getText().toString();
                        // Compared only after both fields have passed validation. A mismatch shows
                        // the reset alert instead of checking the code.
                        if (newpass.equals(con_pass)) {
                            // Throws at once if the PinView returns null text, rather than failing
                            // later on length().
                            Editable editable = Objects.requireNonNull(pinView.getText());
                            // Exactly 5 characters are required. A 4-digit code, for example,
                            // shows the OTP alert and sends nothing.
                            if (editable.toString().length() == 5) {
                                if (pass_rest == "reset") {
                                    // Only this branch shows the progress dialog. The callback
                                    // dismisses it either way, which has no effect when it was
                                    // never shown.
                                    mProgress.show();
                                    // This branch sends the UID extra rather than the field text,
                                    // which was cleared at startup in the matching case.
                                    send_request(uid, pinView.getText().toString(), newpassword.getText().toString(), confirmpassword.getText().toString(), "Falconi");
                                } else {
                                    // Sends whatever the ID field now holds, either the prefilled
                                    // UID or the user's edit.
                                    send_request(userId.getText().toString(), pinView.getText().toString(), newpassword.getText().toString(), confirmpassword.getText().toString(), "Falconi");
                                }
                            } else {
                                AlertDialog alertDialog = new AlertDialog.Builder(ResetPasswordScreen.this).create();
                                alertDialog.setTitle(String.valueOf(ResetPasswordScreen.this.getResources().getString(R.string.reset_alert_text)));
                                alertDialog.setMessage(ResetPasswordScreen.this.getResources().getString(R.string.OTP_alert_desc));
                                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, ResetPasswordScreen.this.getResources().getString(R.string.OK_alertText),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                alertDialog.show();
                            }
                        } else {
                            AlertDialog alertDialog = new AlertDialog.Builder(ResetPasswordScreen.this).create();
                            alertDialog.setTitle(String.valueOf(ResetPasswordScreen.this.getResources().getString(R.string.reset_alert_text)));
                            alertDialog.setMessage(ResetPasswordScreen.this.getResources().getString(R.string.reset_alert_desc));
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, ResetPasswordScreen.this.getResources().getString(R.string.OK_alertText),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                            alertDialog.show();
                        }
                    }
                } else {
                    Toast.makeText(ResetPasswordScreen.this, R.string.no_internet, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (cm.getActiveNetworkInfo() != null);
    }

    /**
     * Body keys here are lower-case uid, otp, password and confirmpassword, alongside Partnername
     * and a fixed Application value.
     */
    private void send_request(String useriD, String otpNo, String password, String cPass, String partnerName) {

        Map<String, Object> jsonParams = new HashMap<String, Object>();
        jsonParams.put("uid", useriD);
        jsonParams.put("otp", otpNo);
        jsonParams.put("password", password);
        jsonParams.put("confirmpassword", cPass);
        jsonParams.put("Partnername", partnerName);
        jsonParams.put("Application", "AndroidLiveTrack");
        SendRequest.postOTPDataString("api/User/ResetPassword", jsonParams, new ResponseInterface() {

            @Override
            public void response(Object result) {
                try {
                    // Dismissed before parsing, so the dialog closes whichever way the reply turns
                    // out.
                    mProgress.dismiss();
                    Gson gson = new Gson();
                    String json = gson.toJson(result);
                    JSONObject obj = new JSONObject(json);

                    current_status = new OTPModel();
                    current_status.StatusCode = obj.getDouble("StatusCode");
                    // getDouble yields 200.0 for an integer 200, which is what the boxed equals
                    // compares against.
                    if (current_status.StatusCode.equals(200.0)) {
                        JSONObject passWordData = obj.getJSONObject("Response");
                        ForgetOtpModel forgetOtpModel = new ForgetOtpModel();
                        // UID and Details are read before the toast and navigation. A reply
                        // lacking either jumps to the catch block, which only dismisses the
                        // dialog, so the user gets no message.
                        forgetOtpModel.UID = passWordData.getString("UID");
                        forgetOtpModel.Details = passWordData.getString("Details");
                        Toast.makeText(ResetPasswordScreen.this, getResources().getString(R.string.password_change_msg), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(ResetPasswordScreen.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Any non-200 status shows both an alert and a toast, and the screen stays
                        // open for another try.
                        AlertDialog alertDialog = new AlertDialog.Builder(ResetPasswordScreen.this).create();
                        alertDialog.setTitle(String.valueOf(getResources().getString(R.string.reset_alert_text)));
                        alertDialog.setMessage(getResources().getString(R.string.alert_msg_text));
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getString(R.string.OK_alertText),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        alertDialog.show();
                        Toast.makeText(ResetPasswordScreen.this, getResources().getString(R.string.invalid_details), Toast.LENGTH_SHORT).show();

                    }

                } catch (JSONException e) {
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Uses the same chain as registration, but applied to the ID field. For example, an ID of "ab"
     * fails its length check, and none of the password checks run.
     */
    public boolean validateRegisterFeilds() {
        // checks stop at the first failing one, which leaves focusView set
        boolean cancel = !(validateIsReq(userId, getResources().getString(R.string.forgot_username_text), getApplicationContext())
                && validateSpace(userId, "Username", getApplicationContext())
                && validateMinMax(userId, getResources().getString(R.string.username_forget_length), 3, 20, getApplicationContext())
                && validateIsReq(newpassword, getResources().getString(R.string.reset_wrongpassword_text), getApplicationContext())
                && validateSpace(newpassword, "Password", getApplicationContext())
                && validateMinMax(newpassword, getResources().getString(R.string.password_forget_length), 3, 20, getApplicationContext())
                && validateIsReq(confirmpassword, getResources().getString(R.string.reset_confirm_password_text), getApplicationContext())
                && validateSpace(confirmpassword, "Confirm Password", getApplicationContext())
                && validateMinMax(confirmpassword, getResources().getString(R.string.password_forget_length), 3, 20, getApplicationContext()));
        if (cancel) {
            // Always non-null here, because each validator assigns the field before returning
            // false.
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

    public boolean validateIsReq(EditText eText, String message, Context context) {
        boolean validator = true;
        // Trims first, so an ID of only spaces is treated as missing.
        if (eText.getText().toString().trim().length() == 0) {
            eText.setError(message);
            focusView = eText;
            validator = false;
        } else
            eText.clearFocus();
        return validator;
    }

    public boolean validateSpace(EditText eText, String string, Context context) {

        boolean validator = true;
        // Only the space character is rejected; the second setError replaces the first message.
        if (eText.getText().toString().contains(" ")) {
            eText.setError("Please enter correct ");
            eText.setError(string + " must not contain space.");
            focusView = eText;
            validator = false;
        }
        return validator;
    }

    public boolean validateMinMax(EditText eText, String message, int min, int max, Context c) {
        boolean validator = true;
        // Both bounds are inclusive. With 3 and 20, a 3-character password passes and a
        // 21-character one fails.
        if (eText.getText().toString().length() >= min && eText.getText().toString().length() <= max) {
        } else {
            eText.setError(message);
            focusView = eText;
            validator = false;
        }

        return validator;
    }

    /**
     * Checks the EditText for each id with TextUtils.isEmpty, which does not trim, so two spaces
     * count as filled. Unlike the other validators, it returns true when any field is empty, marks
     * every empty field instead of stopping at the first, and leaves focusView unchanged.
     */
    public boolean validateEditText(int[] ids) {
        Boolean empty = false;
        for (int id : ids) {
            EditText text = (EditText) findViewById(id);
            if (TextUtils.isEmpty(text.getText().toString())) {
                text.setError("Required Feild");
                empty = true;
            }
        }
        return empty;
    }


}

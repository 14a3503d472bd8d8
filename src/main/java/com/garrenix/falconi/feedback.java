/*
 * Lets a signed-in user send feedback of a chosen type. If the auth token in the Falconi-demo
 * preferences is empty, it clears the stored login keys and restarts at LoginActivity. Submitting
 * checks the network, then requires 5 to 200 trimmed characters before posting the checked
 * button's label and the message to api/feedback with the token. The reply comes back to response,
 * which clears the field on success or shows the server's description. Without a network it opens
 * NoInternetConnectivityActivity.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class feedback  extends Fragment implements View.OnClickListener,ResponseInterface
{


    Global globalVar;
    TextView txtSideBarContact,txtSideBarHead;
    RadioGroup rg;
    RadioButton radioBug,radioSuggest;
    TextView btn_submit;
    EditText txt_feedback;
    Global globalvars;

    private ProgressDialog mProgress;
    String auth_token;
    String feedback_msg;
    status_msg current_status;
    View focusView = null;
    String contact_num,sms_num;
    ArrayList<String> Dur;
    ImageView back_arrow,drawer_icon;
    ImageView img_call;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_feedback, container, false);
    }
    View rootView;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView=getView();
        super.onCreate(savedInstanceState);

        mProgress=new ProgressDialog(getActivity());
        mProgress.setTitle(getResources().getString(R.string.submit_feedback));
        mProgress.setMessage(getResources().getString(R.string.please_text));
        mProgress.setCanceledOnTouchOutside(false);

        // The default is an empty string, so a missing token and an empty stored token both lead
        // to the logout below.
        auth_token = getActivity().getSharedPreferences("Falconi-demo",getActivity().MODE_PRIVATE).getString("auth_token","");

        back_arrow = (ImageView) getActivity().findViewById(R.id.back_arrow);
        back_arrow.setOnClickListener(this);

        drawer_icon = (ImageView) getActivity().findViewById(R.id.drawer_icon);
        img_call=(ImageView) getActivity().findViewById(R.id.img_call);
        img_call.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);

        if(auth_token.equals("")){
            SharedPreferences prefs = getActivity().getSharedPreferences("Falconi-demo", getActivity().MODE_PRIVATE);
            // commit writes synchronously, so the login keys are gone before the login screen
            // starts.
            prefs.edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
            Intent intnt=new Intent(getActivity(),LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so back cannot return to
            // this screen.
            intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intnt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intnt.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intnt);
            // Setup continues after finish returns, so the views below are still bound.
            getActivity().finish();
        }
        rg =(RadioGroup)getActivity().findViewById(R.id.rb_group);
        globalvars =(Global)Global.getAppContext();
        radioBug =(RadioButton)getActivity().findViewById(R.id.radioBug);
        current_status=new status_msg();
        radioSuggest =(RadioButton)getActivity().findViewById(R.id.radioSuggest);
        btn_submit =(TextView) getActivity().findViewById(R.id.btn_submit);

        txt_feedback =(EditText) getActivity().findViewById(R.id.etxtFeedback);

        Typeface custom_font_regular = Typeface.createFromAsset(getActivity().getAssets(),"Raleway-Regular.ttf");
        Typeface custom_font_bold = Typeface.createFromAsset(getActivity().getAssets(),"Raleway-Bold.ttf");

        // Preselecting a button gives getCheckedRadioButtonId a valid id, which submit uses to
        // read the feedback type.
        radioSuggest.setChecked(true);
        radioBug.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(globalvars.haveNetwork()) {
                    int selectedId = rg.getCheckedRadioButtonId();
                    RadioButton rb =(RadioButton)getActivity().findViewById(selectedId);

                }
                else
                {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                    mProgress.dismiss();
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checked button is read before the network check, and its label later becomes
                // feedback_type.
                int selectedId = rg.getCheckedRadioButtonId();
                RadioButton rb =(RadioButton)getActivity().findViewById(selectedId);


                if(globalvars.haveNetwork()) {


                    // The checks run in order: an empty message gets the "required" error first,
                    // and only non-empty text is length-checked. Example: "ok" (2 characters)
                    // passes the first check and fails the second.
                    if (validateIsReq(txt_feedback, "Feedback", getActivity())) {
                        if (validateMinMax(txt_feedback, "Feedback", 5, 200, getActivity())) {
                            mProgress.show();
                            send_request(rb);
                        }
                    }

                }
                else
                {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                    mProgress.dismiss();
                }
            }
        });
    }

    /**
     * Whitespace-only text counts as empty. When the text is valid, focus leaves the field.
     */
    public boolean validateIsReq(EditText editText, String editTextName, Context context) {
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError(editTextName + " is required");
            focusView = editText;
            return false;
        } else {
            editText.clearFocus();
            return true;
        }
    }
    /**
     * Both bounds are inclusive on the trimmed length, so 5 and 200 characters pass while 4 or 201
     * fail.
     */
    public boolean validateMinMax(EditText editText, String editTextName, int minValue, int maxValue, Context context) {
        if (editText.getText().toString().trim().length() < minValue
                || editText.getText().toString().trim().length() > maxValue) {
            editText.setError(editTextName + " must be between 5 to 200 Characters");
            focusView = editText;
            return false;
        } else {
            return true;
        }
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                ((MainActivity)getActivity()).back_pressed();
                break;
            case R.id.drawer_icon:
                ((MainActivity)getActivity()).openDrawer();
                break;
            case R.id.img_call:
                ((MainActivity)getActivity()).call_uan();
                break;
            default:
                break;
        }
    }
    private void send_request(RadioButton rb)
    {
        Map<String,String> params=new HashMap<String,String>();
        mProgress.show();
        // The button's visible label, not its id, is sent as the feedback type.
        params.put("feedback_type", rb.getText().toString());
        params.put("feedback", txt_feedback.getText().toString());
        params.put("PartnerName", "Falconi");
        params.put("Application", "AndroidLiveTrack");
        // Passing this routes the server's reply to response below.
        SendRequest.postDataStringWithToken("api/feedback",params, this,getContext());

    }



    @Override
    public void response(Object result) {
        // The dialog is dismissed before the activity check, so it closes even when the fragment
        // has already detached.
        mProgress.dismiss();
        // A reply that arrives after the fragment detaches is ignored, because getActivity then
        // returns null.
        if(getActivity() != null) {
            try {
                JSONObject jsonResponse = new JSONObject(new Gson().toJson(result));
                current_status.status_code = jsonResponse.getString("status_code");
                current_status.status_description = jsonResponse.getString("status_description");
                // The code treats "0.0" as success: it is the number 0 read back as floating-point
                // text.
                if (current_status.status_code.equals("0.0")) {
                    feedback_msg = jsonResponse.getString("Message");
                }
                try {
                    if (current_status.status_code.equals("0.0")) {
                        // Clearing the field means a second tap fails the required check instead
                        // of resending the same text.
                        txt_feedback.setText("");
                        Toast.makeText(getActivity(), getResources().getString(R.string.submit_feedback_successful), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(getActivity(), current_status.status_description, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Falls back to a fixed message when the exception carries none.
                    Toast.makeText(getActivity(), e.getMessage() == null ? "Failed! Try Again" : e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Failed! Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }
    public void updateDetail()
    {

        // Opens the no-internet screen on top, with this fragment staying underneath.
        Intent intent = new Intent(getActivity(), NoInternetConnectivityActivity.class);
        startActivity(intent);

    }
}

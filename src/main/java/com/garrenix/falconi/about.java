/*
 * Shows the about screen as a fragment. Once its activity is created, it wires the toolbar buttons
 * to the hosting MainActivity, shows the app's version name and posts a request to api/GetAboutUs.
 * The request carries an IsLocalization flag taken from the saved language. The reply text fills
 * the description view, and the progress dialog shown before the request is dismissed in each
 * reply branch.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class about extends Fragment implements View.OnClickListener {

    TextView aboutdesc;
    String about_us;
    ImageView back_arrow;
    SharedPreferences pref;
    Global globalvars;
    private ProgressDialog mProgress;
    ImageView drawer_icon;
    ImageView img_call;
    /**
     * Receives the StatusCode parsed from the latest reply.
     */
    status_msg current_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_about, container, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The language saved here later decides the IsLocalization flag that sendAboutUsRequest
        // sends, which runs further down this method.
        pref = PreferenceManager.getDefaultSharedPreferences(Global.getAppContext());
        globalvars = (Global) Global.getAppContext();

        // The dialog has to exist before sendAboutUsRequest runs, because that method shows it at
        // once.
        mProgress=new ProgressDialog(getActivity());
        mProgress.setTitle("");
        mProgress.setMessage(getResources().getString(R.string.please_text));
        mProgress.setCanceledOnTouchOutside(false);
        current_status=new status_msg();

        // These views are found through the activity's whole window, and onClick casts the host to
        // MainActivity, so another host activity would throw ClassCastException.
        back_arrow=(ImageView)getActivity().findViewById(R.id.back_arrow);

        drawer_icon=(ImageView)getActivity().findViewById(R.id.drawer_icon);
        img_call=(ImageView)getActivity().findViewById(R.id.img_call);
        img_call.setOnClickListener(this);

        back_arrow.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);

        aboutdesc=(TextView)getActivity().findViewById(R.id.about_desc);
        TextView about_version=(TextView)getActivity().findViewById(R.id.about_version);

        sendAboutUsRequest();

        try {
        // If the package name cannot be found, the version text is left unset and only the stack
        // trace is printed.
        about_version.setText("Version: "+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        }
    }

    private void sendAboutUsRequest() {
        mProgress.show();
        Map<String,String> params=new HashMap<String, String>();
        // A missing preference falls back to "en" and sends "false". Any other code, such as "fr",
        // sends "true".
        if(!pref.getString("language", "en").equals("en")){
            params.put("IsLocalization","true");
        }
        else{
            params.put("IsLocalization","false");
        }

        SendRequest.postDataString("api/GetAboutUs",params, new ResponseInterface() {
            @Override
            public void response(Object result) {
                try {
                    // Gson serializes the reply back to JSON so org.json can read it by field
                    // name. The code compares against "200.0", which is how the number 200 reads
                    // once it arrives as a floating-point value.
                    JSONObject jsonResponse = new JSONObject(new Gson().toJson(result));
                    current_status.StatusCode=jsonResponse.getString("StatusCode");
                    if (current_status.StatusCode.equals("200.0")) {
                        String responseObj = jsonResponse.getString("Response");

                        Log.d("responseObj",responseObj);
                        aboutdesc.setText(responseObj);
                        mProgress.dismiss();

                    }
                    else{
                        // Each branch, including the JSON error below, dismisses the dialog so it
                        // does not stay over the screen after a reply.
                        mProgress.dismiss();
                        Toast.makeText(getContext(), "Response Getting Failed", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    mProgress.dismiss();
                    Toast.makeText(Global.getAppContext(), "Response Getting Failed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;
            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.img_call:
                ((MainActivity)getActivity()).call_uan();
                break;
            default:
                break;
        }
    }
}

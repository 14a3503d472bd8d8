/*
 * Dialog fragment showing the biometric_invalid_dialog layout. Its one button turns the
 * isBiometric and isFirstBiometric flags on in the Falconi-demo preferences and closes the dialog.
 */
package com.garrenix.falconi.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.garrenix.falconi.Global;
import com.garrenix.falconi.R;

public class BiometricInvalidDialog extends DialogFragment {
    TextView logout_confirmation;
    TextView close_button;
    Global globalvars;
    AlertDialog alertDialog;
    Context context;
    TextView yes_button;
    String ipAddress;
    String auth_token;
    String ip;
    SharedPreferences sharedPreferences;

    /**
     * Empty constructor, used by the framework when it re-creates the fragment.
     */
    public BiometricInvalidDialog() {
    }

    public BiometricInvalidDialog(Context context) {
        this.context = context;
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog gets its content, so this runs
        // before inflating.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The preferences come from the host activity, so onCreateView needs the fragment to be
        // attached.
        sharedPreferences = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.biometric_invalid_dialog, container, false);
        globalvars = (Global) Global.getAppContext();
        logout_confirmation = view.findViewById(R.id.logout_confirmation);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Regular.ttf");
        close_button = view.findViewById(R.id.no_button);
        close_button.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // commit writes both flags synchronously before the dialog is dismissed.
                        sharedPreferences.edit().putBoolean("isBiometric", true).putBoolean("isFirstBiometric",true).commit();
                        dismiss();
                    }
                });
        return view;
    }
}

/*
 * Shows a settings screen whose controls are wired up once the host activity exists, in
 * onActivityCreated. There, views are looked up, the language label and the biometric switch are
 * restored from preferences, and click handlers are attached. The language, delete and fuel
 * buttons open a dialog or another fragment. The biometric switch runs a device check and then an
 * authentication dialog, and writes or clears the stored biometric credentials in the
 * "Falconi-demo" preferences file. The back, drawer and call icons go to methods on the hosting
 * MainActivity.
 */
package com.garrenix.falconi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.garrenix.falconi.dialog.BiometricAuthenticationDialog;
import com.garrenix.falconi.dialog.DeleteDialog;
import com.garrenix.falconi.utils.LocalizationDialog;

public class SettingScreen extends Fragment implements View.OnClickListener, BiometricManagerListener {
    TextView fuelBtn,deleteBtn,languageBtn,languageTitle,deleteTitle;
    Switch sb;
    /**
     * Recreated each time the switch is turned on; it is handed this fragment as its listener.
     */
    private BiometricAuthenticationManager biometricAuthenticationManager;
    ImageView back_arrow,img_call,drawer_icon;
    String biometricUsername,biometricPassword;
    SharedPreferences sharedPreferences;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This private preferences file holds the switch state and the biometric credentials; the
        // language choice is read from the default preferences further down.
        sharedPreferences=getActivity().getSharedPreferences("Falconi-demo",Context.MODE_PRIVATE);
        // The lookups search the activity's view tree, which by this callback already holds the
        // layout inflated in onCreateView.
        back_arrow=getActivity().findViewById(R.id.back_arrow);
        drawer_icon=getActivity().findViewById(R.id.drawer_icon);
        sb=getActivity().findViewById(R.id.switchBtnId);
        languageBtn=getActivity().findViewById(R.id.languageId);
        languageTitle=getActivity().findViewById(R.id.languagetitle);
        deleteBtn=getActivity().findViewById(R.id.delete_id);
        deleteTitle=getActivity().findViewById(R.id.delete_id);
        img_call=getActivity().findViewById(R.id.img_call);
        fuelBtn=getActivity().findViewById(R.id.fuelId);
        // Missing "language" falls back to "en"; any value other than "en" shows the second label.
        String language=PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("language", "en");
        if(language.equals("en")){
            languageBtn.setText("English");
        }else {
            languageBtn.setText("اردو");
        }
        // The saved state is applied before the change listener is attached, so restoring a
        // checked switch does not start the authentication flow.
        sb.setChecked(sharedPreferences.getBoolean("isBiometric",false));
        drawer_icon.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        img_call.setOnClickListener(this);
        languageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalizationDialog localizationDialog =new LocalizationDialog(getActivity(), new LocalizationDialog.DialogListener() {
                    @Override
                    public void dialogPositiveButtonListener(String  s) {
                        // The label becomes whatever string the localization dialog reports for
                        // the chosen option.
                        languageBtn.setText(s);
                    }
                });
                localizationDialog.showDialog();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteDialog deleteDialog = new DeleteDialog(getActivity(), new DeleteDialog.DialogListener() {
                    @Override
                    public void dialogPositiveButtonListener(boolean success) {
                        if (success) {
                            // A toast appears only when the dialog reports success; a failed
                            // delete gives no feedback here.
                            Toast.makeText(getActivity(), R.string.delete_Success_message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                deleteDialog.showDialog();
            }
        });
        fuelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FuelConfigureScreen fuelConfigureScreen = new FuelConfigureScreen(getActivity());
                try {
                    FragmentManager fragmentManager = getFragmentManager();
                    // Putting the replacement on the back stack lets Back return to this settings
                    // screen; a failing transaction is only logged.
                    fragmentManager.beginTransaction().replace(R.id.contentView, fuelConfigureScreen, null).addToBackStack(null).commit();
                }
                catch(Exception e)
                {
                    Log.d("Exception e",e.toString());
                }
            }
        });
        sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on needs two steps to pass, device support and then the
                // authentication dialog; any failure turns the switch back off.
                if(isChecked)
                {
                    biometricAuthenticationManager = new BiometricAuthenticationManager(getActivity(), SettingScreen.this);
                    boolean isSupported=biometricAuthenticationManager.checkBiometricAvailability();
                    if(isSupported)
                    {
                      BiometricAuthenticationDialog biometricAuthenticationDialog =new BiometricAuthenticationDialog(getActivity(), new BiometricAuthenticationDialog.DialogListener() {
                          @Override
                          public void dialogPositiveButtonListener(boolean authentication) {
                              if(authentication)
                              {
                                  // On success the current "user_id" and "password" values, or ""
                                  // if absent, are copied under the biometric keys; commit writes
                                  // synchronously.
                                  sharedPreferences.edit().putString("biometricUsername",sharedPreferences.getString("user_id","")).putString("biometricPassword",sharedPreferences.getString("password","")).commit();
                              }else{
                                  // Because the state changes, setChecked(false) calls this
                                  // listener again with false, which runs the clearing branch
                                  // below.
                                  sb.setChecked(false);
                              }

                          }
                      });
                      biometricAuthenticationDialog.showDialog();
                        }else {
                        Toast.makeText(getActivity(),"Device not supported biometric",Toast.LENGTH_SHORT).show();
                        // As above, unchecking here re-enters the listener and clears the stored
                        // biometric values.
                        sb.setChecked(false);
                    }
                } else {
                    // Turning off resets both biometric flags and blanks the stored username and
                    // password in one synchronous commit.
                    sharedPreferences.edit().putBoolean("isBiometric",false).putBoolean("isFirstBiometric",false).putString("biometricUsername","").putString("biometricPassword","").commit();
                }

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_screen, container, false);
    }

    @Override
    public void onClick(View view) {
        // The host must be a MainActivity; each case casts to it and delegates, and any other view
        // id is ignored.
        switch (view.getId()) {
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;

            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.img_call:
                ((MainActivity) getActivity()).call_uan();
                break;
            default:
                break;
        }

    }

    /**
     * The three biometric callbacks are left empty; the switch gets its result through the dialog
     * listener instead.
     */
    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

    }

    @Override
    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {

    }


    @Override
    public void onAuthenticationFailed() {

    }
}

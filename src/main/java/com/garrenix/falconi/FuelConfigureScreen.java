/*
 * Shows a fuel configuration form where the user picks one fuel type card, chooses vehicles in a
 * selection dialog, enters mileage and fuel cost, and posts them to the server with Add. onCreate
 * reads the comma-separated vehicle list from the arguments before onCreateView uses it to label
 * the vehicle field. The fields fuel_Type, selectedVehicle and dialog carry the choices between
 * the click handlers and the request. The validators set focusView, which validateForgotFeilds
 * then focuses. A successful response clears the entered values and the vehicle choice so the next
 * entry starts fresh.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.adapter.CustomVehicleListAdaptar;
import com.garrenix.falconi.adapter.SelecVehicleGridView;
import com.garrenix.falconi.model.FuelConfigureModel;
import com.garrenix.falconi.model.SelectVehicleModel;
import com.garrenix.falconi.utils.SharedPreference;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the fuel cards and the header buttons, and as the tooltip
 * listener passed to ToolTipsManager.
 */
public class FuelConfigureScreen extends Fragment implements View.OnClickListener, ToolTipsManager.TipListener {

    TextView btn_add_new;
    CardView cardViewPetrol, cardViewDiesel, cardViewGas;
    SharedPreference preferences;
    EditText mileageTxt, fuelcostTxt;
    ImageView back_arrow, drawer_icon, img_call, imageQuestion;
    TextView carMileage, txt_vehicle;
    Global globalvars;
    private ProgressDialog mProgress;
    CustomVehicleListAdaptar myAdapter;
    /**
     * Holds which fuel card is highlighted, so a tap on the card that is already selected changes
     * nothing.
     */
    FuelMonitoringType selectedMonitoringType;
    final String select_vehicle[] = {"Select Vehicle", "AAA-1001", "AAB-1002", "AAC-1003", "AAD-1004", "AAE-1005", "AAF-1006", "AAG-1007"};
    status_msg current_status;
    /**
     * Cached selection dialog, reused across taps so its picks persist; set back to null after a
     * successful save so the next tap builds a new one.
     */
    SelecVehicleGridView dialog = null;
    ArrayList arrayList = new ArrayList();
    /**
     * Label sent as "FuelType"; the empty string means no fuel card has been chosen yet.
     */
    String fuel_Type = "";
    String fuelCost = "215";
    /**
     * Set by whichever validator failed last, so the form can move focus to the first bad field.
     */
    View focusView = null;
    ToolTipsManager toolTipsManager;
    ConstraintLayout relativeLayout;
    String select_Vehicles = "";
    Context context;
    /**
     * Vehicles passed in through the "unConfiguredVehicle" argument, one entry per comma-separated
     * item; used for the label count and to seed the dialog.
     */
    List<String> unConfiguredVehicleList = new ArrayList<>();
    ArrayList<SelectVehicleModel> listVOs = new ArrayList<>();
    /**
     * Comma-separated vehicle text sent as "Vehicles"; null or empty blocks the Add action.
     */
    String selectedVehicle;

    /**
     * This context is used for toasts, colours, tooltips and the connectivity service, so it must
     * stay valid while the fragment is shown: onCreate sets it again from the current activity.
     */
    public FuelConfigureScreen(Context context) {
        this.context = context;
    }

    /** The framework re-creates the screen through this constructor after a restart. */
    public FuelConfigureScreen() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces any constructor-supplied context with the attached activity, so the no-argument
        // path also has one.
        context = requireActivity();

        if (getArguments() != null) {
            String unConfiguredVehicles = getArguments().getString("unConfiguredVehicle");
            if (!unConfiguredVehicles.isEmpty()) {
                // For an argument of "A,B" the list gets two entries, and the whole text "A,B" is
                // kept as the selection to send.
                unConfiguredVehicleList = new ArrayList<String>(Arrays.asList(unConfiguredVehicles.split(",")));
                selectedVehicle = unConfiguredVehicles;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        globalvars = (Global) Global.getAppContext();
        // The stored "language" preference, defaulting to "en", decides below whether the help
        // icon is mirrored.
        String language = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext()).getString("language", "en");
        mProgress = new ProgressDialog(getActivity());
        arrayList.add("One");
        arrayList.add("Two");
        arrayList.add("Three");
        arrayList.add("Four");
        arrayList.add("Five");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fuel_configure_screen, container, false);
        txt_vehicle = (TextView) view.findViewById(R.id.txt_vehicle);
        carMileage = (TextView) view.findViewById(R.id.carMileage);
        relativeLayout = (ConstraintLayout) view.findViewById(R.id.relative_layout);
        btn_add_new = (TextView) view.findViewById(R.id.btn_add_new);

        toolTipsManager = new ToolTipsManager(this);

        mileageTxt = (EditText) view.findViewById(R.id.mileageTxt);
        fuelcostTxt = (EditText) view.findViewById(R.id.fuelcostTxt);
        back_arrow = (ImageView) view.findViewById(R.id.back_arrow);
        imageQuestion = (ImageView) view.findViewById(R.id.image_question);
        drawer_icon = (ImageView) view.findViewById(R.id.drawer_icon);
        img_call = (ImageView) view.findViewById(R.id.img_call);

        cardViewPetrol = (CardView) view.findViewById(R.id.cardViewPetrol);
        cardViewDiesel = (CardView) view.findViewById(R.id.cardViewDiesel);
        cardViewGas = (CardView) view.findViewById(R.id.cardViewGas);
        cardViewPetrol.setOnClickListener(this);
        cardViewDiesel.setOnClickListener(this);
        cardViewGas.setOnClickListener(this);
        img_call.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);

        btn_add_new.setOnClickListener(this);

        // Any language other than "en" flips the question icon horizontally by scaling X by -1.
        if (language.equals("en")) {
            imageQuestion.setScaleX(1f);
        } else {
            imageQuestion.setScaleX(-1f);
        }

        // The help icon and the mileage label both open the same hint tooltip anchored on the
        // mileage label.
        imageQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayToolTip(4, 2);
            }
        });

        carMileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayToolTip(4, 2);
            }
        });
        // One preselected vehicle uses the singular text and two or more use the plural; an empty
        // list leaves the layout's own label.
        if (unConfiguredVehicleList.size() > 0) {
            if (unConfiguredVehicleList.size() <= 1) {
                txt_vehicle.setText(unConfiguredVehicleList.size() + " " + getResources().getString(R.string.one_car_selected));
            } else {
                txt_vehicle.setText(unConfiguredVehicleList.size() + " " + getResources().getString(R.string.car_selected));
            }
        }
        txt_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only when a network is available and moreVehicles is set;
                // offline, a toast is shown and the no-connection screen opens.
                if (globalvars.haveNetwork()) {
                    toolTipsManager.dismissAll();
                    if (globalvars.moreVehicles) {
                        if (dialog == null) {
                            dialog = new SelecVehicleGridView(getActivity(), globalvars.current_user.getUsername(), unConfiguredVehicleList, new SelecVehicleGridView.OnOkayChangeListener() {
                                @Override
                                public void onOkChange(int count, String vehicle) {
                                    // A count of 0 restores the "choose vehicle" prompt, 1 shows
                                    // the singular text and anything higher the plural; the
                                    // returned text becomes the vehicle selection that is sent.
                                    if (count == 0) {
                                        txt_vehicle.setText(getResources().getString(R.string.choose_vehicle));
                                    } else if (count <= 1) {
                                        txt_vehicle.setText(count + " " + getResources().getString(R.string.one_car_selected));
                                    } else {
                                        txt_vehicle.setText(count + " " + getResources().getString(R.string.car_selected));
                                    }
                                    selectedVehicle = vehicle;
                                    Log.d("selectedVehicles", vehicle);
                                }
                            });
                        }
                        // The isAdded check keeps a second tap from showing the same dialog
                        // instance twice while it is still on screen.
                        if (!dialog.isAdded()) {
                            dialog.setTargetFragment(FuelConfigureScreen.this, 1);
                            dialog.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        });
        return view;
    }

    private boolean isNetworkConnected() {
        // Reports a connection whenever the system has an active default network, whatever its
        // type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    public void updateDetail() {
        // Opens the screen shown when there is no connection.
        startActivity(new Intent(getActivity(), NoInternetConnectivityActivity.class));
    }

    //start http requesting
    private void send_request(String mileageText, String fuelcostText) {
        // Uid and TransactionBy both carry the current username, and fuel type and vehicles come
        // from the fields set by the card taps and the dialog.
        Map<String, Object> params = new HashMap<>();
        params.put("FuelType", fuel_Type);
        params.put("Vehicles", selectedVehicle);
        params.put("Uid", globalvars.current_user.username);
        params.put("FuelCost", fuelcostText);
        params.put("Mileage", mileageText);
        params.put("TransactionBy", globalvars.current_user.username);

        SendRequest.postDataStringWithToken("api/user/InsertFuelConfiguration", params, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    // If the fragment is no longer attached when the reply arrives, the response
                    // is ignored.
                    if (getActivity() != null) {
                        mProgress.dismiss();
                        // The response object is turned into JSON text with Gson and parsed again
                        // with org.json, so its fields can be read by key.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response));

                        current_status = new status_msg();
                        current_status.StatusCode = jsonObject.getString("StatusCode");

                        // Only the exact text "200.0" counts as success; any other status leaves
                        // the form as it is and shows no message.
                        if (current_status.StatusCode.equals("200.0")) {
                            JSONObject data = jsonObject.getJSONObject("response");
                            FuelConfigureModel fuelConfigureModel = new FuelConfigureModel();
                            fuelConfigureModel.StatusCode = data.getString("StatusCode");
                            String details = data.getString("Details");
                            Toast.makeText(context, details, Toast.LENGTH_SHORT).show();
                            // Clears the inputs and the vehicle choice but keeps the fuel type, so
                            // the highlighted card and fuel_Type stay for the next entry.
                            mileageTxt.setText("");
                            mileageTxt.setText("");
                            fuelcostTxt.setText("");
                            selectedVehicle="";
                            dialog=null;
                            txt_vehicle.setText("Select Vehicles");


                        }
                    }

                } catch (JSONException e) {
                    // A missing key or a reply that is not an object ends up here; the user sees
                    // the no-internet toast and the progress dialog is closed.
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    mProgress.dismiss();
                    e.printStackTrace();
                }

            }
        }, context);

    }
    //end http requesting

    public boolean validateForgotFeilds() {
        // Checks run in order: mileage required, fuel cost required, then no spaces in fuel cost;
        // the first failure stops the rest after its validator has set focusView.
        if (!validateIsReq(mileageTxt, getResources().getString(R.string.enter_mileage_error),context)) {
            focusView.requestFocus();
            return false;
        }
        if (!validateIsReq(fuelcostTxt, getResources().getString(R.string.enter_fuel_error),context)) {
            focusView.requestFocus();
            return false;
        }
        if(!validateSpace(fuelcostTxt,"Fuel Cost",context)){
            focusView.requestFocus();
            return false;
        }
        return true;
    }

    public boolean validateIsReq(EditText et, String msg,Context context) {
        // Text is trimmed before the length test, so a field of only spaces counts as empty and
        // gets the given error.
        String str = et.getText().toString().trim();
        if (str.length() == 0) {
            et.setError(msg);
            focusView = et;
            return false;
        }
        else
            et.clearFocus();

        return true;
    }
    public boolean validateSpace(EditText et, String msg,Context context) {
        boolean flag = true;
        // Looks only for the space character in the untrimmed text: " 215" passes the required
        // check but fails here, while "215" passes both.
        String str = et.getText().toString();
        if (str.contains(" ")) {
            et.setError(msg+" must not contain space.");
            focusView = et;
            flag = false;
        }
        return flag;
    }

    public boolean validateMinMax(EditText et, String msg, int min, int max,Context context) {
        String temp = et.getText().toString();
        // Both bounds are inclusive and count characters, not numeric value: with min 2 and max 5,
        // "12" and "12345" pass and "123456" fails.
        if (temp.length() < min || temp.length() > max) {
            et.setError(msg);
            focusView = et;
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_new:
                // Add checks the fuel type first, then the vehicle choice, then the fields, and
                // shows one message for the first thing missing.
                if (fuel_Type != "") {
                    if (selectedVehicle != null && selectedVehicle != "") {
                        if (validateForgotFeilds()) {
                            // The progress dialog cannot be closed by touching outside it; the
                            // response callback closes it.
                            mProgress.setTitle("Adding");
                            mProgress.setMessage(getResources().getString(R.string.please_text));
                            mProgress.setCanceledOnTouchOutside(false);
                            mProgress.show();
                            send_request(mileageTxt.getText().toString(), fuelcostTxt.getText().toString());
                        }
                    } else {
                        Toast.makeText(context, getResources().getString(R.string.enter_vehicle_error), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, getResources().getString(R.string.enter_fuel_type_error), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;

            case R.id.cardViewPetrol:
                if (selectedMonitoringType != FuelMonitoringType.PETROL) {
                    selectedMonitoringType = FuelMonitoringType.PETROL;
                    // The chosen card turns orange and the other two turn grey, so only one fuel
                    // type ever looks selected.
                    cardViewPetrol.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.main_orange));
                    cardViewDiesel.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_grey_logout_navigation));
                    cardViewGas.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_grey_logout_navigation));
                    // This label is what is sent as "FuelType"; open tooltips are closed once a
                    // type is picked.
                    fuel_Type = "Petrol";
                    toolTipsManager.dismissAll();
                }
                break;

            case R.id.cardViewDiesel:
                if (selectedMonitoringType != FuelMonitoringType.DIESEL) {
                    selectedMonitoringType = FuelMonitoringType.DIESEL;
                    cardViewDiesel.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.main_orange));
                    cardViewPetrol.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_grey_logout_navigation));
                    cardViewGas.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_grey_logout_navigation));
                    fuel_Type = "Diesel";
                    toolTipsManager.dismissAll();
                }
                break;

            case R.id.cardViewGas:
                if (selectedMonitoringType != FuelMonitoringType.GAS) {
                    selectedMonitoringType = FuelMonitoringType.GAS;
                    cardViewGas.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.main_orange));
                    cardViewPetrol.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_grey_logout_navigation));
                    cardViewDiesel.setCardBackgroundColor(ContextCompat.getColor(context,
                            R.color.dark_grey_logout_navigation));
                    fuel_Type = "Gas";
                    toolTipsManager.dismissAll();
                }
                break;
            case R.id.img_call:
                ((MainActivity) getActivity()).call_uan();
                break;
            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
            default:
                break;
        }

    }

    private void displayToolTip(int gravity, int align) {
        // Closes any tooltip already on the mileage label first, so repeated taps replace it
        // rather than stacking copies.
        toolTipsManager.findAndDismiss(carMileage);
        // The hint is anchored to the mileage label and drawn inside the root constraint layout,
        // using the gravity and alignment passed in.
        ToolTip.Builder builder = new ToolTip.Builder(context, carMileage, relativeLayout, getResources().getString(R.string.hint_message), gravity);
        builder.setAlign(align);
        builder.setBackgroundColor(ContextCompat.getColor(context,
                R.color.main_orange));
        toolTipsManager.show(builder.build());

    }

    @Override
    public void onTipDismissed(View view, int anchorViewId, boolean byUser) {

    }
}

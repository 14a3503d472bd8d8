/*
 * Shows, adds and deactivates service alerts for one selected vehicle, with a tab choice between
 * two service types held in serviceTypeId (1 or 2). onActivityCreated binds every view, fills the
 * vehicle spinner and the duration spinner, wires the listeners and loads the alert list, so it
 * must run before any request method. A new alert is sent by send_request with either a mileage or
 * a future date that the duration spinner's listener writes into dateANdTime. Each add or
 * deactivate callback reloads the list through send_request_Alert_List_Api. All three alert
 * requests share the one progress dialog and route offline cases to updateDetail.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.OnAlertItemStatusChangeListener;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.adapter.AlertListAdapter;
import com.garrenix.falconi.model.AlertModel;
import com.garrenix.falconi.model.AlertResponse;
import com.garrenix.falconi.model.ServiceAddModel;
import com.garrenix.falconi.model.ServiceDeactivateModel;
import com.garrenix.falconi.utils.AlertDeactivateDialog;
import com.garrenix.falconi.utils.SpinnerHintAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for creating and listing service alerts for one vehicle, split into an oil change tab
 * (serviceTypeId 1) and a car service tab (serviceTypeId 2).
 */
public class PushNotificationScreen extends Fragment implements View.OnClickListener {

    /**
     * Duration labels for sp_nogo: indices 0 to 5 stand for 1 to 6 months in the duration
     * listener, and the last entry is the hint that starts selected.
     */
    ArrayList listArray = new ArrayList<String>();
    ImageView img_call, back_arrow, drawer_icon, img_norecord,backgroungImage;
    TextView txt_oilChange, txt_carService, submitBtnPressed, txt_no_record,backgroungText;
    Spinner sItems, sp_nogo;
    Global globalvars;
    /**
     * Kept in step with serviceTypeId by every tab change; the requests send serviceTypeId, not
     * this flag.
     */
    Boolean isOilChange = true;
    /**
     * serviceTypeId is the active tab sent with list and add requests, 1 for oil change and 2 for
     * car service. serviceType_Id is the value passed in the arguments, and stays null when the
     * fragment has no arguments.
     */
    Integer serviceTypeId =1,serviceType_Id;
    ListView noticeList;
    /**
     * Shared by the list and add requests, each of which shows it and dismisses it in its
     * callback.
     */
    ProgressDialog mProgress;
    /**
     * Formats the alert due time as year-month-day, a literal space, then 24-hour time with
     * seconds.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
    /**
     * Written only by the duration spinner's listener and read by send_request as the Duration
     * field.
     */
    String dateANdTime;
    EditText mileageTxt;
    RadioButton radio_oil_change, radio_mileage;
    RadioGroup rg;
    /**
     * When the arguments carry a vehicle number, the vehicle spinner is limited to that one entry.
     */
    String notificationVrnNumber = "";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; every view lookup happens later in onActivityCreated, which
        // needs this layout in place.
        return inflater.inflate(R.layout.activity_push_notification_screen, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        globalvars = (Global) Global.getAppContext();
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key, so once arguments exist serviceType_Id is
            // non-null and anything other than 2 selects the oil change tab below.
            serviceType_Id = getArguments().getInt("service_typeid");
            notificationVrnNumber = getArguments().getString("vrn");
            Log.v("SeerviceID", serviceType_Id.toString());

        }

        ImageView spinnerArrow = getView().findViewById(R.id.spinner_arrow);
        backgroungImage = getView().findViewById(R.id.image_backgroung);

        back_arrow = getView().findViewById(R.id.back_arrow);
        sItems = getView().findViewById(R.id.car_service_spinner);
        drawer_icon = getView().findViewById(R.id.drawer_icon);
        img_call =  getView().findViewById(R.id.img_call);
        // Oil change is the default tab look until the arguments or a tab click change it.
        backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_oil_change));
        txt_oilChange = getView().findViewById(R.id.oil_change);
        txt_carService = getView().findViewById(R.id.car_service);
        backgroungText = getView().findViewById(R.id.serviceTextId);
        mileageTxt = getView().findViewById(R.id.mileageTxt);
        backgroungText.setText(getResources().getString(R.string.oil_change_text));

        noticeList = getView().findViewById(R.id.list_notices);
        sp_nogo = getView().findViewById(R.id.sp_nogo);
        submitBtnPressed = getView().findViewById(R.id.btn_add_new);
        img_norecord = getView().findViewById(R.id.img_no_record);
        txt_no_record = getView().findViewById(R.id.txt_no_record_push);
        // The order matters: the list position plus one is the number of months added by the
        // duration listener.
        listArray.add("1 Month"); // Index 0
        listArray.add("2 Months"); // Index 1
        listArray.add("3 Months"); // Index 2
        listArray.add("4 Months"); // Index 3
        listArray.add("5 Months"); // Index 4
        listArray.add("6 Months"); // Index 5
        // The hint goes last so set_duration_values can select it by the list size minus one, here
        // position 6.
        listArray.add(getResources().getString(R.string.select_duration)); // Index 6
        set_duration_values(listArray);
        rg = getView().findViewById(R.id.rb_group);
        radio_oil_change = getView().findViewById(R.id.rb_oilchange);
        radio_mileage = getView().findViewById(R.id.rb_mileage);

        // Built once here and reused by every request in this fragment.
        mProgress = new ProgressDialog(getActivity());
        String progressText = getResources().getString(R.string.please_text);
        mProgress.setTitle(progressText);
        mProgress.setMessage(getResources().getString(R.string.please_text));
        mProgress.setCanceledOnTouchOutside(false);
        // Oil change starts checked. The two radio listeners only swap which input is visible, and
        // submit decides the mode from that visibility rather than from the radio state.
        radio_oil_change.setChecked(true);
        radio_oil_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mileageTxt.setVisibility(View.GONE);
                    sp_nogo.setVisibility(View.VISIBLE);
            }

        });
        radio_mileage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mileageTxt.setVisibility(View.VISIBLE);
                    sp_nogo.setVisibility(View.GONE);
            }
        });

        submitBtnPressed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mileage mode means the mileage field is showing; otherwise a duration is
                // required.
                Boolean isChecked = mileageTxt.getVisibility() == View.VISIBLE;

                if (globalvars.haveNetwork()) {

                    if (isChecked)
                    {
                        // An empty field gets its own toast before any parsing is tried.
                        if(mileageTxt.getText().length()>0) {
                            // The digits-only key listener set below keeps the text numeric, so
                            // parsing yields a whole number.
                            double mileageNumber = Double.parseDouble(mileageTxt.getText().toString());
                            // Bounds are inclusive: 300 and 10000 are sent, while 250 or 12000
                            // only show the mileage toast.
                            if(mileageNumber>=300 && mileageNumber<=10000 ){

                            send_request(isChecked);
                            }
                            else{
                                Toast.makeText(
                                       requireContext(), getResources().getString(R.string.carcare_mileage_toast_Text)
                                        , Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                            Toast.makeText(
                                    requireContext(), getResources().getString(R.string.enter_mileage_toast_Text)
                                    , Toast.LENGTH_SHORT).show();



                    }
                    else
                    {
                        // The selected text is compared with two literal hint strings; while
                        // either is still chosen no duration was picked and dateANdTime has no
                        // fresh value, so the request is held back.
                        if(sp_nogo.getSelectedItem().toString().equals("Select Duration") || sp_nogo.getSelectedItem().toString().equals("\u062a\u0648\u0642\u0639 \u062f\u0631\u06a9\u0627\u0631 \u0648\u0642\u062a \u06a9\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0631\u06cc\u06ba"))
                        {
                            Toast.makeText(
                                    requireContext(), getResources().getString(R.string.enter_duration_toast_Text)
                                    , Toast.LENGTH_SHORT).show();

                        }
                        else
                        {
                            send_request(isChecked);
                        }
                    }
                } else {
                    // Offline: the toast and the dismiss run before updateDetail opens the
                    // no-internet screen.
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    mProgress.dismiss();
                    updateDetail();
                }

            }
        });


        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                noticeList.getItemAtPosition(position);
            }
        });


        // These five views share the fragment's own onClick, which dispatches on the view id.
        img_call.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);
        txt_oilChange.setOnClickListener(this);
        txt_carService.setOnClickListener(this);

        // The default DigitsKeyListener accepts only digits, with no sign or decimal point.
        mileageTxt.setKeyListener(new DigitsKeyListener());
        // With more vehicles available, the arrow opens the vehicle selection dialog with this
        // fragment as target, so its result returns to onActivityResult under DIALOG_FRAGMENT;
        // otherwise it just opens the vehicle spinner.
        spinnerArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (globalvars.haveNetwork()) {
                    if (globalvars.moreVehicles) {

                        select_vehicles sv = new select_vehicles(getActivity(),
                                globalvars.current_user.getUsername());
                        sv.setTargetFragment(PushNotificationScreen.this, DIALOG_FRAGMENT);
                        sv.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");


                    } else {
                        sItems.performClick();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        });


        // Chooses the vehicle spinner source: the single vehicle from the arguments, or every
        // vehicle of the current user.
        if (!notificationVrnNumber.isEmpty()) {
            ArrayList<String> list = new ArrayList<>();
            list.add(notificationVrnNumber);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner, list);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
            sItems.setAdapter(adapter);
            sItems.setSelection(0);

        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner, globalvars.current_user.vehicles);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
            sItems.setAdapter(adapter);
            // -1 means no vehicle index was stored, so the adapter's default selection stays.
            if (globalvars.getSelected_index() != -1)
                sItems.setSelection(globalvars.getSelected_index());
        }

        // Sets up the tab from the arguments only when they were given; without them the field
        // defaults of oil change apply.
        if (serviceType_Id != null) {
            if(serviceType_Id==2){
                isOilChange = false;
                serviceTypeId = 2;
                 txt_carService.setBackground(getResources().getDrawable(
                        R.drawable.round_button_stroke_active));
                backgroungText.setText(getResources().getString(R.string.car_service_text));
                backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_car_service));

                txt_carService.setTextColor(getResources().getColor(R.color.white));
                txt_oilChange.setBackground(null);
                txt_oilChange.setTextColor(getResources().getColor(R.color.text_grey));
                // Like the request below, sent only once a vehicle is selected.
                if (sItems.getSelectedItem() != null) send_request_Alert_List_Api();
            }
            else {
                isOilChange = true;
                serviceTypeId = 1;
                backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_oil_change));
                backgroungText.setText(getResources().getString(R.string.oil_change_text));
                txt_oilChange.setBackground(getResources().getDrawable(
                        R.drawable.round_button_stroke_active));
                txt_oilChange.setTextColor(getResources().getColor(R.color.white));
                txt_carService.setBackground(null);
                txt_carService.setTextColor(getResources().getColor(R.color.text_grey));
                // Same guard as the car service branch: listing needs a selected vehicle.
                if (sItems.getSelectedItem() != null) send_request_Alert_List_Api();

            }
        }

        // Turns a picked position into a due time: position n adds n plus 1 months to now, so
        // position 2 gives three months ahead. Calendar.add clamps the day, so the 31st plus one
        // month in a 30-day month lands on the 30th. The hint at position 6 matches no case and
        // leaves dateANdTime unchanged.
        sp_nogo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                switch (position) {
                    case 0: {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 1);
                        dateANdTime = simpleDateFormat.format(calendar.getTime());
                    }
                    break;

                    case 1: {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 2);
                        dateANdTime = simpleDateFormat.format(calendar.getTime());
                    }
                    break;

                    case 2: {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 3);
                        dateANdTime = simpleDateFormat.format(calendar.getTime());
                    }
                    break;

                    case 3: {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 4);
                        dateANdTime = simpleDateFormat.format(calendar.getTime());
                    }
                    break;

                    case 4: {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 5);
                        dateANdTime = simpleDateFormat.format(calendar.getTime());
                    }
                    break;

                    case 5: {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, 6);
                        dateANdTime = simpleDateFormat.format(calendar.getTime());
                    }
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The alert list request reads the selected vehicle, so it is only sent once one exists.
        if(sItems != null && sItems.getSelectedItem() != null)
        {
            send_request_Alert_List_Api();
        }
        else
        {
            globalvars.current_user.vehicles.size();
        }

    }



    /**
     * Installs the duration labels in sp_nogo through the hint adapter and selects the final
     * entry, which callers must supply as the hint.
     */
    public void set_duration_values(ArrayList<String> list) {

        SpinnerHintAdapter spinnerArrayAdapter = new SpinnerHintAdapter(getActivity(),
                R.layout.spinner_nogo_main_layout, list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_nogo_dropdown_layout);
        sp_nogo.setAdapter(spinnerArrayAdapter);
        // the last entry is the "select duration" hint
        sp_nogo.setSelection(list.size() - 1);

    }

    /**
     * Request code shared by both places that open the vehicle dialog, matched in
     * onActivityResult.
     */
    public static final int DIALOG_FRAGMENT = 1;


    /**
     * After the vehicle dialog returns OK, rebuilds the spinner from the user's vehicle list,
     * selects the last entry as the one just added, and attaches the selection listener used from
     * then on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //getting the new vehicle added

        if (requestCode == DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                        R.layout.spinner, globalvars.current_user.vehicles);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
                sItems.setAdapter(adapter);
                sItems.setSelection(globalvars.current_user.vehicles.size() - 1);

                img_norecord.setVisibility(View.GONE);
                txt_no_record.setVisibility(View.GONE);

                sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 with more vehicles available reopens the selection dialog;
                        // any other pick is stored globally and reloads the alerts for that
                        // vehicle.
                        if (position == 0 && (globalvars.moreVehicles)) {
                            select_vehicles sv = new select_vehicles(getActivity(),
                                    globalvars.current_user.getUsername());
                            sv.setTargetFragment(PushNotificationScreen.this, DIALOG_FRAGMENT);
                            sv.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                        } else {
                            globalvars.setSelected_index(position);
                            send_request_Alert_List_Api();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }
    }

    /**
     * Applies the tab named by which, "OILCHANGE" or "CARSERVICE": sets serviceTypeId, swaps
     * image, text and button styles, then reloads the list. Any other string changes nothing, and
     * offline it stops after opening the no-internet screen.
     */
    private void switch_tabs(String which) {

            if (!globalvars.haveNetwork()) {
                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                updateDetail();
                return;
            }



        switch (which) {
            case "OILCHANGE":
                isOilChange = true;
                serviceTypeId = 1;
                backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_oil_change));
                backgroungText.setText(getResources().getString(R.string.oil_change_text));
                txt_oilChange.setBackground(getResources().getDrawable(
                        R.drawable.round_button_stroke_active));
                txt_oilChange.setTextColor(getResources().getColor(R.color.white));
                txt_carService.setBackground(null);
                txt_carService.setTextColor(getResources().getColor(R.color.text_grey));
                send_request_Alert_List_Api();
                break;
            case "CARSERVICE":
                isOilChange = false;
                serviceTypeId = 2;
                txt_carService.setBackground(getResources().getDrawable(
                        R.drawable.round_button_stroke_active));
                backgroungText.setText(getResources().getString(R.string.car_service_text));
                backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_car_service));

                txt_carService.setTextColor(getResources().getColor(R.color.white));
                txt_oilChange.setBackground(null);
                txt_oilChange.setTextColor(getResources().getColor(R.color.text_grey));
                send_request_Alert_List_Api();

                break;
        }

    }

    /**
     * Posts the stored user id to the vehicle endpoint. When the reply's vehicles array is
     * non-empty, it rebuilds the spinner from the user's vehicle list in the global state rather
     * than from the reply, selects index 1 and reloads the alerts.
     */
    public void send_RequestGetVehicleApi() {
        Map<String, String> body = new HashMap<String, String>();
        body.put("index", String.valueOf(1));
        SharedPreferences preferences = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE);
        // An empty string is sent when no user id was saved.
        body.put("UserId", preferences.getString("user_id", ""));
        body.put("PartnerName", "Falconi");

        // Without a network nothing is sent and no feedback is shown.
        if (globalvars.haveNetwork()) {
            SendRequest.postDataStringWithToken("api/load_vehicles", body, new ResponseInterface() {
                public void response(Object responseData) {
                    try {
                        // The reply object is written to JSON text with Gson and reparsed with
                        // org.json to reach the vehicles array.
                        JSONArray result = new JSONObject(new Gson().toJson(responseData)).getJSONArray("vehicles");
                        if (result.length() > 0) {
                            result.getString(0);
                            // The reply can arrive after the fragment has left its activity, when
                            // building an adapter is not possible.
                            if (getActivity() != null) {

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                                        R.layout.spinner, globalvars.current_user.vehicles);
                                adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
                                sItems.setAdapter(adapter);
                                globalvars.setSelected_index(1);

                                sItems.setSelection(globalvars.getSelected_index());
                                send_request_Alert_List_Api();

                                Log.d("TESTTTTT-TAG", "Selected Index " + globalvars.getSelected_index());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, getContext());

        }
    }




    /**
     * Requests the alerts for the selected vehicle and current tab and replaces the list adapter
     * with them. A vehicle must be selected before calling, since its text is read directly; every
     * caller in onActivityCreated checks this first.
     */
    private void send_request_Alert_List_Api() {
        final Map<String, String> params = new HashMap<String, String>();
        mProgress.show();
        // Placeholders are hidden up front and shown again only when the reply is empty or the
        // device is offline.
        img_norecord.setVisibility(View.GONE);
        txt_no_record.setVisibility(View.GONE);

        // vRN is left out when the selected text is empty; the service type is always sent.
        if(!sItems.getSelectedItem().toString().isEmpty()) {
            params.put("vRN", sItems.getSelectedItem().toString());
        }
        params.put("serviceTypeId", serviceTypeId.toString());
        params.put("PartnerName", "Falconi");
        params.put("Application", "AndroidLiveTrack");
        SendRequest.postDataStringWithToken("api/Services/DetailsGet", params, new ResponseInterface() {
            public void response(Object responseData) {
                // Network state is checked when the reply arrives: offline marks the list as empty
                // and opens the no-internet screen.
                if (globalvars.haveNetwork()) {
                    try {
                        mProgress.dismiss();
                        // A Gson round trip maps the generic reply onto AlertResponse.
                        AlertResponse model = new Gson().fromJson(new Gson().toJson(responseData), AlertResponse.class);

                        // Only status 200 rebuilds the list; any other code leaves the previous
                        // adapter in place with the progress already dismissed.
                        if (model.getStatusCode().intValue() == 200) {
                            AlertListAdapter alertListAdapter = new AlertListAdapter(getActivity(), model.getPreviousAlerts());
                            // Toggling an alert asks for confirmation first; only an agreeing
                            // answer sends the deactivate request with that alert's id.
                            alertListAdapter.setStatusChangeListener(new OnAlertItemStatusChangeListener() {
                                @Override
                                public void onStatusChange(AlertModel alertModel, int position) {
                                    new AlertDeactivateDialog(getActivity(), agree -> {
                                        if (agree) {
                                            sendRequestDeactivatedApi(alertModel.getId());
                                        }
                                    }).showDialog();
                                }
                            });
                            noticeList.setAdapter(alertListAdapter);

                            // An empty reply shows just the text placeholder, keeping the image
                            // hidden.
                            if (model.getPreviousAlerts().size() == 0) {
                                txt_no_record.setVisibility(View.VISIBLE);
                                img_norecord.setVisibility(View.GONE);

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mProgress.dismiss();
                    txt_no_record.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                        updateDetail();
                }

            }
        }, getContext());
    }


    /**
     * Deactivates one alert by id. Whatever the outcome, its callback dismisses the progress and
     * reloads the list before showing the result.
     */
    private void sendRequestDeactivatedApi(Integer id) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("serviceId", id.toString());
        params.put("PartnerName", "Falconi");
        params.put("Application", "AndroidLiveTrack");
        SendRequest.postDataStringWithToken("api/Services/DetailsDeactivate", params, new ResponseInterface() {
            public void response(Object responseData) {
                mProgress.dismiss();
                // Reloading first means the list reflects the server's state whether or not the
                // deactivation succeeded.
                send_request_Alert_List_Api();
                if (globalvars.haveNetwork()) {
                    try {
                        ServiceDeactivateModel model = new Gson().fromJson(new Gson().toJson(responseData), ServiceDeactivateModel.class);

                        if (model.getStatusCode().intValue() == 200) {
                            Toast.makeText(
                                    getActivity(), getResources().getString(R.string.carcare_service_delete_Text)
                                    , Toast.LENGTH_SHORT).show();

                        } else {
                            // A non-200 reply shows the server's details text from the model.
                            Toast.makeText(
                                    getActivity(), model.getModel().getDetails()
                                    , Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                     updateDetail();
                }
            }
        }, getContext());
    }

    /**
     * Posts a new alert for the selected vehicle and current tab. In mileage mode it sends the
     * typed mileage; in duration mode it sends "0" and relies on dateANdTime from the duration
     * listener. isMileage goes as the text "true" or "false".
     */
    private void send_request(Boolean isMileageSelected) {
        mProgress.show();

        String mileageText = "0";
        if(isMileageSelected)
        {
            mileageText = mileageTxt.getText().toString();
        }

        Map<String, String> body = new HashMap<String, String>();
        body.put("VRN", sItems.getSelectedItem().toString());
        body.put("ServiceTypeId", serviceTypeId.toString());
        body.put("isMileage", isMileageSelected.toString());
        body.put("Duration", dateANdTime);
        body.put("mileage", mileageText);
        body.put("partnerName", "Falconi");
        body.put("Application", "Android");



        SendRequest.postDataStringWithToken("api/Services/DetailsAdd", body, new ResponseInterface() {
            public void response(Object responseData) {
                // A reply arriving after the fragment left its activity is ignored.
                if (getActivity() != null) {
                    try {
                        mProgress.dismiss();
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(responseData));
                        // The status is compared as the text 200.0, meaning the number as it
                        // appears after the Gson round trip as a double.
                        if (jsonObject.get("StatusCode").toString().equals("200.0")) {

                            ServiceAddModel model = new Gson().fromJson(new Gson().toJson(responseData), ServiceAddModel.class);
                            // A successful add reloads the list before either toast is shown.
                            send_request_Alert_List_Api();
                            JSONObject result = jsonObject.getJSONObject("model");
                            result.getString("Message");
                            String details = result.getString("Details");
                            // The server's details text picks which of two success toasts appears.
                            if (details.equals("Selected service is already active against this vehicle")) {
                                Toast.makeText(
                                        getActivity(), getResources().getString(R.string.service_add_successfully_toast_Text)
                                        , Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        getActivity(), getResources().getString(R.string.service_activated_successfully_toast_Text)
                                        , Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On failure the top-level Details field is shown; if it is missing,
                            // the JSONException is caught and only printed.
                            String details = jsonObject.getString("Details");
                            Toast.makeText(getActivity(), details, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, getContext());
    }


    @Override
    public void onClick(View view) {
        // Tab clicks check the network here and switch_tabs checks it again; the other three cases
        // call into the host activity, and a failed cast or call is caught and printed.
        switch (view.getId()) {

            case R.id.car_service:
                try {
                    if (globalvars.haveNetwork()) {
                        switch_tabs("CARSERVICE");
                       // Sets the car service image again after switch_tabs, which already set it.
                       backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_car_service));

                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                         updateDetail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.oil_change:
                try {
                    if (globalvars.haveNetwork()) {
                        // Sets the oil change image before switch_tabs, which sets the same image
                        // again.
                        backgroungImage.setImageDrawable(ContextCompat.getDrawable(requireContext(),R.drawable.ic_oil_change));
                        switch_tabs("OILCHANGE");
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                        updateDetail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.img_call:
                try {
                    ((MainActivity) getActivity()).call_uan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.back_arrow:
                try {
                    ((MainActivity) getActivity()).back_pressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.drawer_icon:
                try {
                    ((MainActivity) getActivity()).openDrawer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Opens the no-internet screen; every offline branch in this fragment ends here.
     */
    public void updateDetail() {
        Intent i = new Intent(getActivity(), NoInternetConnectivityActivity.class);
        startActivity(i);
    }

}

/*
 * Shows a vehicle's battery-tamper notices and its nogo areas on one screen with two tabs, and
 * lets the user submit a new entry of either kind for a chosen start and end time. The vehicle
 * spinner drives everything: each selection stores its index in the shared Global object. Then,
 * depending on the isBattery flag that switch_tabs sets, it calls getRecordSendRequest or
 * get_nogo_areas_send_request, whose token-authenticated replies fill the notices list and, for
 * nogo, the area spinner. The vehid read from those replies is kept in veh_id and sent back with
 * later submissions, so a list load has to finish before a submit carries a value. Dates come from
 * two Material date pickers that each chain into a 24-hour time picker, and getFormattedString
 * turns the resulting text into the timestamp sent to the server.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.nogo;
import com.garrenix.falconi.utils.validate_corporate;
import com.google.android.material.datepicker.CompositeDateValidator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BatteryTamper extends Fragment implements View.OnClickListener, ResponseInterface {

    /**
     * Holds the last SOAP reply from add_tamper or add_nogo; it is written from their background
     * threads.
     */
    SoapPrimitive resultsString;
    FrameLayout frame;

    /**
     * Reused for every reply: each callback overwrites status_code and status_description before
     * checking them.
     */
    status_msg current_status;
    /**
     * Set to 1 when validate_corporate accepts the lessee or company from a list reply; nothing in
     * this class sets it back to 0, so once raised it stays raised for this instance.
     */
    int RESTRICT = 0;
    /**
     * The vehid from the latest list reply, sent as veh_id or VehId with submissions; it is null
     * until a list load has succeeded.
     */
    String veh_id;
    /**
     * Items for the nogo spinner, rebuilt on each nogo load with the placeholder text at index 0.
     */
    ArrayList<String> areas;
    ArrayList<nogo> selected_areas;
    /**
     * Backing list for list_notices; both tabs clear and refill this same list, so the list always
     * shows whichever tab loaded last.
     */
    ArrayList<battery_notice> notices;
    /**
     * Chooses the active tab; the vehicle spinner listener and the add button read it to pick the
     * battery or the nogo request.
     */
    Boolean isBattery = true;
    ImageView drawer_icon, img_call, back_arrow, img_no_record, img_spin_arrow;
    TimePickerDialog mTimePicker_start, mTimePicker_end;
    ListView list_notices;
    String auth_token;
    /**
     * Static, so it is shared by every instance of this fragment; onDestroyView sets it back to
     * null.
     */
    public static Spinner sItems;
    TextView btn_add_new;
    TextView txt_no_record, txt_battery, txt_nogo;
    Spinner sp_nogo;
    Button ShowDialog;
    TextView start_date_time, end_date_time;
    TextView start_time;
    LinearLayout cmbStartDate, cmbEndDate, cmbStartTime, cmbEndTime;
    /**
     * Application-wide state used here for the network check, the logged-in user with its vehicle
     * list, and the remembered spinner index.
     */
    Global globalvars;

    /**
     * One progress dialog for all requests; callers set its title before show, and each reply path
     * dismisses it.
     */
    ProgressDialog mProgress;
    private long today;
    private long startMonth;
    MaterialDatePicker.Builder builder;
    /**
     * Date parts in yyyy-MM-dd form from the last positive click on each date picker; the matching
     * time picker appends the chosen time to them.
     */
    String fromDate, toDate;

    MaterialDatePicker<Long> pickerEnd, pickerStart;

    /**
     * Request code given to select_vehicles as its target request and checked again in
     * onActivityResult.
     */
    public static final int DIALOG_FRAGMENT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The notices list is created here, before onActivityCreated runs, so it exists before any
        // spinner callback can clear or fill it.
        notices = new ArrayList<>();
        return inflater.inflate(R.layout.pre_notifications, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops the references to the pickers, the time dialogs and the static spinner, which
        // would otherwise keep the old view and activity reachable after the view is destroyed.
        if (pickerEnd != null) {
            pickerEnd = null;
        }
        if (pickerStart != null) {
            pickerStart = null;
        }
        if (sItems != null) {
            sItems = null;
        }
        if (mTimePicker_end != null) {
            mTimePicker_end = null;
        }
        if (mTimePicker_start != null) {
            mTimePicker_start = null;
        }



        super.onDestroyView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned the inflated layout.
        View rootView = getView();

        areas = new ArrayList<>();

        globalvars = (Global) Global.getAppContext();
        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle(getResources().getString(R.string.getting_battery_entries_text));
        mProgress.setMessage(getResources().getString(R.string.please_text));
        // Not cancelable, so the user cannot close it by tapping outside or pressing back; only
        // the request code dismisses it.
        mProgress.setCancelable(false);

        // Both pickers are built from the same builder, so they share the theme and the
        // forward-only constraint, but they are separate instances with their own listeners.
        builder = MaterialDatePicker.Builder.datePicker();
        builder.setTheme(R.style.MaterialCalendarTheme);
        initSettings();
        CalendarConstraints.Builder constraints = setupConstraintsBuilder();
        builder.setCalendarConstraints(constraints.build());
        pickerEnd = builder.build();
        pickerStart = builder.build();

        current_status = new status_msg();
        back_arrow = rootView.findViewById(R.id.back_arrow);
        frame = rootView.findViewById(R.id.frameLayout);
        back_arrow.setOnClickListener(this);

        drawer_icon = rootView.findViewById(R.id.drawer_icon);
        drawer_icon.setOnClickListener(this);

        img_call = rootView.findViewById(R.id.img_call);
        img_call.setOnClickListener(this);

        list_notices = rootView.findViewById(R.id.list_notices);
        // An empty or absent token removes the stored login values and opens LoginActivity; the
        // task flags clear the back stack so back does not return to this screen.
        auth_token = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getString("auth_token", "");
        if (auth_token.equals("")) {
            getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            getActivity().finish();
        }
        // The vehicle spinner is stored in the static field that the click and request code read
        // its selection from.
        sItems = rootView.findViewById(R.id.battery_tamper_cars);
        btn_add_new = rootView.findViewById(R.id.btn_add_new);
        img_no_record = rootView.findViewById(R.id.img_no_record);
        txt_no_record = rootView.findViewById(R.id.txt_no_record);
        txt_battery = rootView.findViewById(R.id.txt_battery);
        txt_nogo = rootView.findViewById(R.id.txt_nogo);
        img_spin_arrow = rootView.findViewById(R.id.img_spin_arrow);
        txt_battery.setOnClickListener(this);
        txt_nogo.setOnClickListener(this);
        sp_nogo = rootView.findViewById(R.id.sp_nogo);

        // The time pickers take their initial hour and minute once, at this moment, and not when
        // the dialog is later shown.
        final Calendar c_start_time = Calendar.getInstance();
        int mHour = c_start_time.get(Calendar.HOUR_OF_DAY);
        int mMinute = c_start_time.get(Calendar.MINUTE);


        mTimePicker_start = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // %02d pads to two digits, so hour 7 and minute 5 become "07" and "05", and the
                // field reads "date 07:05", the form getFormattedString expects.
                String hours = String.format("%02d", Integer.valueOf(selectedHour));
                String mints = String.format("%02d", Integer.valueOf(selectedMinute));
                start_date_time.setText(fromDate + " " + hours + ":" + mints);
            }
        }, mHour, mMinute, true);//Yes 24 hour time
        mTimePicker_start.setTitle("Select Start Time");

        final Calendar c_end_time = Calendar.getInstance();
        mHour = c_end_time.get(Calendar.HOUR_OF_DAY);
        mMinute = c_end_time.get(Calendar.MINUTE);


        mTimePicker_end = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                String hours = String.format("%02d", Integer.valueOf(selectedHour));
                String mints = String.format("%02d", Integer.valueOf(selectedMinute));
                end_date_time.setText(toDate + " " + hours + ":" + mints);
            }
        }, mHour, mMinute, true);//Yes 24 hour time
        mTimePicker_end.setTitle("Select End Time");

        // The arrow next to the spinner opens the vehicle search dialog when the user has more
        // vehicles than the list holds; otherwise it just opens the spinner drop-down.
        ImageView spinnerImage = rootView.findViewById(R.id.spinner_arrow);
        spinnerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a network, a toast appears and the offline screen opens instead of any
                // dialog.
                if (globalvars.haveNetwork()) {
                    if (globalvars.moreVehicles) {
                        select_vehicles vehicles = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                        vehicles.setTargetFragment(BatteryTamper.this, DIALOG_FRAGMENT);
                        vehicles.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                    } else {
                        sItems.performClick();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }

            }
        });
        // Vehicle names come straight from the current user's list; position 0 has a special
        // meaning when moreVehicles is set, as the listener below shows.
        ArrayAdapter<String> vehicle_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
        vehicle_adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);


        start_date_time = rootView.findViewById(R.id.txt_start_time_search);
        end_date_time = rootView.findViewById(R.id.txt_end_time_search);
        start_date_time.setOnClickListener(this);
        end_date_time.setOnClickListener(this);

        sItems.setAdapter(vehicle_adapter);

        // When moreVehicles is true, position 0 opens select_vehicles instead of loading. Any
        // other position is stored globally and loads the active tab's data for that vehicle.
        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0 && globalvars.moreVehicles) {
                    select_vehicles vehicles = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                    vehicles.setTargetFragment(BatteryTamper.this, DIALOG_FRAGMENT);
                    vehicles.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                } else {
                    globalvars.setSelected_index(i);
                    if (isBattery) {
                        getRecordSendRequest();
                    } else {
                        get_nogo_areas_send_request();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btn_add_new.setOnClickListener(this);

        // The listener is attached before the saved index is restored, so restoring a selection
        // fires a load for that vehicle; -1 means no index was saved.
        if (globalvars.getSelected_index() != -1) {
            sItems.setSelection(globalvars.getSelected_index());
        }
    }

    /**
     * today is the start of the current UTC day in milliseconds, as the Material picker defines
     * it; the rolled calendar stays local to this method.
     */
    private void initSettings() {
        today = MaterialDatePicker.todayInUtcMilliseconds();
        Calendar calendar = getClearedUtc();
        calendar.setTimeInMillis(today);
        calendar.roll(Calendar.MONTH, 1);
    }

    /**
     * The validator allows dates from one day before the current UTC instant onward. Today stays
     * selectable even though its midnight lies before the present moment, and earlier days are
     * disabled.
     */
    private CalendarConstraints.Builder setupConstraintsBuilder() {
        CalendarConstraints.Builder constraints = new CalendarConstraints.Builder();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        long nMonth = calendar.getTimeInMillis();

        List<CalendarConstraints.DateValidator> validators = new ArrayList<>();
        DateValidatorPointForward validatorPointForward = DateValidatorPointForward.from(nMonth);
        validators.add(validatorPointForward);
        // allOf with a single validator applies the same rule as the forward validator alone.
        CompositeDateValidator compositeDateValidator = (CompositeDateValidator) CompositeDateValidator.allOf(validators);
        constraints.setValidator(compositeDateValidator);

        return constraints;
    }

    /**
     * clear() resets every field, giving a UTC calendar at the epoch that the caller then sets to
     * the time it needs.
     */
    private static Calendar getClearedUtc() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        return utc;
    }

    /**
     * select_vehicles reports back with RESULT_OK. The spinner is then rebuilt from the user's
     * updated vehicle list, and its last entry is selected, which triggers a load through the
     * listener registered here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DIALOG_FRAGMENT && resultCode == Activity.RESULT_OK) {
            for (int i = 0; i < globalvars.current_user.vehicles.size(); i++) {
            }
            ArrayAdapter<String> vehicle_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
            vehicle_adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
            sItems.setAdapter(vehicle_adapter);
            sItems.setSelection(globalvars.current_user.vehicles.size() - 1);
            // Applies the same selection rules as the listener in onActivityCreated.
            sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i == 0 && globalvars.moreVehicles) {
                        select_vehicles vehicles = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                        vehicles.setTargetFragment(BatteryTamper.this, DIALOG_FRAGMENT);
                        vehicles.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                    } else {
                        globalvars.setSelected_index(i);
                        if (isBattery) {
                            getRecordSendRequest();
                        } else {
                            get_nogo_areas_send_request();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Loads the battery-tamper notices for the selected vehicle into list_notices, or shows the
     * no-record image and text when the array is empty.
     */
    private void getRecordSendRequest() {
        Map<String, String> data_send = new HashMap<>();
        mProgress.setTitle(getResources().getString(R.string.getting_battery_entries_text));
        mProgress.show();
        img_no_record.setVisibility(View.GONE);
        txt_no_record.setVisibility(View.GONE);
        // The vehicle is sent by the name shown in the spinner.
        data_send.put("vehicle_id", sItems.getSelectedItem().toString());
        data_send.put("PartnerName", "Falconi");
        data_send.put("Application", "AndroidLiveTrack");

        // The reply arrives through this callback; this fragment's context is passed along with
        // the request.
        SendRequest.postDataStringWithToken("api/battery_tamper_notices", data_send, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    // The network is checked again when the reply arrives; without one, the
                    // offline screen opens instead of the reply being parsed.
                    if (globalvars.haveNetwork()) {
                        mProgress.dismiss();
                        // The reply object is written to JSON text with Gson and parsed again, so
                        // numbers appear as Gson writes them.
                        JSONObject obj = new JSONObject(new Gson().toJson(response));
                        current_status.status_code = obj.getString("status_code");
                        // vehid is read as an int and turned back into text, so a numeric 12.0 is
                        // stored as "12".
                        if (!obj.isNull("vehid")) {
                            veh_id = obj.getString("vehid");
                            int vehid_n = obj.getInt("vehid");
                            veh_id = Integer.toString(vehid_n);
                        }
                        current_status.status_description = obj.getString("status_description");
                        // Success is the text "0.0", the way a numeric zero is written as a
                        // double; a reply carrying the integer 0 would read as "0" and be treated
                        // as failure, leaving the list unchanged.
                        if (current_status.status_code.equals("0.0")) {
                            // The lessee and the company are lower-cased before validate_corporate
                            // checks them, and either match sets RESTRICT.
                            if (!obj.isNull("lessee"))
                                if (validate_corporate.check_lesse(obj.getString("lessee").toLowerCase())) {
                                    RESTRICT = 1;
                                }
                            if (!obj.isNull("Company"))
                                if (validate_corporate.check_company(obj.getString("Company").toLowerCase())) {
                                    RESTRICT = 1;
                                }
                            // Clearing first and notifying the current adapter keeps the list from
                            // showing the old rows while the new array is parsed.
                            notices.clear();
                            if (list_notices.getAdapter() != null) {
                                ((BaseAdapter) list_notices.getAdapter()).notifyDataSetChanged();
                            }
                            // getJSONArray throws when "notices" is missing, which lands in the
                            // catch below with the list already cleared.
                            JSONArray notices_array = obj.getJSONArray("notices");
                            if (notices_array != null) {
                                for (int i = 0; i < notices_array.length(); i++) {
                                    battery_notice notice = new battery_notice();
                                    JSONObject json = notices_array.getJSONObject(i);
                                    notice.comment = json.getString("Comments");
                                    notice.dated = json.getString("start_datetime");
                                    notice.end_datetime = json.getString("end_datetime");
                                    notices.add(notice);
                                }
                            }
                            mProgress.dismiss();
                            if (current_status.status_code.equals("0.0")) {
                                // A new adapter is set on every load instead of the old one being
                                // refreshed.
                                customAdapter_battery adapter = new customAdapter_battery(getActivity(), notices, false);
                                list_notices.setAdapter(adapter);

                                // An empty array shows the no-record image and text that were
                                // hidden at the start of the request.
                                if (notices.size() == 0) {
                                    txt_no_record.setVisibility(View.VISIBLE);
                                    img_no_record.setVisibility(View.VISIBLE);
                                }
                            }

                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                        mProgress.dismiss();
                        updateDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Closes the dialog so it is not left attached to a finishing activity.
        mProgress.dismiss();
        super.onDestroy();
    }

    /**
     * The drawer, call and back cases cast the host to MainActivity, so this fragment must be
     * hosted there for those buttons to work.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.img_call:
                ((MainActivity) getActivity()).call_uan();
                break;
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;
            case R.id.btn_add_new:
                // The add button only checks for an active network, then submits for whichever tab
                // isBattery selects.
                if (isNetworkConnected()) {
                    if (isBattery) add_tamper_send_request();
                    else add_nogo_send_request();
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
                break;
            case R.id.txt_battery:
                switch_tabs("BATTERY");
                break;
            case R.id.txt_nogo:
                switch_tabs("NOGO");
                break;
            case R.id.txt_start_time_search:
                // The same picker instance is reused on each tap, so older positive listeners are
                // cleared before a new one is added; otherwise each earlier tap would add another
                // listener and open the time picker several times.
                pickerStart.show(getActivity().getSupportFragmentManager(), "DatePicker Falconi");
                pickerStart.clearOnPositiveButtonClickListeners();
                pickerStart.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {

                        String headerText = pickerStart.getHeaderText();
                        // The field shows only the date until a time is chosen; if the time picker
                        // is cancelled, the text stays one word and getFormattedString returns an
                        // empty string.
                        fromDate = getDate(selection);
                        start_date_time.setText(fromDate);
                        Log.v("TAG_MINE", "STARTTIME");
                        // The time picker's listener appends the chosen time to fromDate, giving
                        // text of the form "yyyy-MM-dd HH:mm".
                        mTimePicker_start.show();
                    }
                });
                break;
            case R.id.txt_end_time_search:
                // Mirrors the start picker for the end date and time, writing toDate and
                // end_date_time.
                pickerEnd.show(getActivity().getSupportFragmentManager(), "DatePicker Falconi");
                pickerEnd.clearOnPositiveButtonClickListeners();
                pickerEnd.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Long>() {
                    @Override
                    public void onPositiveButtonClick(Long selection) {
                        String headerText = pickerEnd.getHeaderText();
                        toDate = getDate(selection);
                        end_date_time.setText(toDate);
                        Log.v("TAG_MINE", "ENDTIME");
                        mTimePicker_end.show();
                    }
                });

                break;
        }
    }

    /**
     * Submits a nogo entry through the token API only when an area other than the placeholder is
     * chosen and both times are filled and in order; on success it reloads the nogo data.
     */
    private void add_nogo_send_request() {
        if (!sp_nogo.getSelectedItem().toString().equals(getResources().getString(R.string.nogo_select_text))) {
            final String start_date = getFormattedString(start_date_time.getText().toString());
            final String end_date = getFormattedString(end_date_time.getText().toString());
            Map<String, String> data_send = new HashMap<>();
            if (!getFormattedString(start_date_time.getText().toString()).equals("") && !getFormattedString(end_date_time.getText().toString()).equals("")) {
                // Both strings have the fixed form yyyy-MM-ddTHH:mm:00, so string order equals
                // time order; equal start and end pass this check.
                if (start_date.compareTo(end_date) > 0) {
                    Toast.makeText(getActivity(), "End Date must be greater than Start Date", Toast.LENGTH_SHORT).show();
                } else {
                    // The shared dialog gets the nogo title here, since the last request may have
                    // set another one.
                    mProgress.setTitle(getResources().getString(R.string.submitting_nogo_Text));
                    mProgress.show();
                    data_send.put("vehicle_id", sItems.getSelectedItem().toString());
                    data_send.put("userId", "YOUR_USER_ID");
                    data_send.put("expected_datetime", getFormattedString(start_date_time.getText().toString()));
                    data_send.put("return_datetime", getFormattedString(end_date_time.getText().toString()));
                    // veh_id comes from the last list load of either tab.
                    data_send.put("veh_id", veh_id);
                    data_send.put("PartnerName", "Falconi");
                    data_send.put("Application", "AndroidLiveTrack");
                    // The area is sent by the name shown in the nogo spinner.
                    data_send.put("location", sp_nogo.getSelectedItem().toString());

                    SendRequest.postDataStringWithToken("api/submit_nogo", data_send, new ResponseInterface() {
                        @Override
                        public void response(Object response) {
                            try {
                                // The network is checked again on the reply; without one, the
                                // offline screen opens.
                                if (isNetworkConnected()) {
                                    JSONObject obj = new JSONObject(new Gson().toJson(response));
                                    current_status.status_code = obj.getString("status_code");
                                    current_status.status_description = obj.getString("status_description");
                                    if (current_status.status_code.equals("0.0")) {
                                        mProgress.dismiss();
                                        Toast.makeText(getActivity(), getResources().getString(R.string.submitting_nogo_Toast_Text), Toast.LENGTH_LONG).show();
                                        // Reloading refreshes both the area spinner and the list,
                                        // so the new entry appears.
                                        get_nogo_areas_send_request();
                                    } else {
                                        mProgress.dismiss();
                                        Toast.makeText(getActivity(), "Battery tamper not added successfully!", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                                    mProgress.dismiss();
                                    updateDetail();
                                }
                            } catch (Exception e) {
                                // Any exception while reading the reply, including a missing
                                // status field, dismisses the dialog and shows a failure message.
                                mProgress.dismiss();
                                Toast.makeText(getActivity(), "No go areas  not added successfully!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, getContext());
                }
            } else {
                Toast.makeText(getActivity(), "Please choose start-end time!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.submitting_nogo_areaSelect_Text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Follows the same checks as add_nogo_send_request but without an area, posting to
     * api/submit_battery and reloading the battery notices on success.
     */
    private void add_tamper_send_request() {

        final String start_date = getFormattedString(start_date_time.getText().toString());
        final String end_date = getFormattedString(end_date_time.getText().toString());
        Map<String, String> data_send = new HashMap<>();
        // Each field must hold both a date and a time; a date alone formats to "" and ends in the
        // prompt below.
        if (!getFormattedString(start_date_time.getText().toString()).equals("") && !getFormattedString(end_date_time.getText().toString()).equals("")) {
            if (start_date.compareTo(end_date) > 0) {
                Toast.makeText(getActivity(), "End Date must be greater than Start Date", Toast.LENGTH_LONG).show();
            } else {
                mProgress.setTitle(getResources().getString(R.string.getting_battery_entries_text));
                mProgress.show();
                data_send.put("vehicle_id", sItems.getSelectedItem().toString());
                data_send.put("userId", "YOUR_USER_ID");
                data_send.put("expected_datetime", getFormattedString(start_date_time.getText().toString()));
                data_send.put("return_datetime", getFormattedString(end_date_time.getText().toString()));
                data_send.put("veh_id", veh_id);
                data_send.put("PartnerName", "Falconi");
                data_send.put("Application", "AndroidLiveTrack");
                SendRequest.postDataStringWithToken("api/submit_battery", data_send, new ResponseInterface() {
                    @Override
                    public void response(Object response) {
                        try {
                            if (isNetworkConnected()) {
                                JSONObject obj = new JSONObject(new Gson().toJson(response));
                                current_status.status_code = obj.getString("status_code");
                                current_status.status_description = obj.getString("status_description");
                                if (current_status.status_code.equals("0.0")) {
                                    mProgress.dismiss();
                                    Toast.makeText(getActivity(), getResources().getString(R.string.battery_Toast_Text), Toast.LENGTH_LONG).show();
                                    getRecordSendRequest();
                                } else {
                                    mProgress.dismiss();
                                    Toast.makeText(getActivity(), "Battery tamper not added successfully!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                                mProgress.dismiss();
                                updateDetail();
                            }
                        } catch (Exception e) {
                            mProgress.dismiss();
                            Toast.makeText(getActivity(), "Battery tamper not added successfully", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getContext());
            }
        } else {
            Toast.makeText(getActivity(), "Please choose start-end time!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void response(Object response) {

    }

    /**
     * Material picker selections are midnight UTC in milliseconds, so formatting in UTC keeps the
     * chosen day, where a time zone west of UTC would show the day before. Locale.ENGLISH keeps
     * the yyyy-MM-dd digits in ASCII.
     */
    private String getDate(long milliSeconds) {

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("yyyy-MM-dd", calendar).toString();

    }

    /**
     * SOAP path for adding a battery entry: it checks the times as add_tamper_send_request does,
     * then calls the web service on a new thread and posts the follow-up to the UI thread.
     */
    public void add_tamper() {
        final String start_date = getFormattedString(start_date_time.getText().toString());
        final String end_date = getFormattedString(end_date_time.getText().toString());
        if (!getFormattedString(start_date_time.getText().toString()).equals("") && !getFormattedString(end_date_time.getText().toString()).equals("")) {
            if (start_date.compareTo(end_date) > 0) {
                Toast.makeText(getActivity(), "End Date must be greater than Start Date", Toast.LENGTH_LONG).show();
            } else {
                mProgress.show();
                // The network call runs off the main thread, since Android does not allow blocking
                // network calls on the UI thread.
                final Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The namespace and method name also form the SOAPAction passed to call
                        // below; dotNet switches ksoap2 to the encoding that .NET ASMX services
                        // expect.
                        SoapObject request = new SoapObject("http://tempuri.org/", "Authentication");
                        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                        request.addProperty("userId", "YOUR_USER_ID");
                        request.addProperty("password", "YOUR_PASSWORD");
                        request.addProperty("vehicleNo", sItems.getSelectedItem().toString());
                        request.addProperty("ExpectedDateTime", getFormattedString(start_date_time.getText().toString()));
                        request.addProperty("ReturnDateTime", getFormattedString(end_date_time.getText().toString()));
                        request.addProperty("VehId", veh_id);
                        request.addProperty("entryType", "Battery");
                        request.addProperty("CustomerName", globalvars.current_user.getUsername().toString());
                        request.addProperty("loginId", globalvars.current_user.getUsername().toString());
                        envelope.dotNet = true;
                        envelope.setOutputSoapObject(request);

                        String url = "http://203.0.113.4/wspi/wsNxtDeg_PI.asmx";

                        // 3000 is the timeout in milliseconds.
                        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 3000);
                        try {
                            androidHttpTransport.debug = true;
                            // The call blocks this worker thread until a reply arrives or the
                            // timeout passes; an exception is printed and the dialog dismissed.
                            androidHttpTransport.call("http://tempuri.org/" + "Authentication", envelope);
                            Object response = envelope.getResponse();
                            resultsString = (SoapPrimitive) envelope.getResponse();
                        } catch (Exception e) {
                            mProgress.dismiss();
                            System.out.println("Error" + e);
                        }
                        // getActivity returns null once the fragment is detached, and then there
                        // is no screen left to update.
                        if (getActivity() == null) {
                            return;
                        }
                        // Toasts, the dialog and the follow-up reload must run on the main thread,
                        // so they are posted there.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    mProgress.dismiss();
                                    Toast.makeText(getActivity(), "Battery Tamper Add Successfully", Toast.LENGTH_LONG).show();
                                    getRecordSendRequest();
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Error!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
                t.start();
            }
        } else {
            Toast.makeText(getActivity(), "Please choose start-end time!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Counts any active network as connected, without testing whether it reaches the server.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * SOAP variant of add_nogo_send_request: it compares against a literal placeholder text
     * instead of the string resource and sends the area as Location.
     */
    private void add_nogo() {
        if (!sp_nogo.getSelectedItem().toString().equals("Select Nogo")) {
            final String start_date = getFormattedString(start_date_time.getText().toString());
            final String end_date = getFormattedString(end_date_time.getText().toString());
            if (!getFormattedString(start_date_time.getText().toString()).equals("") && !getFormattedString(end_date_time.getText().toString()).equals("")) {
                if (start_date.compareTo(end_date) > 0) {
                    Toast.makeText(getActivity(), "End Date must be greater than Start Date", Toast.LENGTH_SHORT).show();
                } else {
                    mProgress.setTitle(getResources().getString(R.string.submitting_nogo_Text));
                    mProgress.show();

                    final Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SoapObject request = new SoapObject("http://tempuri.org/", "Authentication");
                            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                            request.addProperty("userId", "YOUR_USER_ID");
                            request.addProperty("password", "YOUR_PASSWORD");
                            request.addProperty("vehicleNo", sItems.getSelectedItem().toString());
                            request.addProperty("ExpectedDateTime", getFormattedString(start_date_time.getText().toString()));
                            request.addProperty("ReturnDateTime", getFormattedString(end_date_time.getText().toString()));
                            request.addProperty("Location", sp_nogo.getSelectedItem().toString());
                            request.addProperty("VehId", veh_id);
                            request.addProperty("entryType", "Nogo");
                            request.addProperty("CustomerName", globalvars.current_user.getUsername().toString());
                            request.addProperty("loginId", globalvars.current_user.getUsername().toString());
                            envelope.dotNet = true;
                            envelope.setOutputSoapObject(request);

                            String url = "http://203.0.113.4/wspi/wsNxtDeg_PI.asmx";

                            HttpTransportSE androidHttpTransport = new HttpTransportSE(url, 3000);
                            try {
                                androidHttpTransport.debug = true;
                                androidHttpTransport.call("http://tempuri.org/" + "Authentication", envelope);
                                Object response = envelope.getResponse();
                                resultsString = (SoapPrimitive) envelope.getResponse();
                            } catch (Exception e) {
                                mProgress.dismiss();
                                System.out.println("Error" + e);
                            }
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    mProgress.dismiss();
                                    Toast.makeText(getActivity(), "Successfully add Nogo", Toast.LENGTH_SHORT).show();
                                    get_nogo_areas_send_request();
                                }
                            });
                        }
                    });
                    t.start();
                }
            } else {
                Toast.makeText(getActivity(), "Please choose start-end time!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.submitting_nogo_areaSelect_Text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns field text "D HH:mm" into "DTHH:mm:00"; for example "D 09:05" gives "DT09:05:00". Any
     * text that does not split into exactly two parts on spaces, such as a date without a time,
     * gives "", which callers treat as not chosen.
     */
    public String getFormattedString(String input_str) {
        String[] result = input_str.split(" ");
        if (result.length == 2) {
            return result[0] + "T" + result[1] + ":00";
        } else {
            return "";
        }
    }

    /**
     * Replaces the nogo spinner's adapter with a new one over the given items, using the main and
     * drop-down layouts for nogo.
     */
    public void set_nogo_values(List items) {
        ArrayAdapter<String> nogo_adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_nogo_main_layout, items);
        nogo_adapter.setDropDownViewResource(R.layout.spinner_nogo_dropdown_layout);
        sp_nogo.setAdapter(nogo_adapter);
    }

    /**
     * Loads the vehicle's nogo data in one reply: the available areas fill the spinner behind a
     * placeholder, and the selected areas fill the notices list.
     */
    private void get_nogo_areas_send_request() {
        img_no_record.setVisibility(View.GONE);
        txt_no_record.setVisibility(View.GONE);
        mProgress.setTitle(getResources().getString(R.string.getting_battery_nogo_text));
        mProgress.show();
        Map<String, String> data_send = new HashMap<>();
        data_send.put("vehicle_id", sItems.getSelectedItem().toString());
        data_send.put("PartnerName", "Falconi");
        data_send.put("Application", "AndroidLiveTrack");

        SendRequest.postDataStringWithToken("api/nogo_areas", data_send, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    // The dialog is dismissed before parsing, so a malformed reply does not leave
                    // it showing.
                    mProgress.dismiss();
                    JSONObject obj = new JSONObject(new Gson().toJson(response));
                    current_status.status_code = obj.getString("status_code");
                    current_status.status_description = obj.getString("status_description");
                    if (current_status.status_code.equals("0.0")) {
                        areas.clear();
                        // The placeholder at index 0 is the text that add_nogo_send_request
                        // compares against to reject a submission without an area.
                        areas.add(getResources().getString(R.string.nogo_select_text));
                        JSONObject nogo_areas = obj.getJSONObject("nogo_areas");
                        JSONArray nogo_selected = nogo_areas.getJSONArray("nogo_selected");
                        JSONArray nogo_available = nogo_areas.getJSONArray("nogo_available");
                        // vehid arrives here as text such as "12.0"; removing ".0" gives "12", the
                        // same form the battery path produces.
                        veh_id = nogo_areas.getString("vehid");
                        veh_id = veh_id.replace(".0", "");
                        if (!nogo_areas.isNull("lessee"))
                            if (validate_corporate.check_lesse(nogo_areas.getString("lessee").toLowerCase())) {
                                RESTRICT = 1;
                            }
                        if (!nogo_areas.isNull("Company"))
                            if (validate_corporate.check_company(nogo_areas.getString("Company").toLowerCase())) {
                                RESTRICT = 1;
                            }
                        if (nogo_available != null) {
                            // Available areas are appended after the placeholder, so spinner
                            // position i + 1 holds array entry i.
                            for (int i = 0; i < nogo_available.length(); i++) {
                                areas.add(nogo_available.getString(i));
                            }
                        }
                        set_nogo_values(areas);
                        notices.clear();
                        if (list_notices.getAdapter() != null) {
                            ((BaseAdapter) list_notices.getAdapter()).notifyDataSetChanged();
                        }
                        if (nogo_selected != null) {
                            for (int i = 0; i < nogo_selected.length(); i++) {
                                JSONObject json = nogo_selected.getJSONObject(i);
                                battery_notice notice = new battery_notice();
                                // Each selected nogo area is shown as a notice with its location
                                // as the comment text.
                                notice.setComment(json.getString("location"));
                                notice.setDated(json.getString("start_time"));
                                notice.setEnd_datetime(json.getString("start_time"));
                                notices.add(notice);
                            }

                        }
                        // Like the battery path, a new adapter over the shared notices list
                        // replaces the old one.
                        customAdapter_battery adapter = new customAdapter_battery(getActivity(), notices, false);
                        list_notices.setAdapter(adapter);

                        if (areas.size() == 0) {
                            areas.add("No Area Found");
                        }
                        if (notices.size() == 0) {
                            img_no_record.setVisibility(View.VISIBLE);
                            txt_no_record.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, getContext());
    }

    /**
     * Switching tabs sets isBattery, restyles the two tab labels, shows or hides the nogo spinner
     * with its frame and arrow, and reloads the data for the new tab. Without a network, nothing
     * changes and the offline screen opens.
     */
    private void switch_tabs(String type) {
        if (globalvars.haveNetwork()) {
            switch (type) {
                case "NOGO":
                    isBattery = false;
                    txt_nogo.setBackground(getResources().getDrawable(R.drawable.round_button_stroke_active));
                    txt_nogo.setTextColor(getResources().getColor(R.color.white));
                    txt_battery.setBackground(null);
                    txt_battery.setTextColor(getResources().getColor(R.color.text_grey));
                    sp_nogo.setVisibility(View.VISIBLE);
                    frame.setVisibility(View.VISIBLE);
                    img_spin_arrow.setVisibility(View.VISIBLE);
                    get_nogo_areas_send_request();
                    break;
                case "BATTERY":
                    isBattery = true;
                    txt_battery.setBackground(getResources().getDrawable(R.drawable.round_button_stroke_active));
                    txt_battery.setTextColor(getResources().getColor(R.color.white));
                    txt_nogo.setBackground(null);
                    txt_nogo.setTextColor(getResources().getColor(R.color.text_grey));
                    sp_nogo.setVisibility(View.GONE);
                    frame.setVisibility(View.GONE);
                    getRecordSendRequest();
                    img_spin_arrow.setVisibility(View.GONE);
                    break;
            }
        } else {
            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
            updateDetail();
        }

    }

    /**
     * Opens the screen shown when there is no connection; every offline branch in this class calls
     * it.
     */
    public void updateDetail() {
        Intent i = new Intent(getActivity(), NoInternetConnectivityActivity.class);
        startActivity(i);
    }
}

/*
 * Shows a vehicle's trips in a list, with two tabs: today's trips for the vehicle picked in a
 * spinner, and past trips over a date range picked in a Material range picker. The request methods
 * post the selected vehicle id with fixed PartnerName and Application values through SendRequest.
 * Their callbacks read a status field and a trips array into summary objects, keep trips over 1
 * distance unit along with their route points, and bind them to the list through customAdapter, or
 * show the no-record views. Mode is carried by the ispast flag and by the search text, which holds
 * the chosen range and is read again whenever the mode or the vehicle changes. onActivityCreated
 * must run before any request, because the requests use the progress dialog, spinner and list it
 * sets up.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.google.android.material.datepicker.CompositeDateValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trips_today extends Fragment implements View.OnClickListener, ResponseInterface {
    TextView txt_norecord, txt_past, txt_today, txt_search;
    ImageView drawer_icon, img_call, back_arrow, img_norecord, search_icon;
    ListView list;
    customAdapter cusadapter;
    /**
     * Trips kept by the response parsers and shown through customAdapter. Once a parser assigns it
     * to globalvars.arr_sum, Global and this fragment hold the same list object.
     */
    ArrayList<summary> arr_summary;
    Global globalvars;
    Spinner sItems;
    public ArrayList<Customlist> customLoggedList = new ArrayList<Customlist>();
    ProgressDialog mProgress;
    status_msg current_status;
    ArrayList<route> arr_route;
    ArrayList<String> vPoints;
    /**
     * Running totals over the kept trips of the latest response; every parser resets them to zero
     * before reading trips.
     */
    float total_distance = 0;
    int total_speed = 0, speed_counter = 0;
    /**
     * True while the past-trips tab is active. It decides whether a vehicle change reloads today's
     * trips or reruns the date-range query.
     */
    Boolean ispast = false;
    /**
     * fromDate and toDate hold yyyy-MM-dd strings produced by getDate from the picker selection.
     */
    String auth_token, fromDate, toDate;
    /**
     * today holds the picker's UTC-midnight value for the current day, set by initSettings.
     */
    private long today, startMonth, endDateCalendar;
    private Pair<Long, Long> todayPair;
    private long oneYearForward;
    private long nextMonth;
    private Pair<Long, Long> nextMonthPair;
    MaterialDatePicker.Builder builder;
    MaterialDatePicker<Pair<Long, Long>> picker;
    private Snackbar snackbar;
    /**
     * Request code given to the vehicle dialog through setTargetFragment, so that onActivityResult
     * can tell its result apart.
     */
    public static final int DIALOG_FRAGMENT = 1;
    /**
     * Sent as PrivateIP. It comes from the launch intent, or from an asynchronous lookup when the
     * intent has no extras.
     */
    String ipAddress;
    /**
     * Wi-Fi address of the device, sent as PublicIP.
     */
    String ip;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the extras of the host activity's launch intent, not the fragment's arguments.
        Bundle bundle = getActivity().getIntent().getExtras();

        // With any extras present, the "privateIP" value is used as given, even when that key is
        // missing and the value is null.
        if(bundle!=null){
            ipAddress =bundle.getString("privateIP");
        }else{
         // The lookup is asynchronous, so ipAddress stays null until its callback runs.
         sendRequestIpAddress();
        }
        // Read once per view creation; any network change after this point is not picked up.
        ip = getWifiIPAddress();
        return inflater.inflate(R.layout.trip_report, container, false);
    }

    /**
     * Asks SendRequest for the address and stores the "ipAddress" member of the JSON reply in the
     * field. When the reply cannot be read as that object, only a log entry is written and the
     * field keeps its old value.
     */
    public void sendRequestIpAddress() {
        SendRequest.getDataStringForIpAddress(new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    // The cast assumes SendRequest hands back a Gson JsonObject. Any other type
                    // lands in the catch.
                    JsonObject jsonObject = (JsonObject) response;
                    ipAddress = jsonObject.get("ipAddress").getAsString();
                    Log.d("IPADDRESS", ipAddress);
                } catch (Exception ex) {
                    Log.d("IPADDRESS", ex.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Formats the int address reported by WifiInfo as dotted decimal text.
     */
    public String getWifiIPAddress() {
        WifiManager wifiMgr = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip_int = wifiInfo.getIpAddress();

        String ipAddressString;
        ipAddressString = Formatter.formatIpAddress(ip_int);

        return ipAddressString;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getView();
        globalvars = (Global) Global.getAppContext();
        Typeface llFalcon = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Regular.ttf");
        Typeface lbFalcon = Typeface.createFromAsset(getActivity().getAssets(), "Raleway-Bold.ttf");

        txt_norecord = (TextView) getActivity().findViewById(R.id.txt_no_record);
        img_norecord = (ImageView) getActivity().findViewById(R.id.img_no_record);
        txt_past = (TextView) getActivity().findViewById(R.id.txt_past_trips);
        txt_today = (TextView) getActivity().findViewById(R.id.txt_today_trips);
        txt_search = getActivity().findViewById(R.id.txt_search);
        search_icon = getActivity().findViewById(R.id.search_icon);

        drawer_icon = (ImageView) getView().findViewById(R.id.drawer_icon);
        back_arrow = (ImageView) getActivity().findViewById(R.id.back_arrow);
        img_call = (ImageView) getView().findViewById(R.id.img_call);
        img_call.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);
        back_arrow.setOnClickListener(this);

        // Non-cancelable, so only the response callbacks close it. Every request method shows this
        // same dialog instance.
        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle(getResources().getString(R.string.downloading_trip_today_text));
        mProgress.setMessage(getResources().getString(R.string.please_text));
        mProgress.setCancelable(false);
        txt_search.setVisibility(View.GONE);
        search_icon.setVisibility(View.GONE);
        arr_route = new ArrayList<>();
        arr_summary = new ArrayList<>();

        // Range mode makes the selection a Pair of start and end UTC-midnight millisecond values.
        builder = MaterialDatePicker.Builder.dateRangePicker();

        // Must run before setupConstraintsBuilder, which reads today for setOpenAt.
        initSettings();
        CalendarConstraints.Builder constraintsBuilder = setupConstraintsBuilder();
        builder.setCalendarConstraints(constraintsBuilder.build());

        // The picker is built once and reused each time the search text is tapped.
        picker = builder.build();

        picker.addOnPositiveButtonClickListener(
                new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
                    @Override
                    public void onPositiveButtonClick(Pair<Long, Long> selection) {
                        String selected_date = picker.getHeaderText();
                        // Both ends are formatted in UTC so each selected midnight maps back to
                        // the day that was tapped.
                        fromDate = getDate(selection.first);
                        toDate = getDate(selection.second);
                        // This text becomes the saved range: getrecord_selection_based later
                        // splits it on " to ". It is written before the length check below runs.
                        txt_search.setText(fromDate + " to " + toDate);
                        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                        // Counts whole days between the two ends. For example, the 1st to the 5th
                        // gives 4 and is sent, while the 1st to the 6th gives 5 and is refused.
                        long numberOfDaysLeft = getDateDiff(myFormat, fromDate, toDate);

                        if ((int) numberOfDaysLeft > 4) {

                            Toast.makeText(getActivity(), "Please Select Date in Range of 5", Toast.LENGTH_LONG).show();

                        } else {

                            send_request(fromDate, toDate);
                        }

                    }
                });

        txt_search.setOnClickListener(this);
        txt_past.setOnClickListener(this);
        txt_today.setOnClickListener(this);
        // An empty string stands in for a missing token, so the single equals check below covers
        // both cases.
        auth_token = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getString("auth_token", "");
        // With no token, the stored login keys are removed and the app goes to the login screen.
        if (auth_token.equals("")) {
            getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).edit().remove("auth_token").
                    remove("user_id").
                    remove("password").
                    remove("user_info").commit();

            // NEW_TASK with CLEAR_TASK starts login as the only activity in a fresh task, so back
            // cannot return to this screen.
            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            getActivity().finish();
        }

        current_status = new status_msg();
        ImageView spinner_arrow = getView().findViewById(R.id.spinner_arrow);

        sItems = getActivity().findViewById(R.id.spinner_trip_today);

        // The arrow next to the spinner either opens the vehicle dialog or drops down the spinner
        // itself.
        spinner_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, a toast is shown and the no-internet screen is opened
                // instead.
                if (globalvars.haveNetwork()) {
                    if (globalvars.moreVehicles) {
                        select_vehicles vehicle_dialog = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                        // The target fragment routes the dialog's result to onActivityResult with
                        // DIALOG_FRAGMENT.
                        vehicle_dialog.setTargetFragment(Trips_today.this, DIALOG_FRAGMENT);
                        vehicle_dialog.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                    } else {

                        sItems.performClick();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        });


        // The spinner lists globalvars.current_user.vehicles. Its selected item's toString() is
        // the vehicle_id sent with every request.
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                R.layout.spinner, globalvars.current_user.vehicles);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
        sItems.setAdapter(adapter);
        // -1 means no stored choice. Any other value restores the position last chosen on this or
        // another screen.
        if (globalvars.getSelected_index() != -1) {
            sItems.setSelection(globalvars.getSelected_index());
        }
        // Listener for the initial load. Position 0 opens the vehicle dialog when more vehicles
        // exist. Any other position saves the index and reloads today's trips, even while the past
        // tab is active.
        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) {
                if (arg2 == 0 && globalvars.moreVehicles) {
                    select_vehicles vehicle_dialog = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                    vehicle_dialog.setTargetFragment(Trips_today.this, DIALOG_FRAGMENT);
                    vehicle_dialog.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                } else {
                    // Clearing the search text drops any saved date range for the newly chosen
                    // vehicle.
                    txt_search.setText("");
                    globalvars.setSelected_index(arg2);
                    send_request();
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {

            }
        });
        for (int i = 0; i < 2; i++) {
            Customlist n1 = new Customlist();
            n1.setTxtDistance("13 km");
            n1.setTxtDuration("40 minutes");
            n1.setTxtStarted(i + "_Today_Jumbo, KDA 4/11/15 12:48 PM");
            n1.setTxtStopped("In Progress");
            customLoggedList.add(n1);
        }
        list = (ListView) getActivity().findViewById(R.id.listToday);
        // Taps only write a log entry; rows open nothing.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Clikck", "Item Clicked");
            }
        });
        // The request methods call getSelectedItem().toString(), so a load is only started once
        // the spinner has a selection.
        if (sItems != null && sItems.getSelectedItem() != null) {
            send_request();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result code returned under this request code, including a dismissed
        // dialog.
        if (requestCode == DIALOG_FRAGMENT) {
            // The adapter is rebuilt because the dialog may have changed current_user.vehicles.
            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.spinner, globalvars.current_user.vehicles);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
            sItems.setAdapter(adapter);
            // Selects the last vehicle in the list. If the list is empty this passes -1.
            sItems.setSelection(globalvars.current_user.vehicles.size() - 1);
            txt_norecord.setVisibility(View.GONE);
            img_norecord.setVisibility(View.GONE);
            // Replaces the first listener. From now on, a vehicle change goes through
            // getrecord_selection_based, so the active tab decides which query runs.
            sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(android.widget.AdapterView<?> arg0, android.view.View arg1, int arg2, long arg3) {
                    if (arg2 == 0 && globalvars.moreVehicles) {
                        select_vehicles vehicle_dialog = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                        vehicle_dialog.setTargetFragment(Trips_today.this, DIALOG_FRAGMENT);
                        vehicle_dialog.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                    } else {
                        txt_search.setText("");
                        globalvars.setSelected_index(arg2);
                        getrecord_selection_based();
                    }
                }

                @Override
                public void onNothingSelected(android.widget.AdapterView<?> arg0) {

                }
            });
            // The today tab reloads right away. The past tab just empties the list until a range
            // is queried again.
            if (sItems != null && sItems.getSelectedItem() != null) {
                if (!ispast) {
                    send_request();
                } else {

                    list.setAdapter(null);

                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the only reference held here to the picker built in onActivityCreated.
        if (picker != null) {
            picker = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Handles the three toolbar icons and the two tab labels, plus the search text that opens
        // the range picker.
        switch (v.getId()) {
            case R.id.drawer_icon:
                // The casts assume MainActivity hosts this fragment. Any other host throws, and
                // the catch only prints the stack trace.
                try {
                    ((MainActivity) getActivity()).openDrawer();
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
            case R.id.img_call:
                try {
                    ((MainActivity) getActivity()).call_uan();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Past tab: clears the saved range and shows the search controls.
            // getrecord_selection_based then finds empty text and empties the list until a range
            // is picked.
            case R.id.txt_past_trips:
                try {
                    ispast = true;
                    txt_search.setText("");
                    txt_today.setBackground(null);
                    search_icon.setVisibility(View.VISIBLE);
                    txt_today.setTextColor(getResources().getColor(R.color.text_grey));
                    txt_past.setBackground(getResources().getDrawable(R.drawable.round_button_stroke_active));
                    txt_past.setTextColor(getResources().getColor(R.color.white));
                    txt_search.setVisibility(View.VISIBLE);
                    img_norecord.setVisibility(View.GONE);
                    txt_norecord.setVisibility(View.GONE);
                    getrecord_selection_based();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Today tab: hides the search controls and reloads today's trips for the current
            // vehicle.
            case R.id.txt_today_trips:
                try {
                    ispast = false;
                    txt_past.setBackground(null);
                    search_icon.setVisibility(View.GONE);
                    txt_past.setTextColor(getResources().getColor(R.color.text_grey));
                    txt_today.setBackground(getResources().getDrawable(R.drawable.round_button_stroke_active));
                    txt_today.setTextColor(getResources().getColor(R.color.white));
                    txt_search.setVisibility(View.GONE);
                    getrecord_selection_based();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.txt_search:
                try {
                    // Showing a dialog fragment that is already visible would add it to the
                    // fragment manager a second time, which the isVisible check avoids.
                    if (!picker.isVisible())
                        picker.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), picker.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Reruns the query that fits the current tab. The past tab reuses the range saved in the
     * search text, and the today tab empties the list before requesting today's trips.
     */
    private void getrecord_selection_based() {
        if (ispast) {
            if (!txt_search.getText().toString().equals("")) {
                // The text was built as fromDate + " to " + toDate, so the split gives the two
                // dates at indexes 0 and 1.
                String[] date = txt_search.getText().toString().split(" to ");
                fromDate = date[0];
                toDate = date[1];
                send_request(fromDate, toDate);
            } else {
                // Past tab with no range picked yet: the list is left empty and no request is
                // sent.
                list.setAdapter(null);

            }
        } else {
            list.setAdapter(null);
            send_request();
        }

    }

    /**
     * todayInUtcMilliseconds gives today's date at UTC midnight, the form the picker uses for its
     * days.
     */
    private void initSettings() {
        today = MaterialDatePicker.todayInUtcMilliseconds();
    }


    /**
     * Both strings are parsed with the same format, and the difference in milliseconds is
     * converted to days. TimeUnit truncates, so 47 hours gives 1 day.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure returns 0, which the caller treats as a range short enough to send.
            return 0;
        }
    }

    /**
     * Formats in UTC, the zone of the picker's midnight selections, so each keeps its own day.
     */
    private String getDate(long timeInMillis) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        cal.setTimeInMillis(timeInMillis);
        return DateFormat.format("yyyy-MM-dd", cal).toString();
    }

    /**
     * Returns a {@link CalendarConstraints.Builder} that only allows dates from the last day of the
     * previous month up to today.
     */
    private CalendarConstraints.Builder setupConstraintsBuilder() {
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        // getClearedUtc has every field cleared, so this stores the epoch origin, 0 milliseconds.
        startMonth = getClearedUtc().getTimeInMillis();

        // Opens the calendar on the month that holds today.
        constraintsBuilder.setOpenAt(today);

        String dateFormat = "dd";
        // Today's day of the month, read in the default time zone, for example "15" on the 15th.
        String dateStringBounds = new SimpleDateFormat(dateFormat, Locale.getDefault()).format(new Date());
        Calendar endDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar startDate = Calendar.getInstance();
        startDate.add(Calendar.MONTH, -1);
        // Negated so that subtracting it from the current date steps back past the 1st. On the
        // 15th, 15 days are removed.
        int numberOfDays = Integer.parseInt(dateStringBounds) * -1;
        // endDate began as the current UTC instant, so the bound lands on the last day of the
        // previous month and keeps the current time of day.
        endDate.add(Calendar.DAY_OF_YEAR, numberOfDays);
        Log.v("LOWERBOUND", numberOfDays + "");
        long startDate1 = endDate.getTimeInMillis();

        ArrayList<CalendarConstraints.DateValidator> dateValidators = new ArrayList<>();
        // DateValidatorPointForward accepts a day only when its UTC-midnight value is at or after
        // startDate1, which still carries the current time of day.
        dateValidators.add(DateValidatorPointForward.from(startDate1));
        // Rejects any day after the current moment, so future dates cannot be picked.
        dateValidators.add(DateValidatorPointBackward.now());
        // allOf enables a day only when both validators accept it, giving a window from the lower
        // bound up to today.
        constraintsBuilder.setValidator(CompositeDateValidator.allOf(dateValidators));

        return constraintsBuilder;
    }

    /**
     * A UTC calendar with all fields cleared, whose time is the epoch origin.
     */
    private static Calendar getClearedUtc() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        return utc;
    }


    /**
     * Requests today's trips from api/mobile/TodayTripsGet. It adds the two IP fields to the body
     * and reads a capitalised Trips array with no distance filter.
     */
    private void send_request_getTodayTripsNew() {
        mProgress.show();
        txt_norecord.setVisibility(View.GONE);
        img_norecord.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();

        map.put("vehicle_id", sItems.getSelectedItem().toString());
        map.put("PartnerName","Falconi");
        map.put("Application","AndroidLiveTrack");
        // ipAddress may still be null here if its asynchronous lookup has not returned yet.
        map.put("PrivateIP",ipAddress);
        map.put("PublicIP",ip);

        SendRequest.postDataStringWithToken("api/mobile/TodayTripsGet", map, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    if (getActivity() != null) {
                        if (globalvars.haveNetwork()) {
                            // Gson turns the response into JSON text so that org.json can read it.
                            // Numbers come back as doubles, which is why the code is compared as
                            // text.
                            JSONObject json_root = new JSONObject(new Gson().toJson(response));
                            current_status.StatusCode = json_root.getString("StatusCode");

                            // The comparison is textual, so only the exact form "200.0" is treated
                            // as success.
                            if (current_status.StatusCode.equals("200.0")) {

                                JSONArray jsonArray;
                                JSONObject json_current;
                                total_distance = 0;
                                total_speed = 0;
                                speed_counter = 0;
                                // While arr_sum refers to arr_summary, this clear also empties
                                // this fragment's list before new trips are added.
                                if (globalvars.arr_sum != null) {
                                    globalvars.arr_sum.clear();
                                }

                                // getJSONArray throws JSONException when Trips is missing. The
                                // catch below then only dismisses the dialog and prints the trace.
                                jsonArray = json_root.getJSONArray("Trips");

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        summary current_sum = new summary();
                                        json_current = jsonArray.getJSONObject(i);

                                        current_sum.new_Stopped=json_current.getString("Stopped");
                                        current_sum.new_Started=json_current.getString("Started");

                                        if (!json_current.isNull("end_time"))
                                        {
                                            // With an end_time present, the start field holds both
                                            // times joined by " to ". Otherwise it holds the start
                                            // time alone.
                                            current_sum.new_StartTime =json_current.getString("StartTime") + " to " + json_current.getString("end_time");

                                        }
                                        else
                                        {
                                            current_sum.new_StartTime =json_current.getString("StartTime");
                                        }
                                        arr_summary.add(current_sum);
                                    }
                                }
                            }

                            // On success, an empty result shows the no-record views and detaches
                            // the adapter. Otherwise a new customAdapter is bound.
                            if (current_status.StatusCode.equals("200.0")) {

                                if (arr_summary.size() == 0) {
                                    txt_norecord.setVisibility(View.VISIBLE);
                                    img_norecord.setVisibility(View.VISIBLE);
                                    list.setAdapter(null);
                                } else {
                                    Integer average = speed_counter;

                                    cusadapter = new customAdapter(getActivity(), arr_summary);
                                    list.setAdapter(cusadapter);
                                }
                            } else {
                                Toast.makeText(getActivity(), current_status.status_description.toString(), Toast.LENGTH_LONG).show();
                            }
                            mProgress.dismiss();
                        } else {
                            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                            updateDetail();
                            mProgress.dismiss();
                        }
                    }
                }catch (JSONException e){
                    // A parse error leaves the list and the no-record views as they were; only the
                    // dialog closes.
                    mProgress.dismiss();e.printStackTrace();
                }
            }
        },getContext());
    }

    /**
     * Requests today's trips for the selected vehicle from api/trips_today_trip_datatype. On
     * status "0.0" it fills arr_summary and publishes it to Global.
     */
    private void send_request() {
        mProgress.show();
        txt_norecord.setVisibility(View.GONE);
        img_norecord.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();

        map.put("vehicle_id", sItems.getSelectedItem().toString());
        map.put("PartnerName","Falconi");
        map.put("Application","AndroidLiveTrack");
        // The callback does nothing once the fragment has left its activity, so results arriving
        // late are dropped.
        SendRequest.postDataStringWithToken("api/trips_today_trip_datatype", map, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    if (getActivity() != null) {
                        if (globalvars.haveNetwork()) {
                            // Both status fields are read before branching. A missing key throws
                            // and goes to the catch with no message shown.
                            JSONObject json_root = new JSONObject(new Gson().toJson(response));
                            current_status.status_code = json_root.getString("status_code");
                            current_status.status_description = json_root.getString("status_description");

                            // "0.0" is the success code in this API's double-formatted form.
                            if (current_status.status_code.equals("0.0")) {

                                JSONArray jsonArray, arr_loc;
                                JSONObject json_current, subObj;
                                total_distance = 0;
                                total_speed = 0;
                                speed_counter = 0;
                                if (globalvars.arr_sum != null) {
                                    globalvars.arr_sum.clear();
                                }

                                // Unlike the capitalised variant above, this reply uses a
                                // lowercase trips array, with route, distance and duration for
                                // each trip.
                                jsonArray = json_root.getJSONArray("trips");

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        summary current_sum = new summary();
                                        json_current = jsonArray.getJSONObject(i);
                                        // The route array is read even for trips that the distance
                                        // check later drops, so a trip without route fails the
                                        // whole parse.
                                        arr_loc = json_current.getJSONArray("route");
                                        // getString returns a numeric value's text form, which is
                                        // then parsed. A non-numeric value throws
                                        // NumberFormatException, which this catch does not handle.
                                        current_sum.distance = Float.parseFloat(json_current.getString("distance"));
                                        current_sum.duration = Double.parseDouble(json_current.getString("duration"));

                                        current_sum.stopped=json_current.getString("stopped");
                                        current_sum.started=json_current.getString("started");

                                        if (!json_current.isNull("end_time"))
                                        {
                                            current_sum.start_time =json_current.getString("start_time") + " to " + json_current.getString("end_time");

                                        }
                                        else
                                        {
                                            current_sum.start_time =json_current.getString("start_time");
                                        }


                                        // trips of 1 km or less are skipped
                                        if (current_sum.distance > 1)
                                        {
                                            // Walks the route from its last point to its first, so
                                            // arr_route holds the points in reverse of the
                                            // response order.
                                            for (int j = arr_loc.length() - 1; j >= 0; j--) {
                                                subObj = arr_loc.getJSONObject(j);
                                                route current_loc = new route();
                                                current_loc.ignition = subObj.getInt("ignition");

                                                current_loc.latitude = subObj.getDouble("latitude");
                                                current_loc.longitude = subObj.getDouble("longitude");
                                                current_loc.speed = subObj.getInt("speed");
                                                current_sum.arr_route.add(current_loc);
                                                // total_speed adds every point, zeros included,
                                                // while speed_counter counts only moving points.
                                                // Speeds 0, 40 and 60 give a total of 100 and a
                                                // counter of 2.
                                                total_speed = total_speed + current_loc.speed;
                                                // Compares the boxed speed with 0, so any zero
                                                // reading leaves the counter unchanged.
                                                if (!current_loc.speed.equals(0)) {
                                                    speed_counter++;
                                                }
                                            }
                                            // Only trips kept by the distance check add to the
                                            // total distance.
                                            total_distance = (float) (total_distance + current_sum.distance);

                                            arr_summary.add(current_sum);
                                        }
                                    }

                                    // Hands Global the same list object, so later code that clears
                                    // globalvars.arr_sum empties arr_summary too.
                                    globalvars.arr_sum = arr_summary;
                                }
                            }
                            if (current_status.status_code.equals("0.0")) {

                                // On success, an empty result shows both no-record views and
                                // detaches the adapter. Otherwise arr_summary is bound through a
                                // new customAdapter. On any other status the server's description
                                // is shown as a toast.
                                if (arr_summary.size() == 0) {
                                    txt_norecord.setVisibility(View.VISIBLE);
                                    img_norecord.setVisibility(View.VISIBLE);
                                    list.setAdapter(null);
                                } else {
                                    Integer average = speed_counter;

                                    cusadapter = new customAdapter(getActivity(), arr_summary);
                                    list.setAdapter(cusadapter);
                                }
                            } else {
                                Toast.makeText(getActivity(), current_status.status_description.toString(), Toast.LENGTH_LONG).show();
                            }
                            mProgress.dismiss();
                        } else {
                            // The network is checked only once the reply arrives. When it is gone,
                            // the no-internet screen is opened and the dialog closed.
                            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                            updateDetail();
                            mProgress.dismiss();
                        }
                    }
                }catch (JSONException e){
                    mProgress.dismiss();e.printStackTrace();
                }
            }
        },getContext());

    }


    /**
     * Posts the same vehicle, range and fixed fields as the range query below, but to
     * api/mobile/TodayTripsGet.
     */
    private void newPastTripSendRequest(String fromDate, String toDate) {
        Map<String, String> map = new HashMap<String, String>();
        mProgress.setTitle(getResources().getString(R.string.downloading_Logged_text));
        mProgress.show();
        txt_norecord.setVisibility(View.GONE);
        img_norecord.setVisibility(View.GONE);

        map.put("vehicle_id", sItems.getSelectedItem().toString());
        map.put("start_date",fromDate);
        map.put("end_date",toDate);
        map.put("PartnerName","Falconi");
        map.put("Application","AndroidLiveTrack");


        SendRequest.postDataStringWithToken("api/mobile/TodayTripsGet", map, new ResponseInterface() {
            @Override
            public void response(Object response) {
                try {
                    if (getActivity() != null) {
                        if (globalvars.haveNetwork()) {
                            JSONObject json_root = new JSONObject(new Gson().toJson(response));

                        } else {
                            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                            updateDetail();
                            mProgress.dismiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Response TimeOut", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },getContext());
    }


    /**
     * Queries logged trips between two yyyy-MM-dd dates through api/logged_report_datatype. It
     * parses them like send_request and binds the result here directly.
     */
    private void send_request(String fromDate, String toDate) {
        Map<String, String> map = new HashMap<String, String>();
        // Retitles the shared progress dialog for the range query.
        mProgress.setTitle(getResources().getString(R.string.downloading_Logged_text));
        mProgress.show();
        txt_norecord.setVisibility(View.GONE);
        img_norecord.setVisibility(View.GONE);

        map.put("vehicle_id", sItems.getSelectedItem().toString());
        map.put("start_date",fromDate);
        map.put("end_date",toDate);
        map.put("PartnerName","Falconi");
        map.put("Application","AndroidLiveTrack");


        SendRequest.postDataStringWithToken("api/logged_report_datatype", map, new ResponseInterface() {
            @Override
            public void response(Object response) {
                // The dialog is closed before parsing, so every path through this callback ends
                // with it hidden.
                mProgress.dismiss();
                try {
                    if (getActivity() != null) {
                        if (globalvars.haveNetwork()) {
                            JSONObject json_root = new JSONObject(new Gson().toJson(response));
                            current_status.status_code = json_root.getString("status_code");
                            current_status.status_description = json_root.getString("status_description");

                            // Only the success status is handled here. Any other status leaves the
                            // list as it was and shows no message.
                            if (current_status.status_code.equals("0.0")) {


                                JSONArray jsonArray, arr_loc;
                                JSONObject json_current, subObj;
                                total_distance = 0;
                                total_speed = 0;
                                speed_counter = 0;
                                // Clears the list shared with Global before filling it with the
                                // range results.
                                if (globalvars.arr_sum != null) {
                                    globalvars.arr_sum.clear();
                                }

                                jsonArray = json_root.getJSONArray("trips");

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        summary current_sum = new summary();
                                        json_current = jsonArray.getJSONObject(i);
                                        arr_loc = json_current.getJSONArray("route");
                                        current_sum.distance = Float.parseFloat(json_current.getString("distance"));
                                        current_sum.duration = Double.parseDouble(json_current.getString("duration"));
                                        current_sum.stopped=json_current.getString("stopped");
                                        current_sum.started=json_current.getString("started");
                                        if (!json_current.isNull("end_time"))
                                        {
                                            current_sum.start_time =json_current.getString("start_time") + " to " + json_current.getString("end_time");

                                        }
                                        else
                                        {
                                            current_sum.start_time =json_current.getString("start_time");
                                        }

                                        // trips of 1 km or less are skipped
                                        if (current_sum.distance > 1)
                                        {
                                            // Same reversed route walk and speed totals as
                                            // send_request.
                                            for (int j = arr_loc.length() - 1; j >= 0; j--) {
                                                subObj = arr_loc.getJSONObject(j);
                                                route current_loc = new route();
                                                current_loc.ignition = subObj.getInt("ignition");
                                                current_loc.latitude = subObj.getDouble("latitude");
                                                current_loc.longitude = subObj.getDouble("longitude");
                                                current_loc.speed = subObj.getInt("speed");
                                                current_sum.arr_route.add(current_loc);
                                                total_speed = total_speed + current_loc.speed;
                                                if (!current_loc.speed.equals(0)) {
                                                    speed_counter++;
                                                }
                                            }


                                            total_distance = (float) (total_distance + current_sum.distance);
                                            arr_summary.add(current_sum);
                                        }
                                    }

                                    globalvars.arr_sum = arr_summary;
                                    // An empty result shows both no-record views and a short
                                    // toast, and detaches any adapter.
                                    if(arr_summary.size()>0) {
                                        cusadapter = new customAdapter(getActivity(), arr_summary);
                                        list.setAdapter(cusadapter);
                                    }else {
                                        img_norecord.setVisibility(View.VISIBLE);
                                        txt_norecord.setVisibility(View.VISIBLE);
                                        list.setAdapter(null);
                                        Toast.makeText(getContext(), "No Data Found", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            }

                        } else {
                            Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                            updateDetail();
                            mProgress.dismiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Response TimeOut", Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        },getContext());
    }

    /**
     * ResponseInterface entry point on the fragment itself. It parses a trips reply in the same
     * way as send_request, then updates the list.
     */
    @Override
    public void response(Object response) {
        // The exception is kept and printed after the try, so the display step below still runs
        // after a parse failure, using whatever status_code holds by then.
        JSONException e = null;
        // Shows the dialog for the length of the parse; it is closed at the end of this method.
        mProgress.show();
        if (getActivity() != null) {
            try {
                JSONObject json_root = new JSONObject(new Gson().toJson(response));
                current_status.status_code = json_root.getString("status_code");
                current_status.status_description = json_root.getString("status_description");

                if (current_status.status_code.equals("0.0")) {

                    JSONArray jsonArray, arr_loc;
                    JSONObject json_current, subObj;
                    total_distance = 0;
                    total_speed = 0;
                    speed_counter = 0;
                    if (globalvars.arr_sum != null) {
                        globalvars.arr_sum.clear();
                    }

                    jsonArray = json_root.getJSONArray("trips");

                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            summary current_sum = new summary();
                            json_current = jsonArray.getJSONObject(i);
                            arr_loc = json_current.getJSONArray("route");
                            current_sum.distance = Float.parseFloat(json_current.getString("distance"));
                            current_sum.duration = Double.parseDouble(json_current.getString("duration"));

                            current_sum.stopped=json_current.getString("stopped");
                            current_sum.started=json_current.getString("started");

                            if (!json_current.isNull("end_time"))
                            {
                                current_sum.start_time =json_current.getString("start_time") + " to " + json_current.getString("end_time");

                            }
                            else
                            {
                                current_sum.start_time =json_current.getString("start_time");
                            }

                            // trips of 1 km or less are skipped
                            if (current_sum.distance > 1)
                            {
                                // Same reversed route walk and speed totals as the request
                                // callbacks.
                                for (int j = arr_loc.length() - 1; j >= 0; j--) {
                                    subObj = arr_loc.getJSONObject(j);
                                    route current_loc = new route();
                                    current_loc.ignition = subObj.getInt("ignition");
                                    current_loc.latitude = subObj.getDouble("latitude");
                                    current_loc.longitude = subObj.getDouble("longitude");
                                    current_loc.speed = subObj.getInt("speed");
                                    current_sum.arr_route.add(current_loc);
                                    total_speed = total_speed + current_loc.speed;
                                    if (!current_loc.speed.equals(0)) {
                                        speed_counter++;
                                    }
                                }


                                total_distance = (float) (total_distance + current_sum.distance);
                                arr_summary.add(current_sum);
                            }
                        }

                        // Publishes the list to Global as the other parsers do, sharing the same
                        // object.
                        globalvars.arr_sum = arr_summary;
                    } else {
                        Toast.makeText(getActivity(), "No Record found", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (JSONException e1) {
                e = e1;
            }
            if (e != null) {
                e.printStackTrace();
            }
            // An empty success result shows only the no-record text, not its image.
            if (current_status.status_code.equals("0.0")) {

                if (arr_summary.size() == 0) {
                    txt_norecord.setVisibility(View.VISIBLE);
                    list.setAdapter(null);
                } else {
                    Integer average = speed_counter;

                    cusadapter = new customAdapter(getActivity(), arr_summary);
                    list.setAdapter(cusadapter);
                }
            } else {
                Toast.makeText(getActivity(), current_status.status_description.toString(), Toast.LENGTH_LONG).show();
            }

            this.mProgress.dismiss();
        }
    }

    /**
     * Opens the no-internet screen on top of this one without finishing it, so back returns to
     * this list.
     */
    public void updateDetail() {
        Intent intent = new Intent(getActivity(), NoInternetConnectivityActivity.class);
        startActivity(intent);
    }
}

/*
 * Lets the user pick a date range and one or more vehicles, posts them to the fuel monitoring
 * endpoint, and charts the returned daily mileage as bars, with a fuel cost marker shown when a
 * bar is tapped. onActivityCreated wires the views, builds the range picker and restores earlier
 * choices. The picker's confirm handler fills fromDate, toDate and dateDifference. The submit
 * handler checks those values and select_Vehicles before calling sendRequest. The response handler
 * sets current_status, refills arr_fuel_monitorings, may offer to configure unconfigured vehicles,
 * then calls show_graph, which styles the chart and hands off to generateBarData.
 */
package com.garrenix.falconi;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.adapter.SelecVehicleGridView;
import com.garrenix.falconi.dialog.UnconfigureVehicleDialog;
import com.garrenix.falconi.model.FuelMonitoringReportModel;
import com.garrenix.falconi.utils.CustomMarkerView;
import com.google.android.material.datepicker.CompositeDateValidator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuelMonitoringReport extends Fragment implements View.OnClickListener {
    ImageView drawer_icon;
    ImageView img_call;
    SharedPreferences pref;
    Global globalvars;
    TextView txt_vehicle;
    TextView txt_search;
    TextView btn_submit;
    ImageView back_arrow;
    /**
     * Created on the first vehicle tap and reused afterwards, so its callback and selection carry
     * over between openings.
     */
    SelecVehicleGridView dialog = null;
    /**
     * Comma-separated tag string from the vehicle dialog's callback, sent as the "Vehicle"
     * parameter; empty means nothing is selected.
     */
    String select_Vehicles = "";
    /**
     * One model per "Response" row, in server order; it feeds both the bars and the marker costs.
     */
    ArrayList<FuelMonitoringReportModel> arr_fuel_monitorings;
    BarChart barChart;
    /**
     * Replaced on each parsed response; show_graph and the restore block read it, so it must be
     * set before either runs.
     */
    status_msg current_status;
    /**
     * Both dates are "yyyy-MM-dd" strings formatted in UTC; fromDate stays null until a range is
     * confirmed, which the submit check relies on.
     */
    String fromDate;
    String toDate;
    MaterialDatePicker.Builder builder;
    MaterialDatePicker<Pair<Long, Long>> pickerStart;
    private ProgressDialog mProgress;
    private long startMonth;
    /**
     * Whole days between fromDate and toDate. For example, the 3rd to the 9th gives 6, which is
     * accepted; the 3rd to the 10th gives 7, which is rejected.
     */
    int dateDifference;
    TimePickerDialog mTimePicker_start;
    /**
     * UTC-midnight milliseconds for the current day, filled by initSettings and used as the
     * picker's opening month.
     */
    private long today;
    /**
     * Unconfigured vehicle numbers joined with commas, passed to the dialog and to the configure
     * screen's arguments.
     */
    String commaSeparatedArray = "";
    ArrayList<String> stringArray = new ArrayList<>();
    /**
     * Static, so every instance shares it; it is emptied when the view is created and before each
     * successful response refills it.
     */
    static ArrayList<String> vehicle_numbers;
    private final int count = 12;
    TextView fuelTxt;
    TextView noteTxt;
    String noteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so a loaded report outlives view
        // recreation and the restore block can redraw it.
        arr_fuel_monitorings = new ArrayList<FuelMonitoringReportModel>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuel_monitoring_report, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast holds only if the context stored by Global.onCreate is the Global application
        // object itself.
        globalvars = (Global) Global.getAppContext();
        mProgress = new ProgressDialog(getActivity());
        mProgress = new ProgressDialog(getActivity());
        pref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rebuilt whenever the view is recreated; a successful response refills it.
        vehicle_numbers = new ArrayList<>();

        String progress_message = getResources().getString(R.string.progress_getting_fuel_report);
        mProgress.setTitle(progress_message);
        mProgress.setMessage(getResources().getString(R.string.please_text));
        mProgress.setCanceledOnTouchOutside(false);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        txt_search = (TextView) getView().findViewById(R.id.txt_search);
        txt_vehicle = (TextView) getView().findViewById(R.id.txt_vehicle);
        back_arrow = (ImageView) getView().findViewById(R.id.back_arrow);
        noteTxt = (TextView) getView().findViewById(R.id.noteTxt);

        txt_search.setOnClickListener(this);
        btn_submit = (TextView) getView().findViewById(R.id.btn_submit);
        drawer_icon = (ImageView) getView().findViewById(R.id.drawer_icon);
        img_call = (ImageView) getView().findViewById(R.id.img_call);
        barChart = (BarChart) getView().findViewById(R.id.bar_chart);

        fuelTxt = (TextView) getView().findViewById(R.id.fuelTxt);

        // hide the chart until a report is loaded
        barChart.setVisibility(View.GONE);
        img_call.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);

        /*========================date picker==================*/
        builder = MaterialDatePicker.Builder.dateRangePicker();
        builder.setTheme(R.style.MaterialCalendarTheme);
        // Must run before setupConstraintsBuilder, which opens the calendar at today.
        initSettings();
        CalendarConstraints.Builder constraintsBuilder = setupConstraintsBuilder();
        builder.setCalendarConstraints(constraintsBuilder.build());
        pickerStart = builder.build();

        noteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        /*=====================Button Click===================*/
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Checks run in this order: a confirmed range, a span under seven days, then a
                // chosen vehicle. Only when all three pass is a request sent.
                if (fromDate == null) {

                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_feild_error), Toast.LENGTH_LONG).show();
                } else {
                    // The span counts gaps between endpoints, so a value of 7 means eight calendar
                    // days; at most seven days (values 0 to 6) are allowed.
                    if (dateDifference >= 7) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.enter_daterange_error), Toast.LENGTH_LONG).show();
                    } else {
                        // Both the label and the tag string must show a selection; a zero-count
                        // callback leaves the prompt text and an empty tag.
                        if (txt_vehicle.getText().toString().equals("") || select_Vehicles.isEmpty()) {
                            Toast.makeText(getContext(), getResources().getString(R.string.enter_feild_error), Toast.LENGTH_SHORT).show();
                        } else {
                            sendRequest();
                        }
                    }

                }
            }
        });


        /*====================Vehicle Button Click=================*/
        txt_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When haveNetwork reports no connection, the user is sent to the no-connection
                // screen instead of the picker.
                if (globalvars.haveNetwork()) {
                    if (globalvars.moreVehicles) {
                        if (dialog == null) {
                            dialog = new SelecVehicleGridView(getActivity(), globalvars.current_user.getUsername(), new ArrayList<>(), new SelecVehicleGridView.OnOkayChangeListener() {
                                @Override
                                public void onOkChange(int number, String getTag) {

                                    // Label rule: 0 restores the prompt, 1 uses the singular
                                    // string, and larger counts use the plural; for example, 3
                                    // gives "3 " followed by the car_selected text.
                                    if (number == 0) {
                                        txt_vehicle.setText(getResources().getString(R.string.choose_vehicle));
                                    } else {
                                        if (number <= 1) {
                                            txt_vehicle.setText(number + " " + getResources().getString(R.string.one_car_selected));
                                        } else {
                                            txt_vehicle.setText(number + " " + getResources().getString(R.string.car_selected));
                                        }
                                    }


                                    Log.d("selectedVehicles", getTag);
                                    select_Vehicles = getTag;

                                }
                            });

                        }


                        // Skips show() while the dialog is already attached, so rapid taps do not
                        // add it twice.
                        if (dialog.isAdded() == false) {
                            dialog.setTargetFragment(FuelMonitoringReport.this, 1);
                            dialog.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        });

        // Restore block: when the view is rebuilt while the fields still hold earlier choices, the
        // range label, vehicle count and chart are put back.
        if (fromDate != null) {
            txt_search.setText(fromDate + " to " + toDate);
        }

        if (!select_Vehicles.isEmpty()) {

            // The count is the number of comma-separated tags, so "a,b,c" shows 3; the empty case
            // is excluded above.
            List<String> items = new ArrayList<>(Arrays.asList(select_Vehicles.split(",")));

            if (items.size() <= 1) {
                txt_vehicle.setText(items.size() + " " + getResources().getString(R.string.one_car_selected));
            } else {
                txt_vehicle.setText(items.size() + " " + getResources().getString(R.string.car_selected));
            }

        }
        // The list is only non-empty after a response that also set current_status, so show_graph
        // and the Note read are safe to reach here.
        if (arr_fuel_monitorings.size() > 0) {

            this.show_graph();

            this.noteTxt.setText(current_status.Note);
            noteTxt.setVisibility(View.VISIBLE);

            fuelTxt.setText("View cost in PKR instantly - just click the bar graph! ");
            fuelTxt.setVisibility(View.VISIBLE);

        }
        pickerStart.addOnPositiveButtonClickListener(new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
            @Override
            public void onPositiveButtonClick(Pair<Long, Long> selection) {
                pickerStart.getHeaderText();
                // The pair holds UTC-midnight milliseconds, and getDate formats in UTC, so the
                // strings match the days picked whatever the device time zone.
                fromDate = getDate(selection.first);
                toDate = getDate(selection.second);
                txt_search.setText(fromDate + " to " + toDate);
                // Both strings are parsed with the same formatter, so their difference is whole
                // days. The toast only warns here; the selection is kept and submit checks it
                // again.
                dateDifference = (int) getDateDiff(new SimpleDateFormat("yyyy-MM-dd"), fromDate, toDate);
                if (dateDifference >= 7) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.enter_daterange_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the four views registered with this listener reach here. The casts require the host
        // activity to be MainActivity.
        switch (view.getId()) {
            case R.id.txt_search:
                pickerStart.show(getActivity().getSupportFragmentManager(), pickerStart.toString());
                break;
            case R.id.img_call:
                ((MainActivity) getActivity()).call_uan();
                break;
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;
            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
        }
    }

    private void initSettings() {
        today = MaterialDatePicker.todayInUtcMilliseconds();
    }

    private CalendarConstraints.Builder setupConstraintsBuilder() {
        CalendarConstraints.Builder builder = new CalendarConstraints.Builder();
        startMonth = getClearedUtc().getTimeInMillis();

        builder.setOpenAt(today);
        // Starting from the current UTC instant, not midnight, matters for the lower bound below.
        Calendar calendar_main = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar_main.add(Calendar.DAY_OF_YEAR, -31);
        Log.v("LOWERBOUND", -31 + "");

        long lowerBound = calendar_main.getTimeInMillis();
        List<CalendarConstraints.DateValidator> dateValidators = new ArrayList<>();
        // allOf requires both validators to pass. Picker days are UTC-midnight values; because
        // lowerBound keeps the current time of day, the day exactly 31 days back falls just below
        // it, so the selectable range is the 30 previous days plus today.
        dateValidators.add(DateValidatorPointForward.from(lowerBound)); // Allow dates greater than or equal to the lower bound
        dateValidators.add(DateValidatorPointBackward.now()); // Allow dates less than or equal to the current date


        builder.setValidator(CompositeDateValidator.allOf(dateValidators));

        return builder;
    }

    /**
     * Returns a UTC calendar with every field cleared, i.e. the epoch instant 0.
     */
    private static Calendar getClearedUtc() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        return utc;
    }

    /**
     * Subtracts the parsed instants and converts to days, dropping any remainder; "yyyy-MM-dd"
     * values from the 1st to the 4th give 3. A negative result comes back if newDate is earlier.
     * Any parse failure prints the trace and returns 0.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private String getDate(long date) {


        // The English locale keeps the digits ASCII, and the UTC zone matches the picker's
        // millisecond values.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ENGLISH);
        calendar.setTimeInMillis(date);
        String time_set = DateFormat.format("yyyy-MM-dd", calendar).toString();

        return time_set;


    }

    /**
     * Runs only after a response has set current_status; on any other status it empties the list
     * before the chart is drawn.
     */
    public void show_graph() {

        ArrayList<FuelMonitoringReportModel> arr_fuel_monitorings_again = new ArrayList<FuelMonitoringReportModel>();

        FuelMonitoringReportModel model = new FuelMonitoringReportModel();

        // Uses the same "200.0" string test as sendRequest.
        if (current_status.StatusCode.equals("200.0")) {
            if (arr_fuel_monitorings.size() > 0) {
                model.Date = arr_fuel_monitorings.get(0).Date;
                model.FuelCost = arr_fuel_monitorings.get(0).FuelCost;
                model.mileage = arr_fuel_monitorings.get(0).mileage;

                // Consecutive rows with equal Date are merged into arr_fuel_monitorings_again with
                // FuelCost summed. For example, (Mon,10), (Mon,5), (Tue,8) become (Mon,15),
                // (Tue,8). The last open model is added after the loop.
                if (arr_fuel_monitorings.size() > 1) {

                    for (int i = 1; i < arr_fuel_monitorings.size(); i++) {

                        if (model.Date.equals(arr_fuel_monitorings.get(i).Date)) {
                            model.FuelCost = model.FuelCost + arr_fuel_monitorings.get(i).FuelCost;
                        } else {

                            arr_fuel_monitorings_again.add(model);
                            model = new FuelMonitoringReportModel();
                            model.Date = arr_fuel_monitorings.get(i).Date;
                            model.FuelCost = model.FuelCost + arr_fuel_monitorings.get(i).FuelCost;

                        }


                    }

                    arr_fuel_monitorings_again.add(model);
                } else {
                    arr_fuel_monitorings_again.add(model);
                }


            } else {
                Toast.makeText(getActivity(), "No record found!", Toast.LENGTH_LONG).show();
            }
        } else {

            arr_fuel_monitorings.clear();

        }

        // Axis styling is set on every call. The later BOTH_SIDED position replaces the earlier
        // BOTTOM one.
        XAxis xAxis = barChart.getXAxis();

        xAxis.setDrawLimitLinesBehindData(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(9f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawAxisLine(true);

        barChart.setVisibility(View.VISIBLE);
        barChart.setDrawGridBackground(false);

        barChart.setNoDataText("");

        xAxis.setAvoidFirstLastClipping(true);
        barChart.setDescription("");
        // Scaling and double-tap zoom are off, so taps on bars reach the marker instead of
        // zooming.
        barChart.setScaleEnabled(false);
        barChart.setDoubleTapToZoomEnabled(false);
        xAxis.setLabelsToSkip(0);


        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        barChart.setBackgroundColor(Color.TRANSPARENT);
        xAxis.setSpaceBetweenLabels(40);


        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);


        ArrayList<String> xValues = new ArrayList<String>();
        for (int i = 0; i < arr_fuel_monitorings.size(); i++) {

            xValues.add(getDay(arr_fuel_monitorings.get(i).Date));
        }

        BarData barData = generateBarData();

    }


    /**
     * Builds one bar per row with y equal to mileage and x equal to the row index. Labels come
     * from getDay, and fuels_all keeps FuelCost in bar order for CustomMarkerView. Setting the
     * data and calling invalidate() here is what actually draws the chart.
     */
    private BarData generateBarData() {
        ArrayList<BarEntry> entries1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Double> fuels_all = new ArrayList<>();
        for (int i = 0; i < arr_fuel_monitorings.size(); i++) {

            entries1.add(new BarEntry((float) arr_fuel_monitorings.get(i).mileage, i));
            xVals.add(getDay(arr_fuel_monitorings.get(i).Date));
            fuels_all.add(arr_fuel_monitorings.get(i).FuelCost);

        }

        BarDataSet set1 = new BarDataSet(entries1, getResources().getString(R.string.fuel_cost_report));
        // These are color resource ids, resolved against the context by setColors.
        int[] clr_orange = {R.color.dark_orange};
        set1.setColors(clr_orange, getContext());
        set1.setBarSpacePercent(60);

        set1.setValueTextSize(7f);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawValues(true);
        set1.setValueTextColor(Color.BLACK);
        // The weekday labels line up with the entries because both lists are filled in the same
        // loop.
        BarData data1 = new BarData(xVals, set1);

        barChart.setData(data1);
        barChart.setDrawValueAboveBar(false);
        barChart.getXAxis().setYOffset(15f);
        // The formatter is attached to the same data object the chart already holds, so it applies
        // on the invalidate() that follows.
        data1.setValueFormatter(new MyValueFormatter());

        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.custom_marker_view, fuels_all);
        barChart.setMarkerView(mv);
        barChart.invalidate();

        return data1;
    }

    /**
     * Rounds the bar value and appends the unit; 123.6 becomes "124 KM".
     */
    public class MyValueFormatter implements ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + Math.round(value) + " " + "KM";

        }
    }


    /**
     * Produces the same text as MyValueFormatter.
     */
    public class MyValueFormatterLineData implements ValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return "" + Math.round(value) + " " + "KM";

        }
    }


    /**
     * Parses a "dd MMM yyyy" string with English month names, then returns the abbreviated weekday
     * name in the device's default locale.
     */
    public static String getDay(String inputDateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        Date date = null;
        try {
            date = sdf.parse(inputDateString);
        } catch (ParseException e) {
            Log.v("Exception", e.getLocalizedMessage());
        }

        String outputDateString = new SimpleDateFormat("EEE").format(date);
        return outputDateString;

    }

    /**
     * The progress dialog is shown before the asynchronous post and dismissed in every handled
     * branch of the callback.
     */
    private void sendRequest() {
        Map<String, Object> params = new HashMap<>();

        mProgress.show();
        String current_language = pref.getString("language", "en");

        params.put("Vehicle", select_Vehicles);
        // The fixed times make both endpoint days whole, from midnight of fromDate to the last
        // second of toDate.
        params.put("StartDate", fromDate + " " + "00:00:00");
        params.put("EndDate", toDate + " " + "23:59:59");
        params.put("PartnerName", "ExamplePartner");
        params.put("Application", "Android");

        // A missing preference counts as "en"; any other stored language sets IsLocalization to
        // "true".
        if (!current_language.equals("en")) {
            params.put("IsLocalization", "true");
        } else {
            params.put("IsLocalization", "false");

        }
        SendRequest.postDataStringWithToken("api/user/UserVehicleFuelMonitoring", params, new ResponseInterface() {
            @Override
            public void response(Object o) {
                // The reply can arrive after the fragment has left its activity; all UI work is
                // skipped then.
                if (getActivity() != null) {
                    try {
                        // The reply object is turned back into JSON text with Gson so it can be
                        // read with org.json.
                        JSONObject json1 = new JSONObject(new Gson().toJson(o));
                        mProgress.dismiss();
                        current_status = new status_msg();

                        // getString throws JSONException when a key is missing, which sends
                        // control to the catch below.
                        current_status.StatusCode = json1.getString("StatusCode");
                        current_status.Note = json1.getString("Note");

                        if (current_status.StatusCode.equals("200.0")) {
                            FuelMonitoringReportModel fuelMonitoringReportModel = null;
                            // Earlier results are dropped first, so each successful response fully
                            // replaces the chart data.
                            arr_fuel_monitorings.clear();
                            vehicle_numbers.clear();
                            JSONArray json_array_report = json1.getJSONArray("Response");
                            JSONArray unConfiguredVehicles = json1.getJSONArray("UnConfiguredVehicles");

                            for (int j = 0; j < unConfiguredVehicles.length(); j++) {

                                vehicle_numbers.add(unConfiguredVehicles.getString(j));

                            }

                            // Joins the numbers with commas, so ["A","B"] becomes "A,B".
                            String selectedNumbersss = TextUtils.join(",", vehicle_numbers);
                            if (vehicle_numbers.size() > 0) {
                                if (selectedNumbersss != "") {
                                    selectedNumbersss = selectedNumbersss.substring(0, selectedNumbersss.length());
                                    commaSeparatedArray = selectedNumbersss;
                                    Log.d("selectedNumbersss", commaSeparatedArray);
                                } else {
                                    commaSeparatedArray = "";

                                }
                            }

                            // When any vehicle is unconfigured, a dialog lists them with the note.
                            // Continuing opens FuelConfigureScreen with the list under
                            // "unConfiguredVehicle", replacing contentView and going on the back
                            // stack so back returns here.
                            if (vehicle_numbers.size() > 0) {
                                if (commaSeparatedArray != "") {
                                    new UnconfigureVehicleDialog(getActivity(), action -> {
                                        if (action == "onContinueClicked") {
                                            FuelConfigureScreen fuelConfigureScreen = new FuelConfigureScreen(requireContext());


                                            Bundle bundle1 = new Bundle();
                                            bundle1.putString("unConfiguredVehicle", commaSeparatedArray);
                                            fuelConfigureScreen.setArguments(bundle1);
                                            getFragmentManager().beginTransaction().replace(R.id.contentView, fuelConfigureScreen, null).addToBackStack(null).commit();

                                        }
                                    }).showDialog(commaSeparatedArray, current_status.Note);
                                }
                            }


                            // Each row supplies Date, FuelCost and Mileage; a missing FuelCost or
                            // Mileage makes getDouble throw and ends parsing in the catch.
                            if (json_array_report != null) {
                                for (int i = 0; i < json_array_report.length(); i++) {
                                    fuelMonitoringReportModel = new FuelMonitoringReportModel();
                                    JSONObject jsonobjfuelsMonms;
                                    jsonobjfuelsMonms = json_array_report.getJSONObject(i);

                                    fuelMonitoringReportModel.getDate(jsonobjfuelsMonms.getString("Date"));
                                    fuelMonitoringReportModel.FuelCost = jsonobjfuelsMonms.getDouble("FuelCost");
                                    fuelMonitoringReportModel.mileage = jsonobjfuelsMonms.getDouble("Mileage");

                                    arr_fuel_monitorings.add(fuelMonitoringReportModel);

                                }

                                noteText = current_status.Note;
                                noteTxt.setText(current_status.Note);
                                noteTxt.setVisibility(View.VISIBLE);

                                fuelTxt.setText("View cost in PKR instantly - just click the bar graph! ");
                                fuelTxt.setVisibility(View.VISIBLE);
                            }
                            // Runs even when "Response" is empty, in which case show_graph shows
                            // the "No record found!" toast.
                            show_graph();


                        } else {
                            // A non-200 status clears the old rows, so a later view rebuild does
                            // not redraw them.
                            arr_fuel_monitorings.clear();
                            mProgress.dismiss();
                            Toast.makeText(getActivity(), "Response Getting Failed", Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e) {
                        // Any JSON error is reported with the no-internet message.
                        Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                        mProgress.dismiss();
                        e.printStackTrace();
                    }
                }
            }
        }, getContext());

    }


    /**
     * Opens the no-connection screen as a separate activity.
     */
    public void updateDetail() {
        startActivity(new Intent(getActivity(), NoInternetConnectivityActivity.class));

    }

}

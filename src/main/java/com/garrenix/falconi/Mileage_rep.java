/*
 * Shows a fragment with a line chart of one vehicle's mileage over the three days before today,
 * plus an approximate total range. onActivityCreated binds the views, sends the user to login when
 * no auth token is stored, and fills the vehicle spinner from the shared Global user. Choosing a
 * vehicle calls send_request, which shows a progress dialog and posts to the mileage report
 * endpoint. The reply arrives in response, which parses it into arr_mileage and current_status and
 * then calls show_graph to merge, match and plot the rows. onActivityResult rebuilds the spinner
 * after the select_vehicles dialog returns, and updateDetail opens the offline screen whenever no
 * network is found.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.garrenix.falconi.model.mileage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mileage_rep extends Fragment implements View.OnClickListener, ResponseInterface {

    ArrayList<String> vPoints;
    View v;
    BarChart chart;
    ImageView back_arrow, drawer_icon, img_call;
    TextView txt_mileage_range;
    LineChart line_chart;
    /**
     * Report rows from the last reply, in server order; cleared before each successful reply is
     * parsed and on every failed, offline or malformed reply.
     */
    ArrayList<mileage> arr_mileage;
    ArrayList<String> Dur;
    /**
     * Sum of all merged day distances, set by show_graph and turned into the range text there.
     */
    double total_mileage;
    /**
     * Shown by send_request and dismissed on each branch of response that runs while the fragment
     * is attached.
     */
    private ProgressDialog mProgress;
    Global globalvars;
    /**
     * Holds the status code and description of the latest reply; show_graph reads status_code, so
     * response must set it before drawing.
     */
    status_msg current_status;
    Spinner sItems;
    String auth_token;
    Boolean isboolean;
    /**
     * Request code that ties the select_vehicles dialog's result to this fragment's
     * onActivityResult.
     */
    public static final int DIALOG_FRAGMENT = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.activity_mileage, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the host activity, except the drawer, call and arrow icons,
        // which the replaced screen's view, still attached, also holds: those are looked up on v.
        v = getView();
        // Created empty here so show_graph and response can read or clear it before any reply has
        // arrived.
        arr_mileage = new ArrayList<mileage>();
        globalvars = (Global) Global.getAppContext();

        mProgress = new ProgressDialog(getActivity());
        String text = getResources().getString(R.string.mileage_msg_text);
        mProgress.setTitle(text);
        String text1 = getResources().getString(R.string.please_text);
        mProgress.setMessage(text1);
        // Touching outside does not close the dialog; it is closed by the dismiss calls in
        // response and onActivityResult.
        mProgress.setCanceledOnTouchOutside(false);

        line_chart = getActivity().findViewById(R.id.line_chart);
        chart = new BarChart(getActivity());

        back_arrow = getActivity().findViewById(R.id.back_arrow);
        drawer_icon = v.findViewById(R.id.drawer_icon);
        img_call = v.findViewById(R.id.img_call);
        img_call.setOnClickListener(this);
        drawer_icon.setOnClickListener(this);
        back_arrow.setOnClickListener(this);
        current_status = new status_msg();

        txt_mileage_range = getActivity().findViewById(R.id.txt_mileage_range);

        // A missing token reads as an empty string, which triggers the return to login below.
        auth_token = getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).getString("auth_token", "");

        if (auth_token.equals("")) {
            // Removes every stored credential so the login screen starts signed out; commit writes
            // synchronously before the activity is replaced.
            getActivity().getSharedPreferences("Falconi-demo", Context.MODE_PRIVATE).edit().remove("auth_token").
                    remove("user_id").remove("password").remove("user_info").commit();

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so pressing back on the login
            // screen cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            getActivity().finish();
        }



        sItems = (Spinner) getActivity().findViewById(R.id.spinner_Milege);
        final ImageView img_Spinner_Arrow = (ImageView)v.findViewById(R.id.spinner_arrow);
        // Tapping the arrow opens the picker dialog when globalvars.moreVehicles is set, otherwise
        // just opens the spinner; when offline it warns and opens the offline screen instead.
        img_Spinner_Arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalvars.haveNetwork()) {
                    if(globalvars.moreVehicles) {
                        select_vehicles fragment = new select_vehicles(getActivity(),globalvars.current_user.getUsername());
                        // Targeting this fragment routes the dialog's result back to
                        // onActivityResult with DIALOG_FRAGMENT as the request code.
                        fragment.setTargetFragment(Mileage_rep.this, DIALOG_FRAGMENT);
                        fragment.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                    }
                    else{
                        sItems.performClick();
                    }
                } else {
                    Toast.makeText(getActivity(),R.string.no_internet,Toast.LENGTH_LONG).show();
                    updateDetail();
                }
            }
        });
        // Each entry's text is what send_request later sends as vehicle_id.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
        sItems.setAdapter(adapter);

        // Restores the vehicle chosen on an earlier visit; -1 means none has been stored yet.
        if (globalvars.getSelected_index() != -1) {
            sItems.setSelection(globalvars.getSelected_index());
        }

        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // With globalvars.moreVehicles set, position 0 opens the picker dialog instead of
                // loading a report, and that index is not stored.
                if (position == 0 && globalvars.moreVehicles) {
                    select_vehicles fragment = new select_vehicles(getActivity(),globalvars.current_user.getUsername());
                    fragment.setTargetFragment(Mileage_rep.this, DIALOG_FRAGMENT);
                    fragment.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                } else {
                    // Stored globally before the request so the same vehicle is preselected the
                    // next time this screen opens.
                    globalvars.setSelected_index(position);
                    send_request();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // Loads the report at once for the preset selection; an empty vehicle list gives no
        // selected item and so no request, because send_request needs one.
        if(sItems!=null) {
            if(sItems.getSelectedItem() != null){send_request();}
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // check for the results
       if (requestCode == DIALOG_FRAGMENT) {
              // On OK the spinner is rebuilt from the refreshed vehicle list with its last entry
              // selected, and the selection listener is attached again only while online.
              if (resultCode == Activity.RESULT_OK) {

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);

                for (int i = 0; i < globalvars.current_user.vehicles.size(); i++) {
                }
                sItems.setAdapter(adapter);
                sItems.setSelection(globalvars.current_user.vehicles.size() - 1);
                if (globalvars.haveNetwork()) {
                    sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            if (position == 0 && globalvars.moreVehicles) {
                                select_vehicles fragment = new select_vehicles(getActivity(),globalvars.current_user.getUsername());
                                fragment.setTargetFragment(Mileage_rep.this, DIALOG_FRAGMENT);
                                fragment.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                            } else {
                                globalvars.setSelected_index(position);
                                send_request();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }

                    });
                }
            }

            else {
                  // Any other result is handled like a lost connection: the range is reset, the
                  // offline warning and screen are shown, and the progress dialog is closed.
                  txt_mileage_range.setText("0");
                 Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                 updateDetail();
                 mProgress.dismiss();
              }
        }
    }

    /**
     * Turns arr_mileage into a three-point line chart and the range text. Rows are first merged by
     * day, then matched to the three dates from get_dates; a day without a match plots as 0. Any
     * status other than "0.0" plots all three days at 0.
     */
    public void show_graph() {
        List list = new ArrayList<Object>();
        int i;

        mileage temp_mileage = new mileage();

        // Success is recognised only by the exact status string "0.0".
        if (current_status.status_code.equals("0.0")) {

            if (arr_mileage.size() > 0) {

                // merge consecutive entries of the same day into one total
                temp_mileage.day = arr_mileage.get(0).day;
                temp_mileage.distance = arr_mileage.get(0).distance;
                if (arr_mileage.size() > 1) {
                    for (i = 1; i < arr_mileage.size(); i++) {
                        // Only adjacent rows merge: days A, A, B with distances 10, 5 and 7 give A
                        // = 15 and B = 7, while A, B, A would give two separate A entries.
                        if (temp_mileage.day.equals(arr_mileage.get(i).day)) {
                            temp_mileage.distance += arr_mileage.get(i).distance;
                        } else {
                            list.add(temp_mileage);
                            temp_mileage = new mileage();
                            temp_mileage.day = arr_mileage.get(i).day;
                            temp_mileage.distance += arr_mileage.get(i).distance;
                        }
                    }
                    list.add(temp_mileage);
                } else {
                    // A single row goes into the list unchanged.
                    list.add(temp_mileage);
                }

            } else {
                Toast.makeText(getActivity(), "No record found!", Toast.LENGTH_LONG).show();
            }

        } else {
            // On a failed status nothing is merged, so every day below stays at its default of
            // "0".
            arr_mileage.clear();
        }
        ArrayList<Entry> valueSet1 = new ArrayList<>();
        ArrayList<String> xAxis = new ArrayList<>();

        String[][] dates = {};
        int ctr1 = 0;
        // Three dates, newest first, each paired with "0" as its default distance.
        dates = get_dates();
        for (int a = 0; a < dates.length; a++) {
            // Reset for every date, but the inner loop adds all merged rows each time, so after
            // the last pass it holds the total of every row, including any day outside the three
            // shown.
            total_mileage = 0;
            for (ctr1 = 0; ctr1 < list.size(); ctr1++) {
                // Matching is by exact string, so a row only lands on a day when its day equals
                // the dd-MM-yyyy text produced by get_dates.
                if (dates[a][0].equals(((mileage) list.get(ctr1)).day)) {
                    dates[a][1] = String.valueOf(((mileage) list.get(ctr1)).distance);
                }
                total_mileage = total_mileage + ((mileage) list.get(ctr1)).distance;
            }
        }
        for (i = 0; i < dates.length; i++) {

            // Dates are newest first, so index i is plotted at x = 2 - i and labels are added from
            // dates[2] down to dates[0]; the oldest day sits at x 0 and yesterday at x 2.
            valueSet1.add(new BarEntry(Float.parseFloat(dates[i][1]), dates.length - 1 - i));
            xAxis.add(getDay(dates[dates.length - 1 - i][0]));
        }

        String text1 = getResources().getString(R.string.MENU_MILEAGE);
        LineDataSet barDataSet1 = new LineDataSet(valueSet1, text1);

        // shown range is total mileage +/- 5%
        double total_mileage = this.total_mileage;
        // Casting to int truncates each end: a total of 123.0 gives 116.85 and 129.15, shown as
        // "116 - 129", and a total of 0 gives "0 - 0".
        String mileage_range = String.valueOf((int) (total_mileage - total_mileage * .05)) + " - " + String.valueOf((int) (total_mileage + .05 * total_mileage));

        txt_mileage_range.setText(mileage_range);


        line_chart.setDescription("");
        barDataSet1.setDrawCubic(true);
        // This chart API takes the x labels as a string list paired with the data set, matched by
        // each entry's x index.
        LineData data = new LineData(xAxis, barDataSet1);
        barDataSet1.setColors(ColorTemplate.createColors(new int[]{getResources().getColor(R.color.dark_orange), getResources().getColor(R.color.main_orange), getResources().getColor(R.color.primary)}));
        data.setValueTextColor(Color.parseColor("#f16021"));
        barDataSet1.setValueTextSize(10f);
        barDataSet1.setDrawValues(true);
        barDataSet1.setDrawCircles(false);
        XAxis chartXAxis = line_chart.getXAxis();
        chartXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        chartXAxis.setTextSize(10f);
        chartXAxis.setTextColor(Color.BLACK);
        chartXAxis.setDrawAxisLine(true);
        chartXAxis.setDrawGridLines(true);
        line_chart.setDrawGridBackground(false);
        chartXAxis.setAvoidFirstLastClipping(true);
        line_chart.setScaleEnabled(false);
        line_chart.setDoubleTapToZoomEnabled(false);
        // Skipping no labels keeps all three weekday names visible.
        chartXAxis.setLabelsToSkip(0);
        line_chart.setData(data);
        line_chart.invalidate();
        line_chart.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Converts a dd-MM-yyyy date to its short weekday name in the default locale, which becomes
     * the label under a chart point. A parse failure is logged and date is left null.
     */
    public static String getDay(String sDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        try {
            date = sdf.parse(sDate);


        } catch (ParseException e) {
            Log.v("Exception", e.getLocalizedMessage());
        }

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
        return dayFormat.format(date);
    }

    /**
     * Returns yesterday, the day before and the day before that, newest first, each as a pair of
     * the dd-MM-yyyy date and "0". The "0" slot is overwritten by show_graph with the matched
     * distance.
     */
    public String[][] get_dates() {
        String[][] get_day = new String[3][2];
        Calendar calobj = Calendar.getInstance();

        // Starts one day back, so today is never among the returned dates.
        calobj.add(Calendar.DATE, -1);

        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        get_day[0][0] = df.format(calobj.getTime());

        get_day[0][1] = "0";

        calobj.add(Calendar.DATE, -1);
        get_day[1][0] = df.format(calobj.getTime());
        get_day[1][1] = "0";

        calobj.add(Calendar.DATE, -1);
        get_day[2][0] = df.format(calobj.getTime());
        get_day[2][1] = "0";

        return get_day;
    }

    /**
     * Routes the three header icons to the host; the cast requires the host activity to be
     * MainActivity.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.drawer_icon:
                ((MainActivity) getActivity()).openDrawer();
                break;
            case R.id.back_arrow:
                ((MainActivity) getActivity()).back_pressed();
                break;
            case R.id.img_call:
                ((MainActivity) getActivity()).call_uan();
                break;

        }
    }

    /**
     * Posts the selected vehicle to api/mileage_report with the stored token; the reply comes back
     * through response on this fragment. A spinner item must already be selected.
     */
    private void send_request() {
        Map<String, String> data = new HashMap<>();
        mProgress.show();
        data.put("vehicle_id", sItems.getSelectedItem().toString());
        data.put("duration_id", "2");
        data.put("PartnerName", "Falconi");
        data.put("Application", "AndroidLiveTrack");



        SendRequest.postDataStringWithToken("api/mileage_report", data, this, getContext());
    }


	/**
	 * Handles the mileage reply. The body is serialised back to JSON with Gson, status code and
	 * description are read first, and only a status of "0.0" rebuilds arr_mileage from the Report
	 * array before drawing. A missing key or a bad value throws JSONException, whose handler
	 * clears the data, draws an all-zero chart, sets the range to "0" and opens the offline
	 * screen.
	 */
	@Override
    public void response(Object body) {
        JSONObject parent_obj;
        // Skipped once the fragment is detached, since every branch needs the activity for toasts,
        // resources or intents.
        if (getActivity() != null) {
            try {


                // Connectivity is checked again when the reply arrives; if it dropped in the
                // meantime, the reply is discarded.
                if (globalvars.haveNetwork()) {
                    parent_obj = new JSONObject(new Gson().toJson(body));
                    current_status.status_code = parent_obj.getString("status_code");


                    current_status.status_description = parent_obj.getString("status_description");
                    if (current_status.status_code.equals("0.0")) {

                        JSONArray report_obj_arr;
                        // Cleared before parsing so a new vehicle's report is never mixed with the
                        // previous one.
                        arr_mileage.clear();


                        report_obj_arr = parent_obj.getJSONArray("Report");


                        if (report_obj_arr != null) {
                            JSONObject report_element;
                            for (int i = 0; i < report_obj_arr.length(); i++) {
                                mileage detail = new mileage();
                                report_element = report_obj_arr.getJSONObject(i);
                                // Each element must carry duration, day and distance; a missing
                                // one aborts the loop into the JSONException handler with the list
                                // partly filled, and that handler clears it.
                                detail.duration = String.valueOf(report_element.getInt("duration"));
                                detail.getDate(report_element.getString("day"));
                                detail.distance = report_element.getDouble("distance");
                                arr_mileage.add(detail);
                            }
                        }

                    }

                    if (current_status.status_code.equals("0.0")) {
                        show_graph();
                    } else {
                        arr_mileage.clear();
                        mProgress.dismiss();
                        Toast.makeText(getActivity(), "Response Getting Failed", Toast.LENGTH_LONG).show();
                    }

                    // Closes the dialog on the success path once the chart is drawn.
                    mProgress.dismiss();
                } else {
                    arr_mileage.clear();
                    txt_mileage_range.setText("0");
                    Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                    updateDetail();
                    mProgress.dismiss();
                }


            } catch (JSONException e) {
                arr_mileage.clear();
                // With the list emptied, all three days plot at 0; the "0" set next replaces the
                // "0 - 0" range that show_graph writes.
                show_graph();
                txt_mileage_range.setText("0");
                Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
                updateDetail();
                mProgress.dismiss();
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the offline screen without extras, so its retry button leads back to MainActivity.
     */
    public void updateDetail(){

        Intent intent = new Intent(getActivity(), NoInternetConnectivityActivity.class);
        startActivity(intent);
    }
}

/*
 * Shows a vehicle's speed report as a line chart, with a seek arc and a text range for the highest
 * speed. On creation it wires the views, sends the user to login when no token is stored, and
 * fills the spinner from the vehicles held in Global. Choosing a vehicle, here or through the
 * picker dialog that returns to onActivityResult, calls send_request. The reply comes back through
 * response(), which fills arr_speed and calls show_linear_graph. Switching the radio button only
 * replots arr_speed and sends no new request.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.garrenix.falconi.Interfaces.ResponseInterface;
import com.garrenix.falconi.JSON.SendRequest;
import com.triggertrap.seekarc.SeekArc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Speed_rep extends Fragment implements View.OnClickListener, ResponseInterface {
	View v;
	ImageView drawer_icon,img_call,back_arrow;
	BarChart chart;
	LineChart line_chart;
	Global globalvars;
	private ProgressDialog mProgress;
	String auth_token;
	status_msg current_status;
	RadioGroup rg;
	RadioButton radio_avg_speed;
	TextView txt_type, txt_speed_range, tPeriod;
	ArrayList<speed> arr_speed;
	ArrayList<String> Dur;
	Spinner sItems;
	SeekArc seekArc;
	/**
	 * Holds {min, max} average speed; show_linear_graph resets it to {200, 0} before each scan so
	 * older values do not carry over.
	 */
	int[] minmax_average = new int[]{200,0};
	int[] minmax_top = new int[]{200,0};
	/**
	 * Request code given to the vehicle picker via setTargetFragment; onActivityResult acts only
	 * on this code.
	 */
	public static final int DIALOG_FRAGMENT = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_speed_rep, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		v = getView();
		rg = (RadioGroup) getActivity().findViewById(R.id.rb_group);
		radio_avg_speed = (RadioButton) getActivity().findViewById(R.id.rb_avgSpeed);
		txt_type = (TextView) getActivity().findViewById(R.id.txt_type);
		txt_speed_range = (TextView) getActivity().findViewById(R.id.txt_speed_range);
		seekArc = (SeekArc) getActivity().findViewById(R.id.seekArc);

		radio_avg_speed.setChecked(true);
		arr_speed = new ArrayList<>();
		current_status = new status_msg();
		globalvars = (Global) Global.getAppContext();
		mProgress = new ProgressDialog(getActivity());
		mProgress.setTitle(getResources().getString(R.string.speed_msg_text));
		mProgress.setMessage(getResources().getString(R.string.please_text));
		drawer_icon = (ImageView) v.findViewById(R.id.drawer_icon);
		drawer_icon.setOnClickListener(this);
		mProgress.setCanceledOnTouchOutside(false);
		chart = new BarChart(getActivity());
		line_chart = (LineChart) getActivity().findViewById(R.id.line_chart);
		back_arrow = (ImageView) getActivity().findViewById(R.id.back_arrow);
		img_call = (ImageView) v.findViewById(R.id.img_call);
		img_call.setOnClickListener(this);
		back_arrow.setOnClickListener(this);

		// Without a stored token, all saved credentials are removed and login opens in a new,
		// cleared task so no screen stays behind it.
		auth_token = getActivity().getSharedPreferences("Falconi-demo", getActivity().MODE_PRIVATE).getString("auth_token", "");
		if (auth_token.equals("")) {
			getActivity().getSharedPreferences("Falconi-demo", getActivity().MODE_PRIVATE).edit().remove("auth_token").remove("user_id").remove("password").remove("user_info").commit();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			getActivity().finish();
		}

		sItems = (Spinner) getActivity().findViewById(R.id.Spinner_speed);
		final ImageView spinner_arrow = (ImageView) v.findViewById(R.id.spinner_arrow);
		spinner_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(globalvars.haveNetwork()){
					// With more vehicles than the list holds, the picker dialog opens; otherwise
					// the spinner's own dropdown opens.
					if (globalvars.moreVehicles) {
						select_vehicles sr = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
						sr.setTargetFragment(Speed_rep.this, DIALOG_FRAGMENT);
						sr.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
					} else {
						sItems.performClick();
					}
				}else{
					Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
					updateDetail();
				}
			}
		});
		final ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
		adp.setDropDownViewResource(R.layout.spinner_dropdown_custom);
		sItems.setAdapter(adp);
		// -1 means no vehicle was chosen before; otherwise the index saved by the listener below
		// restores the last choice.
		if(globalvars.getSelected_index() != -1){
			sItems.setSelection(globalvars.getSelected_index());
		}
		sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With moreVehicles set, position 0 opens the picker instead of loading a report.
				if(position == 0 && globalvars.moreVehicles){
					select_vehicles sr = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
					sr.setTargetFragment(Speed_rep.this, DIALOG_FRAGMENT);
					sr.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
				}else{
					globalvars.setSelected_index(position);
					send_request();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Replots the cached arr_speed for the newly checked type; no new request is sent.
				show_linear_graph();
			}
		});

		// The first request is sent only when the spinner has a selected item, since send_request
		// reads it.
		if(sItems != null && sItems.getSelectedItem() != null) {
			send_request();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the picker returns OK, the adapter is rebuilt from Global's vehicle list and the
		// last entry is selected. The listener is then attached again with the same behaviour as
		// in onActivityResult's caller, onActivityCreated.
		if (requestCode == DIALOG_FRAGMENT && resultCode == Activity.RESULT_OK) {
			for (int i = 0; i < globalvars.current_user.vehicles.size(); i++) {

			}
			final ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
			adp.setDropDownViewResource(R.layout.spinner_dropdown_custom);
			sItems.setAdapter(adp);
			sItems.setSelection(globalvars.current_user.vehicles.size() - 1);
			sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if(position == 0 && globalvars.moreVehicles){
						select_vehicles sr = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
						sr.setTargetFragment(Speed_rep.this, DIALOG_FRAGMENT);
						sr.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
					}else{
						globalvars.setSelected_index(position);
						send_request();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}

	/**
	 * Builds a bar chart on the chart object made in code, not taken from the layout. Each
	 * record's x index is its place in arr_speed. The checked radio button's text picks top or
	 * average speed.
	 */
	public void show_graph() {
		if (arr_speed.size() == 0)
			Toast.makeText(getActivity(), "No record found!", Toast.LENGTH_LONG).show();
		ArrayList<BarEntry> entries = new ArrayList<>();
		ArrayList<String> labels = new ArrayList<>();

		RadioButton rb = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
		if (rb.getText().toString().equals("Top Speed")) {
			for (int i = 0; i < arr_speed.size(); i++) {
				entries.add(new BarEntry(arr_speed.get(i).top_speed, i));
				labels.add(arr_speed.get(i).day);
			}
		} else {
			for (int i = 0; i < arr_speed.size(); i++) {
				entries.add(new BarEntry(arr_speed.get(i).avg_speed, i));
				labels.add(arr_speed.get(i).day);
			}
		}
		BarDataSet dataset = new BarDataSet(entries, "Speed");
		chart.setDescription("");
		BarData data = new BarData(labels, dataset);
		dataset.setColors(ColorTemplate.JOYFUL_COLORS);
		dataset.setValueTextSize(18f);

		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10f);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(true);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setLabelsToSkip(0);
		chart.setData(data);
		chart.invalidate();
	}

	/**
	 * Plots arr_speed as a cubic line chart and sets the seek arc and range text from the highest
	 * value of the checked speed type. An empty list shows a toast and plots an empty data set.
	 */
	public void show_linear_graph() {
		if (arr_speed.size() == 0) {
			Toast.makeText(getActivity(), "No record found!", Toast.LENGTH_LONG).show();
		}
		minmax_average[0] = 200;
		minmax_average[1] = 0;
		minmax_top[0] = 200;
		minmax_top[1] = 0;

		ArrayList<Entry> entries = new ArrayList<>();
		ArrayList<String> labels = new ArrayList<>();

		RadioButton rb = (RadioButton) rg.findViewById(rg.getCheckedRadioButtonId());
		// The top-speed choice is matched by the button text, in English or in its translated
		// label; any other text plots average speed.
		if (rb.getText().toString().equals("Top Speed") || rb.getText().toString().equals("تیز ترین رفتار")) {
			// Walks the list from last to first, so the server's last record is plotted first, at
			// x index 0, and its first record last.
			for (int i = arr_speed.size(); i > 0; i--) {
				minmax_top[1] = arr_speed.get(i - 1).top_speed > minmax_top[1] ? arr_speed.get(i - 1).top_speed : minmax_top[1];
				minmax_top[0] = arr_speed.get(i - 1).top_speed < minmax_top[1] ? arr_speed.get(i - 1).top_speed : minmax_top[0];
				// The x index counts up from the reversed walk: with 3 records, i = 3 gives x 0
				// and i = 1 gives x 2.
				entries.add(new Entry(arr_speed.get(i - 1).top_speed, arr_speed.size() - i));
				// Labels are weekday names from getDay, so the "day" field must be in MM/dd/yyyy
				// form.
				labels.add(getDay(arr_speed.get(i - 1).day));
			}
			// The arc shows the maximum top speed, not the latest one.
			seekArc.setProgress(minmax_top[1]);
			txt_type.setText(R.string.TOP_SPEED);
			// The range is the maximum ±5%, cut to int: a maximum of 80 gives "76-84", and an
			// empty list gives "0-0".
			String speed_range = (int)(minmax_top[1] - (minmax_top[1] * .05)) + "-" + (int)(minmax_top[1] + (minmax_top[1] * .05));
			txt_speed_range.setText(speed_range);

		} else {
			for (int i = arr_speed.size(); i > 0; i--) {
				minmax_average[1] = arr_speed.get(i - 1).avg_speed > minmax_average[1] ? arr_speed.get(i - 1).avg_speed : minmax_average[1];
				minmax_average[0] = arr_speed.get(i - 1).avg_speed < minmax_average[1] ? arr_speed.get(i - 1).avg_speed : minmax_average[0];
				// A BarEntry is a subclass of Entry, so it can be added to this line data set.
				entries.add(new BarEntry(arr_speed.get(i - 1).avg_speed, arr_speed.size() - i));
				labels.add(getDay(arr_speed.get(i - 1).day));
			}
			seekArc.setProgress(minmax_average[1]);
			txt_type.setText(R.string.AVEREAGE_SPEED);
			String speed_range = (int)(minmax_average[1] - (minmax_average[1] * .05)) + "-" + (int)(minmax_average[1] + (minmax_average[1] * .05));
			txt_speed_range.setText(speed_range);
		}
		LineDataSet dataset = new LineDataSet(entries, getResources().getString(R.string.MENU_SPEED));
		line_chart.setDescription("");
		dataset.setDrawCubic(true);
		LineData data = new LineData(labels, dataset);
		// The dataset cycles through three app colors, from dark orange to primary.
		dataset.setColors(ColorTemplate.createColors(new int[]{getResources().getColor(R.color.dark_orange), getResources().getColor(R.color.main_orange), getResources().getColor(R.color.primary)}));
		dataset.setValueTextSize(10f);
		data.setValueTextColor(Color.parseColor("#f16021"));
		dataset.setDrawValues(true);
		dataset.setDrawCircles(false);

		XAxis xAxis = line_chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(10f);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setDrawAxisLine(true);
		xAxis.setDrawGridLines(true);
		line_chart.setDrawGridBackground(false);
		line_chart.setScaleEnabled(false);
		xAxis.setAvoidFirstLastClipping(true);
		xAxis.setLabelsToSkip(0);
		line_chart.setData(data);
		line_chart.invalidate();
		// A background color of 0 is fully transparent.
		line_chart.setBackgroundColor(0);
	}

	/**
	 * Parses a MM/dd/yyyy string and returns the short weekday name (pattern "EEE") in the
	 * device's default locale. A parse failure is only logged.
	 */
	public static String getDay(String sdate) {
		String day = "";
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date date = null;
		try {
			date = formatter.parse(sdate);
		} catch (ParseException e) {
			Log.v("Exception", e.getLocalizedMessage());
		}
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE");
		day = dayFormat.format(date);
		return day;
	}

	@Override
	public void onClick(View v) {
		// Each action is handled by the host, which must be a MainActivity for the cast to work.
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
	 * Shows the progress dialog and posts the selected vehicle to api/speed_report with a fixed
	 * duration_id of "2". The reply arrives later through response(), which dismisses the dialog.
	 */
	private void send_request() {
		Map m = new HashMap<>();
		mProgress.show();
		m.put("vehicle_id", sItems.getSelectedItem().toString());
		m.put("duration_id", "2");
		m.put("PartnerName", "Falconi");
		m.put("Application", "AndroidLiveTrack");

		SendRequest.postDataStringWithToken("api/speed_report", m, this, getContext());
	}

	@Override
	public void response(Object data) {
		// A reply that arrives after the fragment is detached is dropped, and the dialog is left
		// as it is.
		if (getActivity() != null) {
			try {
				// Connectivity is checked when the reply arrives, not when the request was sent.
				if (globalvars.haveNetwork()) {
					JSONObject json_data;
					// The reply object is turned into JSON with Gson and read with org.json, so
					// success is recognised only by the string "0.0".
					json_data = new JSONObject(new Gson().toJson(data));
					current_status.status_code = json_data.getString("status_code");
					current_status.status_description = json_data.getString("status_description");
					if (current_status.status_code.equals("0.0")) {
						JSONArray arr_data;
						// The list is cleared before filling, so a new vehicle's records replace
						// the old ones rather than adding to them.
						arr_speed.clear();
						arr_data = json_data.getJSONArray("speed_report");
						if (arr_data != null) {
							for (int i = 0; i < arr_data.length(); i++) {
								speed arr = new speed();
								JSONObject c = arr_data.getJSONObject(i);
								arr.avg_speed = c.getInt("average_speed");
								arr.day = c.getString("day");
								arr.top_speed = c.getInt("top_speed");
								arr_speed.add(arr);
							}
						}
					}
					if (current_status.status_code.equals("0.0")){
						show_linear_graph();
					}else{
						// On a failure status the list is emptied and replotted, which shows "No
						// record found!" and blanks the chart.
						arr_speed.clear();
						show_linear_graph();
					}
				} else {
					// When offline, the range text is set to "0", the chart is disabled and the
					// no-internet screen opens.
					txt_speed_range.setText("0");
					arr_speed.clear();
					line_chart.setEnabled(false);
					Toast.makeText(getActivity(), R.string.no_internet, Toast.LENGTH_LONG).show();
					updateDetail();
				}
			} catch (JSONException e) {
			}
			// This also runs after a JSONException, which is caught without action, so the
			// progress dialog is always closed.
			mProgress.dismiss();
		}
	}
	public void updateDetail(){
		startActivity(new Intent(getActivity(), NoInternetConnectivityActivity.class));
	}
}

/*
 * Screen for choosing a vehicle and opening a dialog that sets its no-go areas. onActivityCreated
 * first checks the stored auth token and sends the user to login if it is empty. It then wires a
 * vehicle spinner fed from the global current user's vehicle list, an add button that opens
 * set_nogo_dialog, and a fixed multi-choice list. The vehicle and area dialogs get this fragment
 * as target with request code 1, so their results reach onActivityResult, which rebuilds the
 * spinner. The chosen spinner position is stored in Global and restored the next time the screen
 * is built.
 */
package com.garrenix.falconi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.garrenix.falconi.model.nogo;
import com.garrenix.falconi.utils.set_nogo_dialog;

import java.util.ArrayList;

public class SetNoGoAreas extends Fragment {
    /**
     * Static, so it refers to the spinner of the most recently created instance; the add button
     * only acts when it has a selected item.
     */
    public static Spinner sItems;
    View v;
    private static final String NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String SOAP_ACTION = "http://tempuri.org/Authentication";
    ProgressDialog mProgress;

    String auth_token;
    Global globalvars;

    status_msg current_status;

    String veh_id;

    String vehicle_id;
    LinearLayout button_add;

    LinearLayout button_remove;

    private String[] text = {"Liyari", "Machar Colony", "Gulshan", "Nazimabad", "Kimari", "Gulshan e maymar"};
    private String[] selected_text = {"Dalmia", "Sohrab Goth", "Malir", "Shah Faisal"};

    ListView list;
    ListView list_selected;

    String seleted_items = "";

    nogoAdapter cusadapter;

    ArrayList<nogo> selected_areas;

    int RESTRICT = 0;

    /**
     * Region names given to both set_nogo_dialog and nogoAdapter; the list is rebuilt from scratch
     * on every onActivityCreated.
     */
    ArrayList<String> areas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_set_no_go_areas, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        v = getView();

        areas = new ArrayList<>();

        selected_areas = new ArrayList<>();

        areas.add("Central");
        areas.add("East");
        areas.add("West");
        areas.add("North");
        areas.add("South");

        globalvars = (Global) Global.getAppContext();

        mProgress = new ProgressDialog(getActivity());
        mProgress.setTitle("Getting No Go Areas...");
        mProgress.setMessage("Please Wait...");

        mProgress.setCancelable(false);
        // An empty default means a missing key and a stored empty token are handled the same way.
        auth_token = getActivity().getSharedPreferences("Falconi-demo", getActivity().MODE_PRIVATE).getString("auth_token", "");

        current_status = new status_msg();

        // With no token, the stored credentials are cleared and LoginActivity starts in a fresh
        // task with the old one cleared, so Back cannot return here; the host activity is then
        // finished.
        if (auth_token.equals("")) {
            getActivity().getSharedPreferences("Falconi-demo", getActivity().MODE_PRIVATE).edit().remove("auth_token").remove("user_id").commit();

            Intent i = new Intent(getActivity(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            startActivity(i);
            getActivity().finish();
        }
        list_selected = (ListView) getActivity().findViewById(R.id.list_selected);
        sItems = (Spinner) getActivity().findViewById(R.id.battery_tamper_cars);
        button_add = (LinearLayout) getActivity().findViewById(R.id.btnAdd);


        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null selected item means the vehicle list is empty, so the dialog is not
                // opened.
                if (sItems != null && sItems.getSelectedItem() != null) {
                    set_nogo_dialog d = new set_nogo_dialog(getActivity(), areas, veh_id, vehicle_id);
                    // Request code 1 equals DIALOG_FRAGMENT, which routes the dialog's result to
                    // onActivityResult below.
                    d.setTargetFragment(SetNoGoAreas.this, 1);
                    d.show(getActivity().getSupportFragmentManager(), "SET_NOGO");

                }
            }
        });

        ImageView spinnerArrowBattery = (ImageView) getActivity().findViewById(R.id.spinner_arrow_battery);
        spinnerArrowBattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user has more vehicles, the arrow opens the select_vehicles chooser
                // instead of just expanding the spinner's own dropdown.
                if (globalvars.moreVehicles) {
                    select_vehicles d = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                    d.setTargetFragment(SetNoGoAreas.this, 1);
                    d.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                } else {
                    sItems.performClick();
                }
            }
        });

        // Spinner rows come straight from current_user.vehicles, so positions match indexes in
        // that list; position 0 gets special handling in the listener below.
        ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
        sItems.setAdapter(adapter);

        // -1 means no earlier choice was stored; otherwise the last stored position is restored.
        if (globalvars.getSelected_index() != -1) {
            sItems.setSelection(globalvars.getSelected_index());
        }


        sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 with moreVehicles opens the chooser instead of being stored; any
                // other choice, say position 2, is saved to Global as 2.
                if (i == 0 && globalvars.moreVehicles) {
                    select_vehicles d = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                    d.setTargetFragment(SetNoGoAreas.this, 1);
                    d.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                } else {
                    globalvars.setSelected_index(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        cusadapter = new nogoAdapter(getActivity(), areas);

        // Shows the fixed selected_text entries; multi-choice mode lets several rows be checked at
        // once.
        list_selected.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner_nogo, selected_text));

        list_selected.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);


        if (sItems != null) {
            sItems.getSelectedItem();
        }

    }

    public static final int DIALOG_FRAGMENT = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both dialogs use request code 1, so either one returning RESULT_OK rebuilds the spinner
        // from the possibly changed vehicle list.
        if (requestCode == DIALOG_FRAGMENT) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner, globalvars.current_user.vehicles);
                adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom);
                sItems.setAdapter(adapter);
                // Selects the last vehicle; for example, with 4 vehicles, position 3.
                sItems.setSelection(globalvars.current_user.vehicles.size() - 1);

                // Reattaches the same selection behaviour as in onActivityCreated to the new
                // adapter.
                sItems.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        if (i == 0 && globalvars.moreVehicles) {
                            select_vehicles d = new select_vehicles(getActivity(), globalvars.current_user.getUsername());
                            d.setTargetFragment(SetNoGoAreas.this, 1);
                            d.show(getActivity().getSupportFragmentManager(), "SELECT_VEHICLE");
                        } else {
                            globalvars.setSelected_index(i);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }
        }
    }
}

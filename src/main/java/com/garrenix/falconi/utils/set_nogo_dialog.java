/*
 * Shows the given area names in a multi-choice list and hands the checked ones back to the
 * fragment that opened this dialog. The constructor stores the activity and the list. onCreateView
 * inflates the layout, binds the list through listAdapter and wires both buttons. The set button
 * collects the checked rows in list order and calls the target fragment's onActivityResult
 * directly with the stored request code. A target fragment must therefore be set before the set
 * button is tapped.
 */
package com.garrenix.falconi.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.garrenix.falconi.R;
import com.garrenix.falconi.adapter.listAdapter;

import java.util.ArrayList;

/**
 * Dialog listing the no-go areas with multi-select. Set reports RESULT_OK to the target fragment,
 * with the checked areas under "areas", and closes; the close button only closes.
 */
public class set_nogo_dialog extends DialogFragment {
    Activity activity;
    ArrayList<String> areas;
    String veh_id;
    String vehicle_id;
    ListView list_areas;
    TextView set_button;
    TextView close_button;

    public set_nogo_dialog(Activity activity, ArrayList<String> areas, String veh_id, String vehicle_id) {
        this.activity = activity;
        this.areas = areas;
        this.veh_id = veh_id;
        this.vehicle_id = vehicle_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window's content is attached, which
        // is why it is done here first. Android throws when a feature is requested after that
        // point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.set_nogo_dialog, container, false);
        list_areas = view.findViewById(R.id.list_areas);
        set_button = view.findViewById(R.id.yes_button);
        close_button = view.findViewById(R.id.no_button);

        // The adapter draws each area from areas with the spinner_nogo row layout, so list
        // position i is areas.get(i).
        list_areas.setAdapter(new listAdapter(activity, R.layout.spinner_nogo, areas));
        // In multiple-choice mode each tap toggles a row's checked state, and
        // getCheckedItemPositions reports that state.
        list_areas.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        set_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<>();
                SparseBooleanArray checked = list_areas.getCheckedItemPositions();
                // The loop walks the positions of areas rather than the sparse array, so a row
                // that was never touched reads false. For example, with areas [A, B, C] and only B
                // and C checked, selected is [B, C].
                for (int i = 0; i < areas.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(areas.get(i));
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("areas", selected);
                // An empty selection still reports RESULT_OK, with an empty list under "areas".
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                dismiss();
            }
        });
        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

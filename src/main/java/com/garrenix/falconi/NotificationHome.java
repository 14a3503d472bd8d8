/*
 * Shows a menu screen with two buttons, each of which swaps a different fragment into the
 * activity's contentView container. Each swap is added to the back stack, so pressing Back returns
 * to this menu. The buttons are wired in onActivityCreated, after the layout from onCreateView is
 * attached.
 */
package com.garrenix.falconi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class NotificationHome extends Fragment {
    View v;

    LinearLayout btn_batteryTamper;
    LinearLayout btn_nogo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_notification_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        v = getView();

        // The lookup goes through the activity rather than v, so these IDs must resolve in the
        // activity's whole view tree; a missing ID gives null and the setOnClickListener calls
        // below fail.
        btn_batteryTamper = (LinearLayout) getActivity().findViewById(R.id.btn_batteryTamper);
        btn_nogo = (LinearLayout) getActivity().findViewById(R.id.btn_nogo);

        btn_batteryTamper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryTamper produFragment = new BatteryTamper();
                // replace drops whatever fragment currently sits in contentView, and
                // addToBackStack(null) lets Back restore this menu.
                getFragmentManager().beginTransaction().replace(R.id.contentView, produFragment, null).addToBackStack(null).commit();
            }
        });

        btn_nogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNoGoAreas produFragment = new SetNoGoAreas();
                getFragmentManager().beginTransaction().replace(R.id.contentView, produFragment, null).addToBackStack(null).commit();
            }
        });



    }


}

/*
 * ArrayAdapter that shows GridVehicleModel names in cells, highlighting selected ones with an
 * orange background and white text and leaving the rest transparent with black text. Selection
 * lives in each model's isSelected flag, so callers flip the flag and call notifyDataSetChanged to
 * redraw.
 */
package com.garrenix.falconi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garrenix.falconi.R;

import java.util.ArrayList;

public class CustomVehicleAdaptar extends ArrayAdapter<GridVehicleModel> {
    private Context mContext;
    private ArrayList<GridVehicleModel> vehicleList;

    public CustomVehicleAdaptar(@NonNull Context context, int resource, ArrayList<GridVehicleModel> vehicleList) {
        // The same list goes to ArrayAdapter and to this field, so adding or removing through the
        // adapter changes the list getView reads.
        super(context, resource,vehicleList);
        this.mContext = context;
        this.vehicleList = vehicleList;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.custom_vehicle_adaptar, null);

        }
        TextView vehicleName = v.findViewById(R.id.vehicleName);
        LinearLayout backgroundView = v.findViewById(R.id.backgroundView);

        GridVehicleModel Data = vehicleList.get(position);
        vehicleName.setText(Data.vehicleName);

        // Both branches set both colors because a recycled cell keeps the previous row's colors
        // otherwise.
        if (Data.isSelected){
            backgroundView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.main_orange));
            vehicleName.setTextColor(ContextCompat.getColor(mContext,R.color.white));
        }
        else{
            backgroundView.setBackgroundColor(ContextCompat.getColor(mContext,android.R.color.transparent));
            vehicleName.setTextColor(ContextCompat.getColor(mContext,R.color.black));
        }
        return v;
    }
}

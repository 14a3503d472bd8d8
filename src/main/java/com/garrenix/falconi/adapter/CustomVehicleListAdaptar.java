/*
 * Spinner adapter over SelectVehicleModel items with a checkbox in each dropdown row. The closed
 * spinner shows how many items are selected instead of the chosen item, and ticking a dropdown
 * checkbox writes isSelected back into the list and redraws, which refreshes that count.
 */
package com.garrenix.falconi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrenix.falconi.R;
import com.garrenix.falconi.model.SelectVehicleModel;

import java.util.ArrayList;

public class CustomVehicleListAdaptar extends ArrayAdapter<SelectVehicleModel> {
    private Context mContext;
    private ArrayList<SelectVehicleModel> listState;
    private boolean isFromView = false;

    public CustomVehicleListAdaptar(@NonNull Context mContext, int resource, @NonNull ArrayList<SelectVehicleModel> listState) {
        super(mContext,resource,listState);
        this.mContext = mContext;
        this.listState = listState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView builds the row from the constructor's resource, which must be a plain
        // TextView layout for this cast to succeed.
        TextView text = (TextView) super.getView(position, convertView, parent);

        // Counts selections across the whole list, so every position shows the same text; e.g. 2
        // ticked out of 5 gives 2 Cars available.
        int count = 0;
        for (int i = 0; i < listState.size(); i++){
            if (listState.get(i).getIsSelected()){
                count++;
            }
        }
        text.setText(count + " Cars available");

        return text;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            convertView = mInflater.inflate(R.layout.vehicles_spinner, null);
            holder = new ViewHolder();
            holder.mTextView = (TextView) convertView.findViewById(R.id.text);
            holder.mTextViewModel = (TextView) convertView.findViewById(R.id.model);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTextView.setText(listState.get(position).getVehicles());
        holder.mTextViewModel.setText(listState.get(position).getModel());
        // To check whether the checked event fires from getview() or user input
        isFromView = true;
        // setChecked runs before the listener is replaced, so a recycled row's old listener fires
        // here; the flag makes it skip writing into the old position.
        holder.mCheckBox.setChecked(listState.get(position).getIsSelected());
        isFromView = false;

        holder.mCheckBox.setTag(position);
        // Replaced on every bind so a recycled checkbox updates its current position;
        // notifyDataSetChanged redraws the closed view's count.
        holder.mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (!isFromView){
                    listState.get(position).setIsSelected(isChecked);
                    notifyDataSetChanged();
                }
        });

        return convertView;
    }

    private class ViewHolder {
        private TextView mTextView;
        private TextView mTextViewModel;
        private CheckBox mCheckBox;
    }
}

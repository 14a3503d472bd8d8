/*
 * ArrayAdapter over service types. The base class inflates or reuses each row, and this adapter
 * then replaces the row's text with the type's name instead of its toString.
 */
package com.garrenix.falconi.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garrenix.falconi.model.NotificationTypeModel;

import java.util.ArrayList;

/**
 * Spinner adapter over the service types, showing each type's name. The item layouts must be
 * bare TextViews.
 */
public class SpinnerAdapter extends ArrayAdapter<NotificationTypeModel> {

    public SpinnerAdapter(@NonNull Context context, int resource, ArrayList<NotificationTypeModel> types) {
        super(context, resource, types);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast throws ClassCastException when the layout's root view is not a TextView.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(getItem(position).getName());
        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Drop-down rows use the drop-down layout, which is the main one unless set otherwise, and
        // get the same name text.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(getItem(position).getName());
        return label;
    }
}

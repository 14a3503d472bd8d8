/*
 * Array adapter that shows each string of arr_obj in the txtarea CheckedTextView of the
 * spinner_nogo layout, set in the Raleway font.
 */
package com.garrenix.falconi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrenix.falconi.R;

import java.util.ArrayList;

public class listAdapter extends ArrayAdapter {
    Context context;
    Typeface font;
    ArrayList<String> arr_obj;
    public listAdapter(@NonNull Context context, int resource, ArrayList<String> arr_obj) {
        super(context, resource, arr_obj);
        this.context = context;
        this.arr_obj = arr_obj;
        // The font is read from assets once per adapter, and every row reuses it.
        this.font= Typeface.createFromAsset(context.getAssets(), "Raleway-Regular.ttf");
    }
    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row view is reused, and only a new row is inflated. It is inflated without a
        // parent because the adapter hands it back to the list itself.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_nogo, null);
        }

        CheckedTextView spintext = convertView.findViewById(R.id.txtarea);
        spintext.setTypeface(this.font);
        spintext.setText(arr_obj.get(position));
        // setHeight takes pixels, so each row's text view is 40 pixels tall whatever the screen
        // density.
        spintext.setHeight(40);

        return convertView;
    }
}

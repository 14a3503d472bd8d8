package com.garrenix.falconi.utils;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.garrenix.falconi.R;

import java.util.ArrayList;

/**
 * Chart marker that shows the fuel cost of the tapped bar. fuelCosts holds one cost per bar, in
 * the order of the bars' x indexes.
 */
public class CustomMarkerView extends MarkerView {
    private TextView tvContent;
    private ArrayList<Double> fuelCosts;

    public CustomMarkerView(Context context, int layoutResource, ArrayList<Double> fuelCosts) {
        super(context, layoutResource);
        this.fuelCosts = fuelCosts;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        tvContent.setText(getContext().getString(R.string.marker_fuel_cost, fuelCosts.get(e.getXIndex())));
    }
}

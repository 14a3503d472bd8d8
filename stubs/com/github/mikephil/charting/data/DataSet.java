// Stand-in for MPAndroidChart's DataSet (not served by any reachable registry): entries plus their colours and value-label settings.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    final List<T> entries;
    List<Integer> colors = new ArrayList<>();
    float valueTextSize = 9f;
    int valueTextColor = Color.BLACK;
    boolean drawValues = true;

    // The label belongs in a legend, which the stand-in charts do not draw.
    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(Math.abs(index) % colors.size());
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) this.colors.add(c);
    }

    // The array holds colour resource ids, resolved through the context.
    public void setColors(int[] colorIds, Context c) {
        this.colors = new ArrayList<>();
        for (int id : colorIds) this.colors.add(c.getColor(id));
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    // The stand-in charts draw one value scale, so the side is not used.
    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}

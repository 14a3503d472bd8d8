// Stand-in for MPAndroidChart's ChartData (not served by any reachable registry): x labels, one data set and its value formatter.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    final List<String> xVals;
    final T set;
    ValueFormatter formatter;

    public ChartData(List<String> xVals, T set) {
        this.xVals = xVals;
        this.set = set;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public T getDataSet() {
        return set;
    }

    public ValueFormatter getValueFormatter() {
        return formatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setValueTextColor(int color) {
        set.setValueTextColor(color);
    }
}

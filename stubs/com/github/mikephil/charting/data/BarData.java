// Stand-in for MPAndroidChart's BarData (not served by any reachable registry): x labels and a bar data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, BarDataSet set) {
        super(xVals, set);
    }
}

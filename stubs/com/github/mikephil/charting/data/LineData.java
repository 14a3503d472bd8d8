// Stand-in for MPAndroidChart's LineData (not served by any reachable registry): x labels and a line data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
    public LineData(List<String> xVals, LineDataSet set) {
        super(xVals, set);
    }
}

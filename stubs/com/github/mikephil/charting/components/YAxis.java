// Stand-in for MPAndroidChart's YAxis (not served by any reachable registry): a value axis on one side of the chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT }
}

// Stand-in for MPAndroidChart's BarChart (not served by any reachable registry): keeps data and draws plain bars with value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Draws each entry as a filled bar from zero to its value, with no highlight on the selected bar
 * and no animation, unlike the library's BarChart.
 */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        BarDataSet set = data.getDataSet();
        float half = slotWidth() * (1 - set.getBarSpacePercent() / 100f) / 2;
        for (int i = 0; i < set.getEntries().size(); i++) {
            BarEntry e = set.getEntries().get(i);
            float x = xFor(e.getXIndex()), top = yFor(Math.max(e.getVal(), 0)), bottom = yFor(Math.min(e.getVal(), 0));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - half, top, x + half, bottom, paint);
            drawValue(canvas, set, e, x, drawValueAboveBar ? top - px(3) : top + px(3 + set.getValueTextSize()));
        }
    }
}

// Stand-in for MPAndroidChart's LineChart (not served by any reachable registry): keeps data and draws a plain or curved line with value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws the single data set segment by segment, then circles and value labels on top.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        paint.setStrokeWidth(px(2));
        for (int i = 1; i < entries.size(); i++) {
            float x0 = xFor(entries.get(i - 1).getXIndex()), y0 = yFor(entries.get(i - 1).getVal());
            float x1 = xFor(entries.get(i).getXIndex()), y1 = yFor(entries.get(i).getVal()), mid = (x0 + x1) / 2;
            Path path = new Path();
            path.moveTo(x0, y0);
            // Control points sit at the segment's horizontal midpoint; the library's
            // cubic-intensity setting has no counterpart here.
            if (set.isDrawCubicEnabled()) path.cubicTo(mid, y0, mid, y1, x1, y1);
            else path.lineTo(x1, y1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor(i - 1));
            canvas.drawPath(path, paint);
        }
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xFor(e.getXIndex()), y = yFor(e.getVal());
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawCircle(x, y, px(4), paint);
            }
            drawValue(canvas, set, e, x, y - px(6));
        }
    }
}

// Stand-in for MPAndroidChart's BarLineChartBase (not served by any reachable registry): keeps data and settings, draws axes and labels, and shows the MarkerView for a tapped entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * Keeps data and axis settings and, on each draw, fits a value range and plot rectangle to the
 * view, paints grid, axes and labels, has the subclass draw its data, then overlays the
 * description and the tapped slot's marker; xFor, yFor and slotWidth read what measureContent
 * sets.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T data;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF content = new RectF();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final DecimalFormat format = new DecimalFormat("0.#");
    /**
     * Empty by default, so no description is drawn, unlike the library, which shows the word
     * Description until it is changed.
     */
    private String description = "";
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = true;
    private MarkerView marker;
    private int selected = -1;
    private float yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMarkerView(MarkerView marker) {
        this.marker = marker;
    }

    // The stand-in charts never zoom, so these have nothing to turn off.
    public void setScaleEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    protected abstract void drawData(Canvas canvas);

    protected float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    protected float slotWidth() {
        return content.width() / Math.max(1, data.getXVals().size());
    }

    protected float xFor(int xIndex) {
        return content.left + slotWidth() * (xIndex + 0.5f);
    }

    protected float yFor(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    // Draws the entry's formatted value centred on x with its baseline at y.
    protected void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        // The data set index given to the formatter is always 0 here, where the library passes the
        // entry's own set index.
        String text = data.getValueFormatter() != null
                ? data.getValueFormatter().getFormattedValue(e.getVal(), e, 0, viewPortHandler)
                : format.format(e.getVal());
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(px(set.getValueTextSize()));
        paint.setColor(set.getValueTextColor());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
    }

    private Entry entryAt(int xIndex) {
        for (Entry e : data.getDataSet().getEntries()) if (e.getXIndex() == xIndex) return e;
        return null;
    }

    // Sets the value range and the plot area from the data, the axes and the view size.
    private boolean measureContent() {
        float min = 0, max = 0;
        for (Entry e : data.getDataSet().getEntries()) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        double raw = Math.max((max - min) / 4, 1e-6), pow = Math.pow(10, Math.floor(Math.log10(raw)));
        double m = raw / pow, step = (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10) * pow;
        yMin = (float) (Math.floor(min / step) * step);
        yMax = (float) Math.max(Math.ceil(max / step) * step, yMin + step);

        float pad = px(6);
        paint.setTextSize(px(xAxis.getTextSize()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float xLabelH = fm.descent - fm.ascent + px(xAxis.getYOffset());
        float yLabelW = Math.max(paint.measureText(format.format(yMin)), paint.measureText(format.format(yMax))) + pad;
        float valueRoom = px(data.getDataSet().getValueTextSize()) + pad;
        boolean both = xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        content.set(pad + (axisLeft.isEnabled() ? yLabelW : 0),
                pad + (xAxis.isEnabled() && both ? xLabelH : 0) + valueRoom,
                getWidth() - pad - (axisRight.isEnabled() ? yLabelW : 0),
                getHeight() - pad - (xAxis.isEnabled() ? xLabelH : 0));
        return content.width() > 0 && content.height() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setTextSize(px(12));
            paint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        if (!measureContent()) return;
        int count = data.getXVals().size();
        float pad = px(6);
        boolean both = xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        paint.setTextSize(px(xAxis.getTextSize()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(px(1));
        paint.setColor(Color.LTGRAY);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled())
            for (int i = 0; i < count; i++) canvas.drawLine(xFor(i), content.top, xFor(i), content.bottom, paint);
        // Five value labels are always drawn over one range shared by both y axes, while the
        // library derives each axis's labels from its own settings.
        for (int i = 0; i <= 4; i++) {
            float v = yMin + (yMax - yMin) * i / 4, y = yFor(v);
            if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled()))
                canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setTextSize(px(axisLeft.getTextSize()));
            paint.setColor(axisLeft.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            if (axisLeft.isEnabled()) canvas.drawText(format.format(v), content.left - pad / 2, y, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            if (axisRight.isEnabled()) canvas.drawText(format.format(v), content.right + pad / 2, y, paint);
            paint.setColor(Color.LTGRAY);
        }
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled())
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled())
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
        if (xAxis.isEnabled()) {
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
                if (both) canvas.drawLine(content.left, content.top, content.right, content.top, paint);
            }
            paint.setTextSize(px(xAxis.getTextSize()));
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            int labelStep = xAxis.getLabelsToSkip() + 1;
            if (labelStep <= 0) {
                float widest = 0;
                for (String s : data.getXVals()) widest = Math.max(widest, paint.measureText(s));
                widest += xAxis.getSpaceBetweenLabels() * paint.measureText("h");
                labelStep = Math.max(1, (int) Math.ceil(widest / slotWidth()));
            }
            for (int i = 0; i < count; i += labelStep) {
                String s = data.getXVals().get(i);
                float x = xFor(i), half = paint.measureText(s) / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled() && (i == 0 || i == count - 1))
                    x = Math.max(half, Math.min(getWidth() - half, x));
                // Labels sit below the plot for every position but BOTH_SIDED, so TOP, the
                // library's default, and the inside positions are drawn here as BOTTOM is there.
                canvas.drawText(s, x, content.bottom + px(xAxis.getYOffset()) - fm.ascent, paint);
                if (both) canvas.drawText(s, x, content.top - px(xAxis.getYOffset()) - fm.descent, paint);
            }
        }

        drawData(canvas);

        if (!description.isEmpty()) {
            paint.setTextSize(px(8));
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, getHeight() - pad, paint);
        }
        Entry e = selected >= 0 ? entryAt(selected) : null;
        if (marker != null && e != null) {
            marker.refreshContent(e, new Highlight(selected));
            marker.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            float x = xFor(selected), y = yFor(e.getVal());
            canvas.save();
            canvas.translate(x + marker.getXOffset(x), y + marker.getYOffset(y));
            marker.draw(canvas);
            canvas.restore();
        }
    }

    // A tap selects the entry in the tapped slot and shows the marker; tapping it again hides it.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is handled, so this stub has no dragging, pinch zoom or fling,
        // which the library's chart supports.
        if (!isEnabled() || data == null || !measureContent()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int index = (int) Math.floor((event.getX() - content.left) / slotWidth());
            selected = index != selected && entryAt(index) != null ? index : -1;
            invalidate();
            performClick();
        }
        return true;
    }
}

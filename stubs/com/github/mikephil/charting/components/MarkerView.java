// Stand-in for MPAndroidChart's MarkerView (not served by any reachable registry): a layout-backed view the chart draws at the tapped entry.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    // Fills the inflated views for the tapped entry; called before the marker is measured and drawn.
    public abstract void refreshContent(Entry e, Highlight highlight);

    // Offsets from the entry's point (bar top or line point) to the marker's top-left corner;
    // by default the marker is centred above the point.
    public int getXOffset(float xpos) {
        return -getWidth() / 2;
    }

    public int getYOffset(float ypos) {
        return -getHeight();
    }
}

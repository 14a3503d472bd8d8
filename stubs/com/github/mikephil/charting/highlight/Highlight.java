// Stand-in for MPAndroidChart's Highlight (not served by any reachable registry): the x index of a tapped entry.
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}

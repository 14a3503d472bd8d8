// Stand-in for MPAndroidChart's XAxis (not served by any reachable registry): where and how often the x labels are drawn.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM, BOTH_SIDED }

    XAxisPosition position = XAxisPosition.BOTTOM;
    int labelsToSkip = -1;
    int spaceBetweenLabels = 4;
    boolean avoidFirstLastClipping;

    public XAxisPosition getPosition() {
        return position;
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    // A negative count (the default) lets the chart pick a step at which labels do not overlap.
    public void setLabelsToSkip(int count) {
        labelsToSkip = count;
    }

    // Minimum gap between labels, in characters, when the chart picks the step itself.
    public void setSpaceBetweenLabels(int characters) {
        spaceBetweenLabels = characters;
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }

    // The stand-in charts have no limit lines.
    public void setDrawLimitLinesBehindData(boolean enabled) {
    }
}

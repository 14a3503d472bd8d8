/*
 * Holds one trip row's four display texts as plain strings; each setter stores its argument as
 * given, with no parsing or checks, so null and empty values are kept unchanged.
 */
package com.garrenix.falconi;

/**
 * One trip row: distance, duration and the started and stopped texts.
 */
public class Customlist {
    private String txtDistance;
    private String txtDuration;
    private String txtStarted;
    private String txtStopped;

    public void setTxtDistance(String txtDistance) {
        this.txtDistance = txtDistance;
    }

    public void setTxtDuration(String txtDuration) {
        this.txtDuration = txtDuration;
    }

    public void setTxtStarted(String txtStarted) {
        this.txtStarted = txtStarted;
    }

    public void setTxtStopped(String txtStopped) {
        this.txtStopped = txtStopped;
    }
}

/*
 * Holds two text values, uan_number and sms, with a getter and setter for each and no validation.
 */
package com.garrenix.falconi.model;

public class Contact {
    String uan_number;
    String sms;

    public String getUan_number() {
        return uan_number;
    }

    public void setUan_number(String uan_number) {
        this.uan_number = uan_number;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }
}

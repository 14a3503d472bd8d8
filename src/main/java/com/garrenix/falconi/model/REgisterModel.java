/*
 * Public Double StatusCode plus Details and Message. Comparing the code to an int unboxes it,
 * which throws on null.
 */
package com.garrenix.falconi.model;

public class REgisterModel {

    public Double StatusCode;
    public String Details;
    public String Message;

}

/*
 * Holds a message and IsActivityPlanned, which is kept as a String rather than a Boolean.
 */
package com.garrenix.falconi.model;

public class MaintainanceModel {

    public String Message;
    public String IsActivityPlanned;

}

/*
 * Public-field holder for a UID string and a Details string, with no accessors.
 */
package com.garrenix.falconi.model;

public class ForgetOtpModel{

    public String UID;
    public String Details;

}

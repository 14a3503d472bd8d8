/*
 * Public-field holder for the UID, VRN and CellNo strings.
 */
package com.garrenix.falconi.model;

public class GetOTPModel {

    public String UID;
    public String VRN;
    public String CellNo;

}

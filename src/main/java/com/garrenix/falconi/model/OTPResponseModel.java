/*
 * Public UID, VRN and CellNo strings, the same fields as GetOTPModel.
 */
package com.garrenix.falconi.model;

public class OTPResponseModel {

    public String UID;
    public String VRN;
    public String CellNo;
}

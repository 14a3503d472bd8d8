/*
 * Holds a pair of strings mapped by Gson from the keys "CellNo" and "VRN". The annotations, not
 * the field names cellNo and vRN, decide which keys fill them.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForgetOTPResponse {

    @SerializedName("CellNo")
    @Expose
    private String cellNo;
    @SerializedName("VRN")
    @Expose
    private String vRN;

    public String getCellNo() {
        return cellNo;
    }

    public void setCellNo(String cellNo) {
        this.cellNo = cellNo;
    }

    public String getVRN() {
        return vRN;
    }

    public void setVRN(String vRN) {
        this.vRN = vRN;
    }

}

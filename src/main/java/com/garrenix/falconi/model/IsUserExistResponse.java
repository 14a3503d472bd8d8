/*
 * Holds UID and Details strings mapped by Gson from the keys "UID" and "Details". The annotations
 * fix the keys, so the lowercase field names can change freely.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IsUserExistResponse {
    @SerializedName("UID")
    @Expose
    private String uID;
    @SerializedName("Details")
    @Expose
    private String details;

    public String getUID() {
        return uID;
    }

    public void setUID(String uID) {
        this.uID = uID;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

}

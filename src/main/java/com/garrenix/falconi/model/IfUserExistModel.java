package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The annotation maps "StatusCode" onto statusCode; 200 means success.
 */
public class IfUserExistModel {
    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }
}

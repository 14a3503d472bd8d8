/*
 * Gson model for the service type list. Entries come from the lowercase "model" key, and getModel
 * returns null when the reply lacks it.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of api/services/typeget.
 */
public class NotificationTypeModelResponse {
    @Expose
    @SerializedName("StatusCode")
    private Integer statusCode;
    @Expose
    @SerializedName("model")
    private ArrayList<NotificationTypeModel> model;

    public Integer getStatusCode() {
        return statusCode;
    }

    public ArrayList<NotificationTypeModel> getModel() {
        return model;
    }
}

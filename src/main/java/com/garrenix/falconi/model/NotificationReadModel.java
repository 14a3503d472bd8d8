package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/UnreadAllAlerts. Count is the number of alerts still unread.
 */
public class NotificationReadModel {
    @Expose
    @SerializedName("StatusCode")
    private Integer statusCode;
    @Expose
    @SerializedName("Count")
    private Integer count;

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getCount() {
        return count;
    }
}

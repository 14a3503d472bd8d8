/*
 * Gson target for a page of alerts. Each field is filled only from its @SerializedName key and
 * stays null when that key is absent, so callers must null-check the Integer counts and the list.
 */
package com.garrenix.falconi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of api/AlertGet: one page of alerts and the user's unread count.
 */
public class NotificationResponseModel {
    @SerializedName("StatusCode")
    @Expose
    private Integer statusCode;
    @SerializedName("Response")
    @Expose
    private List<NotificationModel> response;
    @SerializedName("UnReadCount")
    @Expose
    private Integer unReadCount;

    public Integer getStatusCode() {
        return statusCode;
    }

    public List<NotificationModel> getResponse() {
        return response;
    }

    public Integer getUnReadCount() {
        return unReadCount;
    }
}

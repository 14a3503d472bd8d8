/*
 * Gson model for the AlertSeen reply; the remaining unread count sits one level down, inside the
 * nested Response object, not at the top level.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/AlertSeen: the status and, under "Response", the unread count left.
 */
public class AlertSeenResponse {
    @Expose
    @SerializedName("StatusCode")
    private Integer statusCode;
    @Expose
    @SerializedName("Response")
    private UnreadResponse response;

    public Integer getStatusCode() {
        return statusCode;
    }

    public UnreadResponse getResponse() {
        return response;
    }

    /**
     * Static so Gson can build it without an outer instance; getUnReadCount returns null when the
     * key is absent.
     */
    public static class UnreadResponse {
        @Expose
        @SerializedName("UnReadCount")
        private Integer unReadCount;

        public Integer getUnReadCount() {
            return unReadCount;
        }
    }
}

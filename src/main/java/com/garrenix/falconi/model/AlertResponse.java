/*
 * Wraps a message, a status code and a list of AlertModel entries.
 */
package com.garrenix.falconi.model;

import java.util.List;

public class AlertResponse {

    private String Message;

    private Integer StatusCode;

    /**
     * The accessors are named getPreviousAlerts and setPreviousAlerts, but a name-based JSON
     * mapper fills this field from the key "model".
     */
    private List<AlertModel> model ;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public Integer getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.StatusCode = statusCode;
    }

    public List<AlertModel> getPreviousAlerts() {
        return model;
    }

    public void setPreviousAlerts(List<AlertModel> previousAlerts) {
        this.model = previousAlerts;
    }


}

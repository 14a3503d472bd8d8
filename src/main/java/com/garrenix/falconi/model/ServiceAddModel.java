/*
 * Holds a status code, a message and two ServiceModel references. Details is reached through
 * getDetails and setDetails, and model through getServiceModel and setServiceModel. There are no
 * annotations, so a name-based mapper fills them from the keys "Details" and "model".
 */
package com.garrenix.falconi.model;

public class ServiceAddModel {
    private Integer StatusCode;
    private String Message;
    private ServiceModel Details;
    private ServiceModel  model;

    public ServiceModel getDetails() {
        return Details;
    }

    public void setDetails(ServiceModel Details) {
        this.Details = Details;
    }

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

    public ServiceModel getServiceModel() {
        return model;
    }

    public void setServiceModel(ServiceModel serviceModel) {
        this.model = serviceModel;
    }

}

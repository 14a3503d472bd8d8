package com.garrenix.falconi.model;

/**
 * Reply of api/Services/DetailsDeactivate. Fields are read under their own names.
 */
public class ServiceDeactivateModel {
    private Integer StatusCode;
    private DeactivateModel model;

    public Integer getStatusCode() {
        return StatusCode;
    }

    public DeactivateModel getModel() {
        return model;
    }
}

/*
 * Gson fills vehicles and model from the keys "Vehicles" and "Model". isSelected starts false and
 * has no @Expose, so when Gson requires @Expose, parsing leaves it false and it holds local
 * selection state only.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SelectVehicleModel {
    @Expose
    @SerializedName("Vehicles")
    private String vehicles;
    @Expose
    @SerializedName("Model")
    private String model;
    private Boolean isSelected=false;

    public String getVehicles() {
        return vehicles;
    }

    public void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

}

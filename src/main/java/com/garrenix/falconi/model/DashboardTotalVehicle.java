/*
 * Wraps one vehicle entry whose single string comes from the lowercase JSON key "vehicles", unlike
 * the capitalised keys in the other dashboard models.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardTotalVehicle {
    @Expose
    @SerializedName("vehicles")
    private String vehicles;

    public String getVehicles() {
        return vehicles;
    }

    public void setVehicles(String vehicles) {
        this.vehicles = vehicles;
    }

}

/*
 * Pairs a vehicle name with a selection flag. The constructor is package-private, and toString
 * returns only the name.
 */
package com.garrenix.falconi.model;

public class GridVehicleModels {

    String vehicleName = "";
    Boolean isSelected = false;


    GridVehicleModels(String vehicleName,Boolean isSelected){
        this.vehicleName = vehicleName;
        this.isSelected =isSelected;
    }

    @Override
    public String toString() {
        return vehicleName;
    }


}

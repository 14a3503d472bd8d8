/*
 * Package-private holder of a vehicle name and selection flag; toString returns the name, which
 * ArrayAdapter displays by default.
 */
package com.garrenix.falconi.adapter;

class GridVehicleModel {

    String vehicleName = "";
    Boolean isSelected = false;

    GridVehicleModel(String vehicleName, Boolean isSelected){
        this.vehicleName = vehicleName;
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        return vehicleName;
    }
}

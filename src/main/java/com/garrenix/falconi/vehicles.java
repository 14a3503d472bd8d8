package com.garrenix.falconi;

import com.google.android.gms.maps.model.LatLng;

/**
 * Holds one vehicle's name and latest readings, with coordinates kept both as strings and as a map
 * LatLng, the only field with accessors.
 */
public class vehicles {
    String Name;
    String current_lati;
    String current_long;
    LatLng llpos;
    String current_speed;
    String current_gps_time;
    String current_ignition;

    public LatLng getLlpos() {
        return llpos;
    }

    public void setLlpos(LatLng llpos) {
        this.llpos = llpos;
    }

}

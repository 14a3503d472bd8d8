package com.garrenix.falconi.model;

/**
 * One row of the mileage report: the day ("dd-MM-yyyy", as the server gives it), the distance
 * driven and the duration.
 */
public class mileage {

    public String day;
    public double distance;
    public String duration;

    /**
     * Despite its name, it stores the argument into day and returns nothing.
     */
    public void getDate(String day) {
        this.day = day;
    }
}

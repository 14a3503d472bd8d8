/*
 * One report row of date, mileage and fuel cost. getDate stores its argument into Date and returns
 * nothing.
 */
package com.garrenix.falconi.model;

public class FuelMonitoringReportModel {

    public String Date;
    public double mileage;
    public double FuelCost;

    public void getDate(String date) {

        this.Date = date;

    }
}

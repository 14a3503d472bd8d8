/*
 * Top-level dashboard response that Gson fills in one pass. "Vehicles" becomes a list of
 * DashboardTotalVehicle objects, "Status" and "Stats" become nested count objects, and five keys
 * become plain lists of vehicle strings grouped by state. The explicit null initializers change
 * nothing, because Gson leaves absent keys unset. Callers must therefore handle null lists and
 * null nested objects as well as empty lists.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DashboardVehicleModelResponse {
    @Expose
    @SerializedName("Vehicles")
    private List<DashboardTotalVehicle> vehicles = null;
    @Expose
    @SerializedName("Status")
    private DashboardStatusModel status;
    @Expose
    @SerializedName("IgnOnVeh")
    private List<String> ignOnVeh = null;
    @Expose
    @SerializedName("IgnOffVeh")
    private List<String> ignOffVeh = null;
    /**
     * The key is spelled "IdelVeh" and must match the incoming JSON exactly; correcting the
     * spelling here alone would leave idelVeh null.
     */
    @Expose
    @SerializedName("IdelVeh")
    private List<String> idelVeh = null;
    @Expose
    @SerializedName("FenceHitVeh")
    private List<String> fenceHitVeh = null;
    @Expose
    @SerializedName("ReportingVehicles")
    private List<String> reportingVehicles = null;
    /**
     * "Stats" maps to DashboardStatsModel and "Status" maps to DashboardStatusModel. Their count
     * keys differ, for example IgnOnCount versus IgnON.
     */
    @Expose
    @SerializedName("Stats")
    private DashboardStatsModel stats;

    public List<DashboardTotalVehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<DashboardTotalVehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public DashboardStatusModel getStatus() {
        return status;
    }

    public void setStatus(DashboardStatusModel status) {
        this.status = status;
    }

    public List<String> getIgnOnVeh() {
        return ignOnVeh;
    }

    public void setIgnOnVeh(List<String> ignOnVeh) {
        this.ignOnVeh = ignOnVeh;
    }

    public List<String> getIgnOffVeh() {
        return ignOffVeh;
    }

    public void setIgnOffVeh(List<String> ignOffVeh) {
        this.ignOffVeh = ignOffVeh;
    }

    public List<String> getIdelVeh() {
        return idelVeh;
    }

    public void setIdelVeh(List<String> idelVeh) {
        this.idelVeh = idelVeh;
    }

    public List<String> getFenceHitVeh() {
        return fenceHitVeh;
    }

    public void setFenceHitVeh(List<String> fenceHitVeh) {
        this.fenceHitVeh = fenceHitVeh;
    }

    public List<String> getReportingVehicles() {
        return reportingVehicles;
    }

    public void setReportingVehicles(List<String> reportingVehicles) {
        this.reportingVehicles = reportingVehicles;
    }

    public DashboardStatsModel getStats() {
        return stats;
    }

    public void setStats(DashboardStatsModel stats) {
        this.stats = stats;
    }

}

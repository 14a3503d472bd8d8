/*
 * Holds status counts mapped by Gson from the keys IgnON, IgnOFF, Idle, FenceHit and Total. Unlike
 * DashboardStatsModel, it has no reporting count, and its keys have no Count suffix. Missing keys
 * leave the Integer fields null, so check before unboxing.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardStatusModel {
    @Expose
    @SerializedName("IgnON")
    private Integer ignON;
    @Expose
    @SerializedName("IgnOFF")
    private Integer ignOFF;
    @Expose
    @SerializedName("Idle")
    private Integer idle;
    @Expose
    @SerializedName("FenceHit")
    private Integer fenceHit;
    @Expose
    @SerializedName("Total")
    private Integer total;

    public Integer getIgnON() {
        return ignON;
    }

    public void setIgnON(Integer ignON) {
        this.ignON = ignON;
    }

    public Integer getIgnOFF() {
        return ignOFF;
    }

    public void setIgnOFF(Integer ignOFF) {
        this.ignOFF = ignOFF;
    }

    public Integer getIdle() {
        return idle;
    }

    public void setIdle(Integer idle) {
        this.idle = idle;
    }

    public Integer getFenceHit() {
        return fenceHit;
    }

    public void setFenceHit(Integer fenceHit) {
        this.fenceHit = fenceHit;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}

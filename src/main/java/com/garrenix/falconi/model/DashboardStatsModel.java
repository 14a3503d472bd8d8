/*
 * Receives the dashboard count summary from JSON through Gson. Each @SerializedName gives the
 * exact key, for example "IgnOnCount" fills ignOnCount. Renaming a Java field is harmless, but
 * changing an annotation string breaks the mapping. @Expose matters only when Gson is built with
 * excludeFieldsWithoutExposeAnnotation, and every field here carries it. The counts are Integer,
 * so a key missing from the JSON leaves null, and unboxing that null throws.
 */
package com.garrenix.falconi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DashboardStatsModel {
    @Expose
    @SerializedName("ReportingCount")
    private Integer reportingCount;
    @Expose
    @SerializedName("IgnOnCount")
    private Integer ignOnCount;
    @Expose
    @SerializedName("IgnOffCount")
    private Integer ignOffCount;
    @Expose
    @SerializedName("IdleCount")
    private Integer idleCount;
    @Expose
    @SerializedName("FenceHitCount")
    private Integer fenceHitCount;
    @Expose
    @SerializedName("TotalCount")
    private Integer totalCount;

    public Integer getReportingCount() {
        return reportingCount;
    }

    public void setReportingCount(Integer reportingCount) {
        this.reportingCount = reportingCount;
    }

    public Integer getIgnOnCount() {
        return ignOnCount;
    }

    public void setIgnOnCount(Integer ignOnCount) {
        this.ignOnCount = ignOnCount;
    }

    public Integer getIgnOffCount() {
        return ignOffCount;
    }

    public void setIgnOffCount(Integer ignOffCount) {
        this.ignOffCount = ignOffCount;
    }

    public Integer getIdleCount() {
        return idleCount;
    }

    public void setIdleCount(Integer idleCount) {
        this.idleCount = idleCount;
    }

    public Integer getFenceHitCount() {
        return fenceHitCount;
    }

    public void setFenceHitCount(Integer fenceHitCount) {
        this.fenceHitCount = fenceHitCount;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

}

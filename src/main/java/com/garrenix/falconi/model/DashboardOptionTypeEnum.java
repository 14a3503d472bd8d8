/*
 * Lists the six dashboard tile kinds that DashboardModel carries in its type field.
 */
package com.garrenix.falconi.model;

public enum DashboardOptionTypeEnum {

    TotalVehicle,
    ReportingVehicle,
    IgnitionOn,
    IgnitionOff,
    IdleVehicle,
    FenceHit
}

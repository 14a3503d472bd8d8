/*
 * Plain holder for one tracked point: position, GPS time, ignition, speed and trip totals.
 */
package com.garrenix.falconi;

public class route {
    Double latitude;
    Double longitude;
    String gps_time;
    Integer ignition;
    Integer speed;
    String Distance;
    String Duration;
    String started_at;
    String stopped_at;
}

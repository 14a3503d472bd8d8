package com.garrenix.falconi;

import java.util.ArrayList;

/**
 * Holds one vehicle number's summary: start, stop and time values as text, numeric duration and
 * distance, and route entries, starting empty.
 */
public class summary {
    String vehicleNum;
    String new_Started;
    String started;
    String new_Stopped;
    double duration;
    String stopped;
    String new_StartTime;
    String new_EndTime;
    String start_time;
    double distance;

    ArrayList<route> arr_route  = new ArrayList<>();

}

package com.garrenix.falconi;

/**
 * Holds one day's top and average speeds as whole numbers.
 */
public class speed {
    int top_speed;
    int avg_speed;
    String day;

}

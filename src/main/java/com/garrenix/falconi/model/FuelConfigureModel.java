/*
 * Public-field holder for Details and a StatusCode that is kept as a String, not a number.
 */
package com.garrenix.falconi.model;

public class FuelConfigureModel{

    public String Details;
    public String StatusCode;
}

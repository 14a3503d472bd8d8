package com.garrenix.falconi.model;

/**
 * The Message and Details pair that ServiceAddModel holds. Fields are read under their own names.
 */
public class ServiceModel {
    private String Message;
    private String Details;
}

/*
 * Public-field holder for a UID string and a Details string.
 */
package com.garrenix.falconi.model;

public class IsUserNameAvailableResponse {

    public String UID;
    public String Details;
}

/*
 * Public UID and Details plus a Boolean IsUserExists that stays null when it is not set.
 */
package com.garrenix.falconi.model;

public
class RegisterResponseModel {

    public String UID;
    public String Details;
    public Boolean IsUserExists;
}

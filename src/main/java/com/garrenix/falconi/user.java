package com.garrenix.falconi;

import java.util.ArrayList;

/**
 * The logged-in user: the name from the login reply and the vehicle numbers (VRNs) shown in the
 * vehicle spinners. vehicles starts as an empty list.
 */
public class user {
    String username;
    ArrayList<String> vehicles = new ArrayList<>();

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

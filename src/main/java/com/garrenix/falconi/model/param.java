package com.garrenix.falconi.model;

/**
 * Analytics names. SCREEN_SELECTION is both the event name and its Bundle key.
 */
public class param {
    public static final String SCREEN_SELECTION = "screen_selection";
}

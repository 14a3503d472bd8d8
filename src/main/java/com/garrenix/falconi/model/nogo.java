package com.garrenix.falconi.model;

/**
 * Element type of the selected no-go area lists. No member of it is read yet.
 */
public class nogo {
}

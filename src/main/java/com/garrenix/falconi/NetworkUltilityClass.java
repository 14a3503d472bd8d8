/*
 * Declares an empty public class with no fields or methods.
 */
package com.garrenix.falconi;

public class NetworkUltilityClass {
}

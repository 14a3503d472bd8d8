/*
 * Names three fuel types: petrol, diesel and gas.
 */
package com.garrenix.falconi;

enum FuelMonitoringType {
    PETROL,
    DIESEL,
    GAS
}

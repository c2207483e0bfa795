/*
 * Listener that receives one latitude and longitude pair, as doubles, per update.
 */
package com.Obmerio.interfaces;

public interface DriverLocation {
    void driverLocationUpdate(double latitude, double longitude);
}

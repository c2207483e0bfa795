/*
 * Listener receiving drop and pickup coordinates, plus a no-argument pickup address request.
 */
package com.Obmerio.interfaces;

public interface PickupDropSet {

    public void dropSet(double latitude, double longitude);
    public void pickUpSet(double latitude, double longitude);
    public void requestPickupAddress();
}

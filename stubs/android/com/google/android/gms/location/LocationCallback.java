package com.google.android.gms.location;

/*
 * Stand-in for the fused location provider, which the Play services app serves: backed by the
 * platform LocationManager; Tasks come from the real play-services-tasks.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}

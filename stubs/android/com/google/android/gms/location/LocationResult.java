package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/*
 * Stand-in for the fused location provider, which the Play services app serves: backed by the
 * platform LocationManager; Tasks come from the real play-services-tasks.
 */
public final class LocationResult {
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}

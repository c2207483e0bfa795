package com.google.android.gms.location;

import android.content.Context;

/*
 * Stand-in for the fused location provider, which the Play services app serves: backed by the
 * platform LocationManager; Tasks come from the real play-services-tasks.
 */
public final class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

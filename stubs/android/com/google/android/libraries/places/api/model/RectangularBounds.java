package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/*
 * Stand-in for the Places SDK, which is not served: place ids resolve through the backend that the
 * app's setting base_url names, which answers the Places web service from its places table.
 */
public final class RectangularBounds {
    public final LatLng southwest, northeast;

    private RectangularBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static RectangularBounds newInstance(LatLng southwest, LatLng northeast) {
        return new RectangularBounds(southwest, northeast);
    }
}

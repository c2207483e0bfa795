package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

/*
 * Stand-in for the Places SDK, which is not served: place ids resolve through the backend that the
 * app's setting base_url names, which answers the Places web service from its places table.
 */
public final class Place {
    public enum Field {
        ID, NAME, ADDRESS, LAT_LNG
    }

    private final String id, name, address;
    private final LatLng latLng;

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public String getAddress() { return address; }
    public LatLng getLatLng() { return latLng; }
}

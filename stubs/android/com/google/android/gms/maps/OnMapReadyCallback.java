package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps, a renderer served by the Play services app: only the members the app
 * calls. The map keeps its camera, markers, polylines, listeners and map type, and draws nothing.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

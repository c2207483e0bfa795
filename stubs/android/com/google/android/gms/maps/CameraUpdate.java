package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/*
 * Stand-in for Google Maps, a renderer served by the Play services app: only the members the app
 * calls. The map keeps its camera, markers, polylines, listeners and map type, and draws nothing.
 */
public final class CameraUpdate {
    final com.google.android.gms.maps.model.LatLng target;
    final float zoom;

    CameraUpdate(com.google.android.gms.maps.model.LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /** The camera after this update; a null target or a negative zoom keeps the current one. */
    CameraPosition applyTo(CameraPosition from) {
        return new CameraPosition(target == null ? from.target : target, zoom < 0 ? from.zoom : zoom, from.tilt, from.bearing);
    }
}

package com.google.android.gms.maps;

/*
 * Stand-in for Google Maps, a renderer served by the Play services app: only the members the app
 * calls. The map keeps its camera, markers, polylines, listeners and map type, and draws nothing.
 */
public final class UiSettings {
    private boolean zoomControls, mapToolbar = true, scrollGestures = true;

    public void setZoomControlsEnabled(boolean enabled) { zoomControls = enabled; }
    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }
    public void setScrollGesturesEnabled(boolean enabled) { scrollGestures = enabled; }
}

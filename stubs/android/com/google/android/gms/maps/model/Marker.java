package com.google.android.gms.maps.model;

import java.util.List;

/*
 * Stand-in for Google Maps, a renderer served by the Play services app: only the members the app
 * calls. The map keeps its camera, markers, polylines, listeners and map type, and draws nothing.
 */
public final class Marker {
    private final List<Marker> onMap;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float rotation;

    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        position = options.position;
        title = options.title;
        icon = options.icon;
        rotation = options.rotation;
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public BitmapDescriptor getIcon() { return icon; }
    public void setIcon(BitmapDescriptor icon) { this.icon = icon; }
    private boolean visible = true;

    public void setVisible(boolean visible) { this.visible = visible; }

    public void remove() {
        onMap.remove(this);
    }
}

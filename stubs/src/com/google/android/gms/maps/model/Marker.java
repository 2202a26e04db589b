// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): keeps what its
// MarkerOptions gave; a drag is setPosition then the map's drag listener.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private LatLng position;
    private final String title, snippet;
    private final boolean draggable;

    public Marker(String id, MarkerOptions o) {
        this.id = id;
        position = o.position;
        title = o.title;
        snippet = o.snippet;
        draggable = o.draggable;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }
}

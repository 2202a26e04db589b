// Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): draws nothing, keeps what
// it is given. getMarkers, getOnMarkerDragListener and getInfoWindowAdapter are the stand-in's
// own hooks, for a run that acts as a finger on the map.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    private int mapType = 1; // MAP_TYPE_NORMAL
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private final List<Marker> markers = new ArrayList<>();
    private int n;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerDragListener onMarkerDragListener;

    GoogleMap() {}

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    /**
     * This interface is empty here; the real one declares onFinish and onCancel.
     */
    public interface CancelableCallback {}

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker("m" + n++, options);
        markers.add(m);
        return m;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    // The camera moves at once; an animation ends where it would have ended.
    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition.Builder()
                .target(update.target != null ? update.target : camera.target)
                .zoom(Float.isNaN(update.zoom) ? camera.zoom : update.zoom)
                .tilt(Float.isNaN(update.tilt) ? camera.tilt : update.tilt)
                .build();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * The callback is never called here, unlike the real map, which calls it when the animation
     * finishes or is cancelled.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public OnMarkerDragListener getOnMarkerDragListener() {
        return onMarkerDragListener;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }
}

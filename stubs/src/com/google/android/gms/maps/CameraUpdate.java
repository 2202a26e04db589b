// Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): what to change in the
// camera; null target or NaN zoom/tilt keep the current value.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom, tilt;

    CameraUpdate(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }
}

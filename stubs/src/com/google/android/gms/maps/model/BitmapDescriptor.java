// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): holds what it
// was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object source;

    BitmapDescriptor(Object source) {
        this.source = source;
    }
}

// Stand-in for Google Maps (Google Play services is on no machine here): only the members this app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera goes: a centre and a zoom level. */
public final class CameraUpdate {
    final LatLng centro;
    final float zoom;

    CameraUpdate(LatLng centro, float zoom) {
        this.centro = centro;
        this.zoom = zoom;
    }
}

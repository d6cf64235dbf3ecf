/*
 * Stand-in for Google Play services Maps (com.google.android.gms:play-services-maps), which is not served:
 * only the members ContactFragment calls. There is no map tile renderer: the map is a plain text view
 * that shows the camera and the markers put on it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

/* Stand-in for Google Maps' OnMapReadyCallback (not served in this build's registry). */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}

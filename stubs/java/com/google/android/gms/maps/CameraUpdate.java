/* Stand-in for Google Maps' CameraUpdate (not served in this build's registry): a new target
   (or null to keep it) and a new zoom (or NaN to keep it), applied by GoogleMap. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) { this.target = target; this.zoom = zoom; }
}

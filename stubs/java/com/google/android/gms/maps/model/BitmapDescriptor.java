/* Stand-in for Google Maps' BitmapDescriptor (not served in this build's registry): remembers the
   bitmap or default-marker hue it was made from. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) { this.bitmap = bitmap; this.hue = hue; }

    public Bitmap getBitmap() { return bitmap; }
    public float getHue() { return hue; }
}

/* Stand-in for Google Maps' BitmapDescriptor (not served in this build's registry): remembers the
   resource id, bitmap or default-marker hue it was made from. */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) { this.resourceId = resourceId; this.bitmap = bitmap; this.hue = hue; }

    public int getResourceId() { return resourceId; }
    public Bitmap getBitmap() { return bitmap; }
    public float getHue() { return hue; }
}

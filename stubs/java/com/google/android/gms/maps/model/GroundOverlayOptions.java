/* Stand-in for Google Maps' GroundOverlayOptions (not served in this build's registry): fluent setters plus getters. */
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    private BitmapDescriptor image;
    private float bearing;
    private LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) { this.image = image; return this; }
    public GroundOverlayOptions bearing(float bearing) { this.bearing = bearing; return this; }
    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) { this.bounds = bounds; return this; }

    public BitmapDescriptor getImage() { return image; }
    public float getBearing() { return bearing; }
    public LatLngBounds getBounds() { return bounds; }
}

/* Stand-in for Google Maps' GroundOverlay (not served in this build's registry): keeps image, bounds and bearing. */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private float bearing;

    public GroundOverlay(GroundOverlayOptions options) {
        this.image = options.getImage();
        this.bounds = options.getBounds();
        this.bearing = options.getBearing();
    }

    public void setBearing(float bearing) { this.bearing = bearing; }
    public float getBearing() { return bearing; }
    public LatLngBounds getBounds() { return bounds; }
    public BitmapDescriptor getImage() { return image; }
}

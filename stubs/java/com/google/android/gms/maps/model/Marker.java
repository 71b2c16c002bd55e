/* Stand-in for Google Maps' Marker (not served in this build's registry): keeps its options' state;
   remove() takes it off the owning map's marker list. Identity equality, so it works as a map key. */
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final String id;
    private final Collection<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(String id, MarkerOptions options, Collection<Marker> owner) {
        this.id = id;
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.draggable = options.isDraggable();
        this.icon = options.getIcon();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public String getSnippet() { return snippet; }
    public boolean isDraggable() { return draggable; }
    public BitmapDescriptor getIcon() { return icon; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void showInfoWindow() { if (!removed) infoWindowShown = true; }

    public void remove() {
        removed = true;
        infoWindowShown = false;
        if (owner != null) owner.remove(this);
    }
}

/* Stand-in for Google Maps' GoogleMap (not served in this build's registry): an in-memory map model
   that keeps markers, ground overlays, camera, map type and listeners; it renders nothing. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private int nextMarkerId;
    private OnCameraChangeListener onCameraChangeListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {}

    public UiSettings getUiSettings() { return uiSettings; }

    /**
     * This only stores the flag, whereas the library draws the location layer and throws
     * SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMapType(int type) { mapType = type; }
    public int getMapType() { return mapType; }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        camera = new CameraPosition(target, zoom);
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
    }

    /**
     * This jumps straight to the new camera through moveCamera, with none of the library's
     * animation.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public CameraPosition getCameraPosition() { return camera; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public List<Marker> getMarkers() { return markers; }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    public List<GroundOverlay> getGroundOverlays() { return groundOverlays; }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChangeListener = l; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }
    public OnInfoWindowClickListener getOnInfoWindowClickListener() { return onInfoWindowClickListener; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { onMarkerDragListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }
    public OnMarkerClickListener getOnMarkerClickListener() { return onMarkerClickListener; }
}

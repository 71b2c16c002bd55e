/* Stand-in for Google Maps' MapView (not served in this build's registry): a plain FrameLayout that
   draws no tiles and hands one in-memory GoogleMap to getMapAsync callbacks, synchronously. */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private GoogleMap map;

    public MapView(Context context) { super(context); }
    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }
    public MapView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onLowMemory() {}

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap();
        callback.onMapReady(map);
    }
}

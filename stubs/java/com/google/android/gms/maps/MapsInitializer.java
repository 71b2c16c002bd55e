/* Stand-in for Google Maps' MapsInitializer (not served in this build's registry): nothing to set up, returns 0 (success). */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {}

    public static int initialize(Context context) { return 0; }
}

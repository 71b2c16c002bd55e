/* Stand-in for Fabric's entry point (not served in this build's registry): with() logs the kits. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final Fabric instance = new Fabric();

    private Fabric() {}

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) Log.d("Fabric", "kit started: " + kit.getClass().getName());
        return instance;
    }
}

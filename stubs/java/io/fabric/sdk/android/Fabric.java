/* Stand-in for Fabric's entry point (not served in this build's registry): with() keeps and logs the kits. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static final Fabric instance = new Fabric();
    private final List<Kit> kits = new ArrayList<>();

    private Fabric() {}

    public static Fabric with(Context context, Kit... kits) {
        synchronized (instance) {
            instance.kits.addAll(Arrays.asList(kits));
        }
        for (Kit kit : kits) Log.d("Fabric", "kit started: " + kit.getClass().getName());
        return instance;
    }

    public synchronized List<Kit> getKits() { return new ArrayList<>(kits); }
}

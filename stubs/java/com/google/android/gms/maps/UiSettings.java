/* Stand-in for Google Maps' UiSettings (not served in this build's registry): it draws no buttons, so the flag changes nothing. */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {}

    public void setMyLocationButtonEnabled(boolean enabled) {}
}

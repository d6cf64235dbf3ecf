/*
 * Stand-in for Google Play services Maps (not served): the map's UI switches.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mapToolbarEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}

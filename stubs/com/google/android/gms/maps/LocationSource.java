// Stand-in for com.google.android.gms.maps.LocationSource (play-services-maps is not served by any
// package registry here): only the listener interface that the app implements.
package com.google.android.gms.maps;

import android.location.Location;

/** A source of positions; the app only implements its listener. */
public interface LocationSource {

    /** Hears a new position. */
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}

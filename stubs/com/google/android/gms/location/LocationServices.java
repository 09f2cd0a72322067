// Stand-in for com.google.android.gms.location.LocationServices (play-services-location needs the
// Google Play services app that no host here has); works over Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

/** Entry point of the location API. */
public class LocationServices {

    /** The API to add to a GoogleApiClient. */
    public static final Api API = new Api("LocationServices.API");

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}

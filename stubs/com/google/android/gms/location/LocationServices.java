// Stand-in for Google Play services' location API, which only asks the Google Play services app
// (not on this host). Only the call the app makes is here.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}

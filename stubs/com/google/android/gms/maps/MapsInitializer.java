// Stand-in for the Google Maps SDK, which needs Google Play services (absent here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    /** Nothing to load here; answers ConnectionResult.SUCCESS (0). */
    public static synchronized int initialize(Context context) {
        return 0;
    }
}

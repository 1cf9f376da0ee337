// Stand-in for Google Play services: only what this project calls (by reflection, in ads/facebook/BidRequester).
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    /** 0 is success: the services are present. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}

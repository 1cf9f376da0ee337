// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.appnextsdk.API;

import android.content.Context;

public class Native {
    public Native(Context context, String placementId) {
    }

    /** The SDK version id. */
    public String getVID() {
        return "standin";
    }
}

// Stand-in for the UPLTV SDK: only what the project uses.
package com.up.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UPAdsSdk {

    public enum UPAdsGlobalZone { UPAdsGlobalZoneAuto }

    static boolean initialized;

    private UPAdsSdk() {
    }

    public static void init(Context context, UPAdsGlobalZone zone) {
        new Handler(Looper.getMainLooper()).post(() -> initialized = true);
    }

    public static void setDebuggable(boolean debuggable) {
    }

    public static void onApplicationResume() {
    }
}

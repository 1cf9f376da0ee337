// Stand-in for the Fyber Inneractive SDK: only what the project uses.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InneractiveAdManager {
    private static boolean initialized;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String appId) {
        new Handler(Looper.getMainLooper()).post(() -> initialized = true);
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    public static void setLogLevel(int level) {
    }

    public static void setGdprConsent(boolean consent) {
    }
}

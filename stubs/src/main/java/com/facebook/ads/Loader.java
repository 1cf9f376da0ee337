// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Shared by the ad classes: answers a load on the main looper from the placement id or bid payload. */
final class Loader {
    private Loader() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Calls onFilled, then onAdLoaded, or onError with NO_FILL when the source is empty. */
    static void load(final Ad ad, final String source, final AdListener listener, final Runnable onFilled) {
        post(() -> {
            if (TextUtils.isEmpty(source)) {
                if (listener != null) {
                    listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
                return;
            }
            onFilled.run();
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }
}

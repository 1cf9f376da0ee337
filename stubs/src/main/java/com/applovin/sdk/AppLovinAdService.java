// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Loads answer on the main looper: a zone load with an empty zone id fails with NO_FILL (204). */
public class AppLovinAdService {
    public static final int NO_FILL = 204;

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        load(size.toString(), listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        load(zoneId, listener);
    }

    /** An ad made from its zone (or size) label; used by all the stand-in's ad formats. */
    public static AppLovinAd newAd(final String zone) {
        return new AppLovinAd() {
            @Override
            public String toString() {
                return "Ad " + zone;
            }
        };
    }

    static void load(final String zone, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(zone)) {
                listener.failedToReceiveAd(NO_FILL);
            } else {
                listener.adReceived(newAd(zone));
            }
        });
    }
}

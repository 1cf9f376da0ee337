// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdService;

import java.util.ArrayList;
import java.util.List;

/** Loads the requested number of native ads (none requested is NO_FILL); precaching succeeds at once. */
public class AppLovinNativeAdService {
    public void loadNativeAds(final int count, final AppLovinNativeAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (count <= 0) {
                listener.onNativeAdsFailedToLoad(AppLovinAdService.NO_FILL);
                return;
            }
            List<AppLovinNativeAd> ads = new ArrayList<AppLovinNativeAd>();
            for (int i = 1; i <= count; i++) {
                ads.add(newAd("native" + i));
            }
            listener.onNativeAdsLoaded(ads);
        });
    }

    public void precacheResources(final AppLovinNativeAd ad, final AppLovinNativeAdPrecacheListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onNativeAdImagesPrecached(ad);
            listener.onNativeAdVideoPreceached(ad);
        });
    }

    private static AppLovinNativeAd newAd(final String id) {
        return new AppLovinNativeAd() {
            public String getTitle() {
                return "Ad " + id;
            }

            public String getDescriptionText() {
                return "Ad " + id;
            }

            public String getCtaText() {
                return "Open";
            }

            public String getIconUrl() {
                return "ad://" + id + "/icon";
            }

            public String getImageUrl() {
                return "ad://" + id + "/image";
            }

            public void launchClickTarget(Context context) {
            }
        };
    }
}

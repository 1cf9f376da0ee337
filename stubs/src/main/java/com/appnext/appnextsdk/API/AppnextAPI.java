// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.appnextsdk.API;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

/** loadAds answers on the main looper with the requested count of ads, or "No Ads" for an empty placement id. */
public class AppnextAPI {
    private final String placementId;
    private AppnextAdListener listener;

    public AppnextAPI(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AppnextAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(final AppnextAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId) || request.getCount() <= 0) {
                listener.onError(com.appnext.core.Ad.NO_ADS);
                return;
            }
            ArrayList<AppnextAd> ads = new ArrayList<AppnextAd>();
            for (int i = 1; i <= request.getCount(); i++) {
                ads.add(new AppnextAd(placementId + "-" + i));
            }
            listener.onAdsLoaded(ads);
        });
    }

    /** Reports the impression; the stand-in has no server to tell. */
    public void adImpression(AppnextAd ad) {
    }

    /** Opens the ad's target; the stand-in has none. */
    public void adClicked(AppnextAd ad) {
    }

    public interface AppnextAdListener {
        void onAdsLoaded(ArrayList<AppnextAd> ads);

        void onError(String error);
    }
}

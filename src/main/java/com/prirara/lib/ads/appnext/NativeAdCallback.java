/*
 * Receives AppnextAPI load results for NativeAdManager. A non-empty list is stored as loadedAds,
 * with adIndex reset to 0, shown set and loading cleared, and success is reported. A null or empty
 * list, or an error, clears shown, reports no fill and the error, then calls reloadAd.
 */
package com.prirara.lib.ads.appnext;

import com.appnext.appnextsdk.API.AppnextAd;
import com.prirara.lib.ads.appnext2.AppnextApiListener;

import java.util.ArrayList;

class NativeAdCallback implements AppnextApiListener {

    final NativeAdManager owner;

    NativeAdCallback(NativeAdManager owner) {
        this.owner = owner;
    }

    public void onAdsLoaded(ArrayList<AppnextAd> ads) {
        if (ads != null && ads.size() > 0) {
            owner.adIndex = 0;
            owner.shown = true;
            owner.loading = false;
            owner.loadedAds = ads;
            owner.adListener.onAdLoadSucceeded(owner.adData, NativeAdManager.getInstance());
        } else {
            owner.shown = false;
            owner.adListener.onAdNoFound(owner.adData);
            owner.adListener.onAdError(owner.adData, "no fill", null);
            owner.reloadAd();
        }
    }

    public void onError(String error) {
        owner.shown = false;
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData, error, null);
        owner.reloadAd();
    }
}

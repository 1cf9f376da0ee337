/*
 * Relays AdColony native-view callbacks for the single AdColonyNative instance. On a fill it
 * stores the view and sets the loading and shown flags. Each event is then forwarded to the
 * adapter's adListener.
 */
package com.prirara.lib.ads.adcolony;

import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;

class AdViewListener extends AdColonyNativeAdViewListener {
    final AdColonyNative outer;

    AdViewListener(AdColonyNative target) {
        this.outer = target;
    }

    @Override
    public void onRequestFilled(AdColonyNativeAdView adColonyNativeAdView) {
        outer.adView = adColonyNativeAdView;
        // shown is set before onAdLoadSucceeded, so isAdReady is already true when success is
        // reported.
        outer.shown = true;
        outer.loading = false;
        outer.adListener.onAdLoadSucceeded(outer.adData, AdColonyNative.getInstance());
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        // On no fill, shown is cleared, the miss is reported, and reloadAd from the base adapter
        // issues a new attempt.
        outer.shown = false;
        outer.adListener.onAdNoFound(outer.adData);
        outer.reloadAd();
    }

    @Override
    public void onClicked(AdColonyNativeAdView ad) {
        super.onClicked(ad);
        outer.adListener.onAdClicked(outer.adData);
    }

    @Override
    public void onClosed(AdColonyNativeAdView ad) {
        super.onClosed(ad);
        // setFinished runs before onAdClosed, so the adapter's state is already updated when
        // listeners learn of the close.
        outer.setFinished();
        outer.adListener.onAdClosed(outer.adData);
    }
}

/*
 * Relays AdColony native-view callbacks for one NativeHolder. A fill stores the view in the holder
 * and sets the manager's shown and loading flags. No fill clears shown, reports the miss and calls
 * reloadAd. Clicks are forwarded with the holder's adData.
 */
package com.prirara.lib.ads.adcolony;

import com.adcolony.sdk.AdColonyNativeAdView;
import com.adcolony.sdk.AdColonyNativeAdViewListener;
import com.adcolony.sdk.AdColonyZone;

class NativeViewListener extends AdColonyNativeAdViewListener {
    final AdColonyNativeManager.NativeHolder holder;

    NativeViewListener(AdColonyNativeManager.NativeHolder target) {
        this.holder = target;
    }

    @Override
    public void onRequestFilled(AdColonyNativeAdView adColonyNativeAdView) {
        holder.adView = adColonyNativeAdView;
        // shown is manager-wide, so a fill in any holder sets it; NativeHolder.isReady still also
        // needs its own adView.
        holder.outer.shown = true;
        holder.outer.loading = false;
        holder.outer.adListener.onAdLoadSucceeded(holder.adData, AdColonyNativeManager.getInstance());
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        holder.outer.shown = false;
        holder.outer.adListener.onAdNoFound(holder.adData);
        holder.outer.reloadAd();
    }

    @Override
    public void onClicked(AdColonyNativeAdView ad) {
        super.onClicked(ad);
        holder.outer.adListener.onAdClicked(holder.adData);
    }
}

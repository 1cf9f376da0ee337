/*
 * Relays AdColony interstitial callbacks for one InterstitialHolder. A fill stores the
 * interstitial in the holder and marks the provider loaded. No fill clears shown, reports the miss
 * and calls reloadAd. Open, click and close are forwarded to the provider's adListener with the
 * holder's adData.
 */
package com.prirara.lib.ads.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

class InterstitialListener extends AdColonyInterstitialListener {
    final AdColonyInterstitialProvider.InterstitialHolder holder;

    InterstitialListener(AdColonyInterstitialProvider.InterstitialHolder target) {
        this.holder = target;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
        // The interstitial and both flags are updated before onAdLoadSucceeded, so isAdReady can
        // already return true when success is reported.
        holder.interstitial = adColonyInterstitial;
        holder.outer.loading = false;
        holder.outer.shown = true;
        holder.outer.adListener.onAdLoadSucceeded(holder.adData, AdColonyInterstitialProvider.getInstance());
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        super.onRequestNotFilled(zone);
        // shown is provider-wide, so a miss in one holder also makes the other holders report not
        // ready.
        holder.outer.shown = false;
        holder.outer.adListener.onAdNoFound(holder.adData);
        holder.outer.reloadAd();
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        super.onOpened(ad);
        holder.outer.adListener.onAdShow(holder.adData);
    }

    @Override
    public void onClicked(AdColonyInterstitial ad) {
        super.onClicked(ad);
        holder.outer.adListener.onAdClicked(holder.adData);
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        super.onClosed(ad);
        // Close clears only shown; the used interstitial stays in the holder until the next fill
        // replaces it.
        holder.outer.shown = false;
        holder.outer.adListener.onAdClosed(holder.adData);
    }
}

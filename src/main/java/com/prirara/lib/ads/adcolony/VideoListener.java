/*
 * Relays AdColony video callbacks for one VideoHolder. A fill marks the provider loaded and stores
 * the interstitial. Open, click and close are forwarded to adListener, and no fill clears shown,
 * reports the miss and calls reloadAd. Rewards arrive separately through RewardListener.
 */
package com.prirara.lib.ads.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

class VideoListener extends AdColonyInterstitialListener {
    final AdColonyVideoProvider.VideoHolder holder;

    VideoListener(AdColonyVideoProvider.VideoHolder target) {
        this.holder = target;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
        // All three updates happen before onAdLoadSucceeded, so listeners that react to success
        // already see a ready holder.
        holder.outer.loading = false;
        holder.outer.shown = true;
        holder.interstitial = adColonyInterstitial;
        holder.outer.adListener.onAdLoadSucceeded(holder.adData, AdColonyVideoProvider.getInstance());
    }

    @Override
    public void onOpened(AdColonyInterstitial ad) {
        holder.outer.adListener.onAdShow(holder.adData);
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        // Close clears only shown; the interstitial stays in the holder until the next fill
        // replaces it.
        holder.outer.shown = false;
        holder.outer.adListener.onAdClosed(holder.adData);
    }

    @Override
    public void onClicked(AdColonyInterstitial ad) {
        holder.outer.adListener.onAdClicked(holder.adData);
    }

    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        // shown is provider-wide, so this miss also makes other holders report not ready until
        // some request fills again.
        holder.outer.shown = false;
        holder.outer.adListener.onAdNoFound(holder.adData);
        holder.outer.reloadAd();
    }
}

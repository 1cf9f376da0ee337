/*
 * Relays one interstitial holder's SDK events to the manager's shared adListener and keeps the
 * holder's loaded flag in step: adLoaded sets it, while onAdClosed and adError clear it. An error
 * also reports no fill before the error, then calls the manager's reloadAd.
 */
package com.prirara.lib.ads.appnext;

import com.prirara.lib.ads.appnext2.AppnextAdListener;

class AppnextInterstitialCallback implements AppnextAdListener {

    final InterstitialAdManager.InterstitialAdHolder holder;

    AppnextInterstitialCallback(InterstitialAdManager.InterstitialAdHolder holder) {
        this.holder = holder;
    }

    public void adLoaded(String placementID) {
        holder.loaded = true;
        // Clearing the manager's loading flag lets the next loadAd call with data pass its
        // early-return guard.
        holder.outer.loading = false;
        holder.outer.adListener.onAdLoadSucceeded(holder.adData, InterstitialAdManager.getInstance());
    }

    public void adClicked() {
        holder.outer.adListener.onAdClicked(holder.adData);
    }

    public void onAdClosed() {
        holder.loaded = false;
        holder.outer.adListener.onAdClosed(holder.adData);
    }

    public void adOpened() {
        holder.outer.adListener.onAdShow(holder.adData);
    }

    public void adError(String error) {
        holder.loaded = false;
        holder.outer.adListener.onAdNoFound(holder.adData);
        holder.outer.adListener.onAdError(holder.adData, error, null);
        holder.outer.reloadAd();
    }

    @Override
    public void videoEnded() {
        holder.outer.adListener.onAdViewEnd(holder.adData);
    }
}

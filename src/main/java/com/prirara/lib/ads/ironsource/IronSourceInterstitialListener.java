/*
 * Translates IronSource interstitial callbacks into calls on the adapter's ad listener and keeps
 * the adapter's shown flag in step. The flag becomes true when an ad is ready and false once the
 * ad is shown, fails to show or fails to load. A load failure is reported as no-fill plus an error
 * and then triggers a reload.
 */
package com.prirara.lib.ads.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

class IronSourceInterstitialListener implements InterstitialListener {

    final IronSourceInterstitialAdapter adapter;

    IronSourceInterstitialListener(IronSourceInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onInterstitialAdReady() {
        adapter.shown = true;
        adapter.loading = false;
        // The adapter's constructor is private, so the singleton passed here is the same adapter
        // this listener holds.
        adapter.adListener.onAdLoadSucceeded(adapter.adData, IronSourceInterstitialAdapter.getInstance());
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        adapter.shown = false;
        adapter.adListener.onAdNoFound(adapter.adData);
        // The SDK error's text is used when the error is present; a null error falls back to a
        // fixed message.
        if (ironSourceError != null) {
            adapter.adListener.onAdError(adapter.adData, ironSourceError.toString(), null);
        } else {
            adapter.adListener.onAdError(adapter.adData, "ironSource load error!", null);
        }

        //重新加载
        adapter.reloadAd();
    }

    @Override
    public void onInterstitialAdOpened() {
        adapter.adListener.onAdView(adapter.adData);
    }

    @Override
    public void onInterstitialAdClosed() {
        adapter.adListener.onAdClosed(adapter.adData);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        // Clearing shown after a successful show keeps isAdReady false until the next ad becomes
        // ready.
        adapter.shown = false;
        adapter.adListener.onAdShow(adapter.adData);
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        adapter.shown = false;
        if (ironSourceError != null) {
            adapter.adListener.onAdError(adapter.adData, ironSourceError.toString(), null);
        } else {
            adapter.adListener.onAdError(adapter.adData, "ironSource interstitial show error!", null);
        }

    }

    @Override
    public void onInterstitialAdClicked() {
        adapter.adListener.onAdClicked(adapter.adData);
    }

}

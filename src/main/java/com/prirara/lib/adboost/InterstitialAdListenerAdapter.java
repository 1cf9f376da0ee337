/*
 * Relays Ad2 events from an interstitial to the InterstitialAd's adListener. Each event is
 * forwarded only when a listener is set. Dismissal destroys the interstitial before the close is
 * reported, and a null error produces no error callback.
 */
package com.prirara.lib.adboost;

import com.prirara.lib.adboost.formats.Ad2;
import com.prirara.lib.adboost.formats.AdListener2;

class InterstitialAdListenerAdapter extends AdListener2 {
    final InterstitialAd interstitialAd;
    InterstitialAdListenerAdapter(InterstitialAd interstitialAd) {
        super();
        this.interstitialAd = interstitialAd;
    }
    @Override
    public void onAdLoaded(Ad2 ad) {
        if(this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdClicked();
        }
    }
    
    @Override
    public void onAdShown(Ad2 ad) {
        if(this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdLoaded();
        }
    }
    
    @Override
    public void onAdFailed(Ad2 ad, AdError error) {
        // The listener is read on every event, so one set after loading still receives later
        // events.
        if(this.interstitialAd.adListener != null && error != null) {
            this.interstitialAd.adListener.onAdError(error.getErrorMessage());
        }
    }
    
    @Override
    public void onAdClicked(Ad2 ad) {
        if(this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdShow();
        }
    }
    
    @Override
    public void onAdDismissed(Ad2 ad) {
        // Destroy runs first, so by the time onAdClosed fires the interstitial has already been
        // destroyed.
        this.interstitialAd.destroy();
        if(this.interstitialAd.adListener != null) {
            this.interstitialAd.adListener.onAdClosed();
        }
    }
}

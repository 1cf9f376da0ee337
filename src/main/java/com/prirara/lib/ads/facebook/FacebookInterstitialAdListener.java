/*
 * Maps Facebook interstitial callbacks onto the FacebookInterstitialAd singleton. A load sets
 * loaded and clears loading. A dismissal or an error clears loaded. An error also reports no-fill
 * and the numeric error code, then requests a reload.
 */
package com.prirara.lib.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class FacebookInterstitialAdListener implements InterstitialAdListener{
    final FacebookInterstitialAd target;
    FacebookInterstitialAdListener(FacebookInterstitialAd target){
        this.target=target;
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        target.loaded = false;
        target.adListener.onAdClosed(target.adData);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        target.loaded = false;

        target.adListener.onAdNoFound(target.adData);
        target.adListener.onAdError(target.adData, String.valueOf(adError.getErrorCode()), null);
        // The reload runs after both reports, with loaded already false.
        target.reloadAd();
        }

    @Override
    public void onAdLoaded(Ad ad) {
        target.loaded = true;
        target.loading = false;
        target.adListener.onAdLoadSucceeded(target.adData, FacebookInterstitialAd.getInstance());
    }

    @Override
    public void onAdClicked(Ad ad) {
        target.adListener.onAdClicked(target.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

        // The show is reported on the impression callback; onInterstitialDisplayed below does
        // nothing.
        target.adListener.onAdShow(target.adData);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
}

/*
 * Relays Facebook banner callbacks into the FacebookBannerAd singleton. A load sets shown, clears
 * loading and reports success. An error clears shown, reports no-fill and the numeric error code,
 * then asks for a reload. Clicks are forwarded and impressions are ignored.
 */
package com.prirara.lib.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;

class FacebookBannerAdListener implements com.facebook.ads.AdListener{
    final FacebookBannerAd target;
    FacebookBannerAdListener(FacebookBannerAd target){
        this.target=target;
    }
    @Override
    public void onError(Ad ad, AdError adError) {
        target.shown = false;
        target.adListener.onAdNoFound(target.adData);
        target.adListener.onAdError(target.adData, String.valueOf(adError.getErrorCode()), null);
        target.reloadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        target.shown = true;
        target.loading = false;
        target.adListener.onAdLoadSucceeded(target.adData, FacebookBannerAd.getInstance());
    }

    @Override
    public void onAdClicked(Ad ad) {
        target.adListener.onAdClicked(target.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

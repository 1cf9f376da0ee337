/*
 * Receives load, error and click callbacks for one NativeAd built by FacebookNativeAd and turns
 * them into the owner's shared flags and adListener calls. A load error clears shown, reports both
 * a no-fill and an error carrying the numeric code, then asks the owner to reload. A load success
 * clears loading and sets shown, so isAdReady returns true until showAd.
 */
package com.prirara.lib.ads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.prirara.lib.common.Logger;

class NativeAdEventListener implements NativeAdListener {

    final FacebookNativeAd owner;

    NativeAdEventListener(FacebookNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
        // Native ad finished downloading all assets
        if (Logger.isDebug()) {
            Logger.logInfo("FacebookNative ad finished downloading all assets.");
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        owner.shown = false;
        owner.adListener.onAdNoFound(owner.adData);
        // The error code is turned into the message string, and no exception is passed.
        owner.adListener.onAdError(owner.adData, String.valueOf(error.getErrorCode()),null);
        owner.reloadAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Native ad is loaded and ready to be displayed
        owner.loading = false;
        owner.shown = true;
        // The owner itself is passed as the adapter that loaded.
        owner.adListener.onAdLoadSucceeded(owner.adData, owner);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Native ad clicked
        owner.adListener.onAdClicked(owner.adData);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}

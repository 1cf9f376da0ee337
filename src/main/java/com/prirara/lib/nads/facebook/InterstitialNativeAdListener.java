/*
 * Relays native interstitial ad events to FbNativeInterstitialAd. A successful load sets isShowing
 * so setPage may show the ad. Errors clear isShowing and isLoading and report the SDK error code
 * as text. Clicks pass straight through, and the impression log is reported to the config as the
 * ad opening.
 */
package com.prirara.lib.nads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.prirara.lib.common.Logger;

 class InterstitialNativeAdListener implements NativeAdListener {
     final FbNativeInterstitialAd owner;

     InterstitialNativeAdListener(FbNativeInterstitialAd owner){
                this.owner=owner;
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Media downloads are only logged in debug mode and are not reported to the
                // config.
                if (Logger.isDebug()) {
                    // Native ad finished downloading all assets
                    Logger.logInfo("FBInterstital Native ad finished downloading all assets.");
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
              owner.isShowing = false;
                owner.isLoading = false;
                owner.config.onAdError(owner.adBase, String.valueOf(adError.getErrorCode()), null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
              owner.isShowing = true;
                owner.isLoading = false;
                owner.config.onAdLoaded(owner.adBase);
            }

            @Override
            public void onAdClicked(Ad ad) {
                owner.config.onAdClicked(owner.adBase);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                owner.config.onAdOpened(owner.adBase);
            }
        }

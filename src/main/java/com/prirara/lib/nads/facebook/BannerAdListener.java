/*
 * Forwards Facebook banner load, error and click callbacks to an FbBannerAd. Each callback updates
 * the owner's isShowing, isLoading and refreshPending flags before notifying its config, and an
 * error is reported as the SDK error code turned into text.
 */
package com.prirara.lib.nads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

 class BannerAdListener implements AdListener {
     final FbBannerAd owner;

     BannerAdListener(FbBannerAd owner){
                this.owner=owner;
            }

            @Override
            public void onError(Ad ad, AdError error) {
                owner.isShowing = false;
                owner.isLoading = false;
                owner.config.onAdError(owner.adBase, String.valueOf(error.getErrorCode()), null);
            }

            @Override
            public void onAdLoaded(Ad ad) {
              owner.isShowing = true;
                // Clearing refreshPending makes later onLoaded calls do nothing until refresh()
                // sets it again.
                owner.refreshPending = false;
                owner.isLoading = false;
                owner.config.onAdLoaded(owner.adBase);
            }

            @Override
            public void onAdClicked(Ad ad) {

              owner.config.onAdClicked(owner.adBase);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }

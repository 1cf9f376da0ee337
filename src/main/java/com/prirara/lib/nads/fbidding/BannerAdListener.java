/*
 * Maps banner ad SDK callbacks for BannerAd to its config and its loading flags.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;

class BannerAdListener implements AdListener {
   final BannerAd owner;

   BannerAdListener(BannerAd owner) {
      this.owner = owner;
   }

   @Override
   public void onError(Ad ad, AdError error) {
      // An error leaves needsLoad unchanged, so the next onLoaded may send a new request.
      this.owner.isShowing = false;
      this.owner.isLoading = false;
      this.owner.config.onLoadFailed(this.owner.adBase, error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
   }

   @Override
   public void onAdLoaded(Ad ad) {
      this.owner.isShowing = true;
      // Clearing needsLoad makes later onLoaded calls do nothing until BannerAd.resume sets it
      // again, so a loaded banner is not requested again.
      this.owner.needsLoad = false;
      this.owner.isLoading = false;
      this.owner.config.onAdLoaded(this.owner.adBase);
   }

   @Override
   public void onAdClicked(Ad ad) {
      this.owner.config.onAdClicked(this.owner.adBase);
   }

   @Override
   public void onLoggingImpression(Ad ad) {
   }
}

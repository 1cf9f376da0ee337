/*
 * Forwards interstitial SDK callbacks to the owning FbInterstitialAd's config, keyed by its
 * adBase. It also keeps the adapter's isShowing and isLoading flags in step with whether the load
 * succeeded or failed.
 */
package com.prirara.lib.nads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class FacebookInterstitialListener implements InterstitialAdListener {
   final FbInterstitialAd adapter;

   FacebookInterstitialListener(FbInterstitialAd adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onInterstitialDismissed(Ad ad) {
      this.adapter.config.onAdClosed(this.adapter.adBase);
   }

   @Override
   public void onError(Ad ad, AdError error) {
      // An error, whether during load or later, clears both flags so the adapter is neither ready
      // nor marked as loading. The SDK's numeric error code becomes the failure reason.
      this.adapter.isShowing = false;
      this.adapter.isLoading = false;
      this.adapter.config.onLoadFailed(this.adapter.adBase, String.valueOf(error.getErrorCode()), null);
   }

   @Override
   public void onAdLoaded(Ad ad) {
      this.adapter.isShowing = true;
      this.adapter.isLoading = false;
      this.adapter.config.onAdLoaded(this.adapter.adBase);
   }

   @Override
   public void onAdClicked(Ad ad) {
      this.adapter.config.onAdClicked(this.adapter.adBase);
   }

   @Override
   public void onLoggingImpression(Ad ad) {
      this.adapter.config.onAdImpression(this.adapter.adBase);
   }

   @Override
   public void onInterstitialDisplayed(Ad ad) {
   }
}

/*
 * Receives native ad SDK callbacks for FacebookNativeAdapter and updates its flags. A load is
 * treated as usable only when the ad's content is present.
 */
package com.prirara.lib.nads.facebook;

import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.prirara.lib.common.Logger;

class FacebookNativeListener implements NativeAdListener {
   final FacebookNativeAdapter owner;

   FacebookNativeListener(FacebookNativeAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onMediaDownloaded(Ad ad) {
      if (Logger.isDebug()) {
         Logger.logInfo("FacebookNative ad finished downloading all assets.");
      }

   }

   @Override
   public void onError(Ad ad, AdError error) {
      this.owner.isShowing = false;
      this.owner.isLoading = false;
      this.owner.config.onLoadFailed(this.owner.adBase, String.valueOf(error.getErrorCode()), null);
   }

   @Override
   public void onAdLoaded(Ad ad) {
      this.owner.isLoading = false;
      // A load counts as ready only if the advertiser name and body text are both non-empty; these
      // are the two strings setPage shows as title and description. Otherwise config gets
      // onAdNoContent and isReady stays false.
      if (this.owner.nativeAd != null && !TextUtils.isEmpty(this.owner.nativeAd.getAdvertiserName()) && !TextUtils.isEmpty(this.owner.nativeAd.getAdBodyText())) {
         this.owner.isShowing = true;
         this.owner.config.onAdLoaded(this.owner.adBase);
      } else {
         this.owner.isShowing = false;
         this.owner.config.onAdNoContent(this.owner.adBase);
      }

   }

   @Override
   public void onAdClicked(Ad ad) {
      this.owner.config.onAdClicked(this.owner.adBase);
   }

   /**
    * Impressions for native ads are reported by the adapter's setPage instead.
    */
   @Override
   public void onLoggingImpression(Ad ad) {
   }
}

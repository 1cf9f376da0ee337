/*
 * Relays rewarded video SDK events for FacebookRewardedVideoAdapter to its config and maintains
 * its isShowing and isLoading flags.
 */
package com.prirara.lib.nads.facebook;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAdListener;

class FacebookRewardedVideoListener implements RewardedVideoAdListener {
   final FacebookRewardedVideoAdapter owner;

   FacebookRewardedVideoListener(FacebookRewardedVideoAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onRewardedVideoCompleted() {
      // Completion ends the view; the reward (onRewardGranted) is sent only when autoShow is set.
      this.owner.config.onVideoCompleted(this.owner.adBase);
      if (this.owner.autoShow) {
         this.owner.config.onRewardGranted(this.owner.adBase);
      }

   }

   @Override
   public void onLoggingImpression(Ad ad) {
      this.owner.config.onAdImpression(this.owner.adBase);
      // Clearing isShowing on impression keeps isReady false once the video has been displayed.
      this.owner.isShowing = false;
   }

   @Override
   public void onRewardedVideoClosed() {
      this.owner.config.onAdClosed(this.owner.adBase);
   }

   @Override
   public void onError(Ad ad, AdError error) {
      // Errors clear both flags and report the SDK error code as the failure reason.
      this.owner.isShowing = false;
      this.owner.isLoading = false;
      this.owner.config.onLoadFailed(this.owner.adBase, String.valueOf(error.getErrorCode()), null);
   }

   @Override
   public void onAdLoaded(Ad ad) {
      // isShowing serves as the readiness flag here; isReady also checks the SDK's loaded and
      // invalidated state.
      this.owner.isShowing = true;
      this.owner.isLoading = false;
      this.owner.config.onAdLoaded(this.owner.adBase);
   }

   @Override
   public void onAdClicked(Ad ad) {
      this.owner.config.onAdClicked(this.owner.adBase);
   }
}

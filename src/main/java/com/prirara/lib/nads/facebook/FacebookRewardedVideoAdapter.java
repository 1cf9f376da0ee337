/*
 * Loads a Facebook rewarded video and shows it on setPage. FacebookRewardedVideoListener turns SDK
 * callbacks into config events and updates the isShowing flag. Each onLoaded call creates a new
 * RewardedVideoAd but reuses one listener.
 */
package com.prirara.lib.nads.facebook;

import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.AppInitializer;

public class FacebookRewardedVideoAdapter extends VideoAdapter {
   private RewardedVideoAdListener listener;
   private RewardedVideoAd rewardedVideoAd = null;

   @Override
   public void onLoaded() {
      try {
         // Created lazily on the first load and then shared by every RewardedVideoAd this adapter
         // creates.
         if (this.listener == null) {
            this.listener = this.createListener();
         }

         if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
            AdSettings.addTestDevice(AdFlags.pendingAdType);
         }

         if (AdFlags.childDirected) {
            AdSettings.setIsChildDirected(true);
         }

         this.rewardedVideoAd = new RewardedVideoAd(AppInitializer.application, this.adBase.adId);
         this.rewardedVideoAd.setAdListener(this.listener);
         this.rewardedVideoAd.loadAd();
         this.config.onLoadStart(this.adBase);
      } catch (Exception e) {
         Logger.logError("loadAd error", e);
      }

   }

   private RewardedVideoAdListener createListener() {
      return new FacebookRewardedVideoListener(this);
   }

   @Override
   public boolean isReady() {
      // Ready needs three things: an ad object whose load has finished, an ad the SDK has not
      // invalidated, and isShowing. The listener sets isShowing on load and clears it on
      // impression.
      if (this.rewardedVideoAd != null && this.rewardedVideoAd.isAdLoaded()) {
         if (this.rewardedVideoAd.isAdInvalidated()) {
            Logger.logInfo("facebook video detection Ad is Invalidated！ ready-> false!!!");
            return false;
         }

         return this.isShowing;
      } else {
         Logger.logInfo("facebook rewardedVideoAd is null！ ready-> false!!!");
         return false;
      }
   }

   @Override
   public void setPage(String page) {
      try {
         // isShowing is cleared both before and after show, so isReady is false for this ad
         // whether or not show throws. The page is recorded only when an ad object exists.
         this.isShowing = false;
         if (this.rewardedVideoAd != null) {
            this.rewardedVideoAd.show();
            this.isShowing = false;
            this.adBase.page = page;
         }
      } catch (Exception e) {
         Logger.logError("show error", e);
      }

   }

   @Override
   public String getType() {
      return "facebook";
   }
}

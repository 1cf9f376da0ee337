/*
 * Loads and plays a rewarded video through the SDK's shared RewardedVideoAd within the
 * VideoAdapter contract. onLoaded initializes MobileAds and obtains the instance once, against
 * GdprManager.currentActivity. It then sends a load request for adBase.adId, adding a
 * non-personalized extra when consent is missing. AdMobRewardedVideoListener sets isShowing on
 * load and clears it on close or failure, and isReady needs both the instance and that flag.
 * setPage shows the video, onShow and onClose pause and resume it, and onDestroy releases it so
 * the next onLoaded recreates it.
 */
package com.prirara.lib.nads.admob;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.common.Logger;

public final class AdMobRewardedVideoAdapter extends VideoAdapter {

  private RewardedVideoAd rewardedVideoAd;

  @Override public void onLoaded() {
    // The instance is kept across loads; only the first call, or the first after onDestroy,
    // initializes it and fetches it.
    if (rewardedVideoAd == null) {
      try {
        MobileAds.initialize(GdprManager.currentActivity);
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(GdprManager.currentActivity);
        rewardedVideoAd.setRewardedVideoAdListener(createRewardedListener());
      } catch (Exception e) {
        // On setup failure the field is reset, so the load block below is skipped and a later
        // onLoaded retries the setup.
        rewardedVideoAd = null;
        isLoading = false;
        config.onAdError(adBase, "AdMobVideo initAd error", e);
      }
    }
    try {
      // Skipped when setup failed; config has already been told of that error.
      if (rewardedVideoAd != null) {
        AdRequest.Builder ondBuilder = new AdRequest.Builder();
        if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
          ondBuilder.addTestDevice(AdFlags.currentPlacement);
        }

        // Unlike the other formats, no families extra is added. Only missing consent produces
        // extras, and the request is not tagged as child-directed.
        Bundle extras = null;

        if (!PluginConfig.agreed) {
          extras = new Bundle();
          extras.putString("npa", "1");
        }

        AdRequest request;
        if (extras != null) {
          request = ondBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
          request = ondBuilder.build();
        }


        // The ad unit id is passed with each load rather than set on the instance.
        rewardedVideoAd.loadAd(adBase.adId, request);
        config.onLoadRequested(adBase);
      }
    } catch (Exception ex) {
      // A load failure here also clears isLoading and reports to config, not only to the log.
      Logger.logError("loadAd error", ex);
      isLoading = false;
      config.onAdError(adBase, "loadAd error!", ex);
    }
  }

  private RewardedVideoAdListener createRewardedListener() {
    return new AdMobRewardedVideoListener(this);
  }

  /**
   * This is the call that plays the video; the page is stored on adBase first. With no instance
   * nothing is shown, and the state is logged only when Logger.isDebug() is true.
   */
  @Override public void setPage(String page) {
    try {
      if (rewardedVideoAd != null) {
        adBase.page = page;
        rewardedVideoAd.show();
        Logger.logInfo("AdmobVideo start [show] " + isReady());
      } else {
        if (Logger.isDebug()) {
          Logger.logInfo("AdmobVideo [show] video is null " + isReady());
        }
      }
    } catch (Exception ex) {
      config.onAdError(adBase, "show error!", ex);
    }
  }

  /**
   * onClose resumes and onShow pauses the instance, each with the current activity.
   */
  @Override public void onClose() {
    if (Logger.isDebug()) {
      Logger.logInfo("AdmobVideo onResume ------ " + isReady());
    }
    try {
      if (rewardedVideoAd != null) {
        rewardedVideoAd.resume(GdprManager.currentActivity);
      }
    } catch (Exception ex) {
      config.onAdError(adBase, "resume", ex);
    }
  }

  @Override public void onShow() {
    if (Logger.isDebug()) {
      Logger.logInfo("AdmobVideo onPause ------ " + isReady());
    }
    try {
      if (rewardedVideoAd != null) {
        rewardedVideoAd.pause(GdprManager.currentActivity);
      }
    } catch (Exception ex) {
      config.onAdError(adBase, "pause", ex);
    }
  }

  @Override public void onDestroy() {
    if (Logger.isDebug()) {
      Logger.logInfo("AdmobVideo onDestroy ------ " + isReady());
    }
    try {
      if (rewardedVideoAd != null) {
        // The field is cleared after destroy, so isReady turns false and the next onLoaded goes
        // through setup again.
        rewardedVideoAd.destroy(GdprManager.currentActivity);
        rewardedVideoAd = null;
      }
    } catch (Exception ex) {
      Logger.logError(ex);
    }
  }

  /**
   * Both checks are needed: after onDestroy the flag may still be true while the instance is gone.
   */
  @Override public boolean isReady() {
    return rewardedVideoAd != null && isShowing;
  }

  @Override public String getType() {
    return "admob";
  }
}

/*
 * Translates rewarded video events into adapter state and config calls. A load or a failure
 * updates isShowing and isLoading, a start counts as a show, leaving the application counts as a
 * click, and a close clears isShowing and reports the close. A reward reaches config only when the
 * adapter's autoShow flag is set. Opening and completion are only logged, and only when
 * Logger.isDebug() is true.
 */
package com.prirara.lib.nads.admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.lib.common.Logger;

class AdMobRewardedVideoListener implements RewardedVideoAdListener {

  final AdMobRewardedVideoAdapter adapter;

  AdMobRewardedVideoListener(AdMobRewardedVideoAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onRewardedVideoAdLeftApplication() {
    adapter.config.onAdClick(adapter.adBase);
  }

  @Override public void onRewardedVideoAdFailedToLoad(int errorCode) {
    adapter.isShowing = false;
    adapter.isLoading = false;
    // The error code is passed as its decimal string with no exception, e.g. 3 becomes "3".
    adapter.config.onAdError(adapter.adBase, String.valueOf(errorCode), null);
  }

  @Override public void onRewardedVideoAdLoaded() {
    adapter.isShowing = true;
    adapter.isLoading = false;
    adapter.config.onAdLoaded(adapter.adBase);
  }

  @Override public void onRewardedVideoAdOpened() {
    if (Logger.isDebug()) {
      Logger.logInfo("AdmobVideo onRewardedVideoAdOpened ---------");
    }
  }

  @Override public void onRewarded(RewardItem rewardItem) {
    // With autoShow false, the reward event is dropped and config hears nothing.
    if (adapter.autoShow) {
      adapter.config.onReward(adapter.adBase);
    }
  }

  @Override public void onRewardedVideoAdClosed() {
    adapter.isShowing = false;
    adapter.config.onAdClose(adapter.adBase);
  }

  @Override public void onRewardedVideoCompleted() {
    if (Logger.isDebug()) {
      Logger.logInfo("AdmobVideo onRewardedVideoCompleted ---------");
    }
  }

  @Override public void onRewardedVideoStarted() {
    // The start of playback, not the open event, is what config receives as a show.
    adapter.config.onAdShow(adapter.adBase);
  }
}

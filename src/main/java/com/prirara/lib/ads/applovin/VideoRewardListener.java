/*
 * Receives AppLovin's reward validation events for the rewarded video. None of them grants a
 * reward or changes ApplovinVideoAd's state. The over-quota, rejected, failed-validation and
 * declined cases only write a debug log entry naming the placement and page.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.prirara.lib.common.Logger;

import java.util.Map;

class VideoRewardListener implements AppLovinAdRewardListener {

    final ApplovinVideoAd manager;

    VideoRewardListener(ApplovinVideoAd manager) {
        this.manager = manager;
    }

    /**
     * Verification does nothing here. The reward callback is sent from VideoPlaybackListener when
     * playback ends fully watched.
     */
    public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
        //用户奖励验证
    }

    public void userOverQuota(AppLovinAd appLovinAd, Map map) {
        if (Logger.isDebug()) Logger.logDetail("AppLovinVideo", "createRewardListener", manager.getPlacementName(), "video", manager.adData.page, "userOverQuota called!");
    }

    public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
        if (Logger.isDebug()) Logger.logDetail("AppLovinVideo", "createRewardListener", manager.getPlacementName(), "video", manager.adData.page, "userRewardRejected called!");
    }

    public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
        if (Logger.isDebug()) Logger.logDetail("AppLovinVideo", "createRewardListener", manager.getPlacementName(), "video", manager.adData.page, "validationRequestFailed called!");
    }

    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        if (Logger.isDebug()) Logger.logDetail("AppLovinVideo", "createRewardListener", manager.getPlacementName(), "video", manager.adData.page, "userDeclinedToViewAd called!");
    }
}

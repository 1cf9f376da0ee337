/*
 * Logs the start of rewarded video playback when debug logging is on, and grants the reward when
 * playback ends fully watched.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.prirara.lib.common.Logger;

class VideoPlaybackListener implements AppLovinAdVideoPlaybackListener {

    final ApplovinVideoAd manager;

    VideoPlaybackListener(ApplovinVideoAd manager) {
        this.manager = manager;
    }

    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        if (Logger.isDebug()) Logger.logDetail("AppLovinVideo", "createVideoPlaybackListener", manager.getPlacementName(), "video", manager.adData.page, "videoPlaybackBegan called!");
    }

    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        // The reward depends only on fullyWatched, and percentViewed is ignored, so a partial view
        // gives no reward.
        if (fullyWatched) manager.adListener.onRewarded(manager.adData);
    }

}

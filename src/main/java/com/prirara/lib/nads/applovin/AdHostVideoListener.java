/*
 * Logs the start and end of rewarded video playback only when Logger reports debug mode; neither
 * callback changes the owner's state or notifies its config.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;

class AdHostVideoListener implements AppLovinAdVideoPlaybackListener {
    final AppLovinRewardedAd host;

    AdHostVideoListener(AppLovinRewardedAd owner) {
        host = owner;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinVideo", "createVideoPlaybackListener", host.getType(),
                    "video", host.adBase.page, "videoPlaybackBegan called!");
        }
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // percentViewed and fullyWatched are ignored, so a partial view is logged the same way as
        // a complete one.
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinVideo", "createVideoPlaybackListener", host.getType(),
                    "video", host.adBase.page, "videoPlaybackEnded called!");
        }
    }
}

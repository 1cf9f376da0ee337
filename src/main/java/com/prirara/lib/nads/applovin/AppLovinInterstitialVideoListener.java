/*
 * Maps interstitial video playback to config events: playback start reports onShowStart, and
 * playback end reports onDismissed whatever share of the video was watched.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

class AppLovinInterstitialVideoListener implements AppLovinAdVideoPlaybackListener {
    final AppLovinInterstitialAd2 host;

    AppLovinInterstitialVideoListener(AppLovinInterstitialAd2 owner) {
        host = owner;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        host.config.onShowStart(host.adBase);
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        host.config.onDismissed(host.adBase);
    }
}

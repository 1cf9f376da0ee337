/*
 * Turns the rewarded video's display and hide events into show and close callbacks on
 * ApplovinVideoAd's listener, using its shared ad data.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class VideoDisplayListener implements AppLovinAdDisplayListener {
    final ApplovinVideoAd manager;

    VideoDisplayListener(ApplovinVideoAd manager) {
        this.manager = manager;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        manager.adListener.onAdShow(manager.adData);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        manager.adListener.onAdClosed(manager.adData);
    }
}

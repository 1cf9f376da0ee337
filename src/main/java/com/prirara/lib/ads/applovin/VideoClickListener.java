/*
 * Forwards clicks on the AppLovin rewarded video to the video ad's listener, tagged with its
 * current ad data, including the page set in showAd.
 */
package com.prirara.lib.ads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class VideoClickListener implements AppLovinAdClickListener {
    final ApplovinVideoAd manager;

    VideoClickListener(ApplovinVideoAd manager) {
        this.manager = manager;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        manager.adListener.onAdClicked(manager.adData);
    }
}

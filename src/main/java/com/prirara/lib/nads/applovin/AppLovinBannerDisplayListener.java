/*
 * Watches the banner view's display events. Showing only writes a debug log and hiding does
 * nothing, so neither affects the adapter's ready state or its config.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.prirara.lib.common.Logger;

class AppLovinBannerDisplayListener implements AppLovinAdDisplayListener {
    final AppLovinBannerAd host;

    AppLovinBannerDisplayListener(AppLovinBannerAd owner) {
        host = owner;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        if (Logger.isDebug()) {
            Logger.logInfo("applovin__banner_can be visable!");
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {

    }
}

/*
 * Receives AppLovinAdView events for the banner. Only a display failure is acted on, by reporting
 * it to config.onFailed; fullscreen and leave-application events are ignored.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;

class AppLovinBannerEventListener implements AppLovinAdViewEventListener {
    final AppLovinBannerAd host;

    AppLovinBannerEventListener(AppLovinBannerAd owner) {
        host = owner;
    }

    @Override
    public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
    }

    @Override
    public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

    }

    @Override
    public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
    }

    @Override
    public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
        // The message carries the enum constant's name when a code is given, and only the fixed
        // text when the code is null.
        if (code != null) {
            host.config.onFailed(host.adBase, "banner display error,code=" + code.name(),
                    null);
        } else {
            host.config.onFailed(host.adBase, "banner display error",
                    null);
        }
    }
}

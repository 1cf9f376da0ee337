/*
 * Completes a banner load made without a zone id. A received ad is rendered into the host's view,
 * and either outcome clears isLoading and reports to config.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinBannerLoadListener implements AppLovinAdLoadListener {
    final AppLovinBannerAd host;

    AppLovinBannerLoadListener(AppLovinBannerAd owner) {
        host = owner;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        if (host.adView != null) {
            host.adView.renderAd(ad);
        }
        host.isShowing = true;
        host.isLoading = false;
        host.config.onLoaded(host.adBase);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        host.isShowing = false;
        host.isLoading = false;
        // The numeric SDK error code is passed on as its decimal string.
        host.config.onFailed(host.adBase, String.valueOf(errorCode), null);
    }
}

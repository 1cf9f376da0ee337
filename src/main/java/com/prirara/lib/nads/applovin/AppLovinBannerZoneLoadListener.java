/*
 * Completes a banner load made for a zone id, in the same way as the default-id listener: render
 * into the host view if present, mark the banner ready, clear isLoading and report.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinBannerZoneLoadListener implements AppLovinAdLoadListener {
    final AppLovinBannerAd host;

    AppLovinBannerZoneLoadListener(AppLovinBannerAd owner) {
        host = owner;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        if (host.adView != null) {
            host.adView.renderAd(ad);
        }
        // isShowing is set even when adView is null and nothing was rendered.
        host.isShowing = true;
        host.isLoading = false;
        host.config.onLoaded(host.adBase);
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        host.isShowing = false;
        host.isLoading = false;
        host.config.onFailed(host.adBase, String.valueOf(errorCode), null);
    }
}

/*
 * Finishes an interstitial load. On success it keeps the ad on the host for setPage to show and
 * marks it ready; on failure it clears readiness and reports the error code.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinInterstitialLoadListener implements AppLovinAdLoadListener {
    final AppLovinInterstitialAd2 host;

    AppLovinInterstitialLoadListener(AppLovinInterstitialAd2 owner) {
        host = owner;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        host.loadedAd = ad;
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

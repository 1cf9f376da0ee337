/*
 * Passes clicks on the shown interstitial to the owning adapter's config along with its adBase
 * record.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AppLovinInterstitialClickListener implements AppLovinAdClickListener {
    final AppLovinInterstitialAd2 host;

    AppLovinInterstitialClickListener(AppLovinInterstitialAd2 owner) {
        host = owner;
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        host.config.onClicked(host.adBase);
    }
}

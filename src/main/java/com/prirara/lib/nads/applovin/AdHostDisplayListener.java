/*
 * Relays display and hide callbacks of a rewarded ad to the owner's config, and hiding also clears
 * the owner's isShowing flag.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class AdHostDisplayListener implements AppLovinAdDisplayListener {
    final AppLovinRewardedAd host;

    AdHostDisplayListener(AppLovinRewardedAd owner) {
        host = owner;
    }

    @Override
    public void adDisplayed(AppLovinAd ad) {
        host.config.onDisplayed(host.adBase);
        host.config.onShowStart(host.adBase);
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        // Cleared before the callbacks run, so their listeners already see the ad as no longer
        // showing.
        host.isShowing = false;
        host.config.onDismissed(host.adBase);
        host.config.onHidden(host.adBase);
    }
}

/*
 * Forwards AppLovin display events to the owning interstitial's config callbacks. On hide it also
 * clears the owner's isShowing flag before reporting.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class AdDisplayListener implements AppLovinAdDisplayListener {
    final AppLovinInterstitialAd2 owner;

    AdDisplayListener(AppLovinInterstitialAd2 owner) {
        this.owner = owner;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        owner.config.onDisplayed(owner.adBase);
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        owner.isShowing = false;
        owner.config.onHidden(owner.adBase);
    }
}

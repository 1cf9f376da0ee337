/*
 * Records the result of a rewarded load on its AppLovinRewardedAd. Success stores the ad and marks
 * it ready through isShowing; failure clears that flag. Both outcomes are reported to config.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class RewardedAdLoadListener implements AppLovinAdLoadListener {
    final AppLovinRewardedAd owner;

    RewardedAdLoadListener(AppLovinRewardedAd owner) {
        this.owner = owner;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        // currentAd is the ad that setPage shows for zone ids.
        owner.currentAd = appLovinAd;
        owner.isLoading = false;
        owner.isShowing = true;
        owner.config.onLoaded(owner.adBase);
    }

    @Override
    public void failedToReceiveAd(int i) {
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.onLoadFailed(owner.adBase,String.valueOf(i),null);
    }
}

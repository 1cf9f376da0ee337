/*
 * Handles AppLovin reward callbacks for a rewarded ad. Only a verified reward reaches the owner's
 * config, and only while autoShow is set. The over-quota, rejected, failed-validation and declined
 * cases just write a log tagged with the owner's type and page, and only when Logger reports debug
 * mode.
 */
package com.prirara.lib.nads.applovin;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.prirara.lib.common.Logger;

import java.util.Map;

class AdHostRewardListener implements AppLovinAdRewardListener {
    final AppLovinRewardedAd host;

    AdHostRewardListener(AppLovinRewardedAd owner) {
        host = owner;
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map response) {
        // When autoShow is false, a verified reward is dropped here and the config never hears of
        // it.
        if (host.autoShow) {
            host.config.onRewarded(host.adBase);
        }
    }

    @Override
    public void userOverQuota(AppLovinAd ad, Map response) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinVideo", "createRewardListener", host.getType(),
                    "video", host.adBase.page, "userOverQuota called!");
        }
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map response) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinVideo", "createRewardListener", host.getType(),
                    "video", host.adBase.page, "userRewardRejected called!");
        }
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int responseCode) {
        // The responseCode is not logged; only the fact that validation failed is recorded.
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinVideo", "createRewardListener", host.getType(),
                    "video", host.adBase.page, "validationRequestFailed called!");
        }
    }

    @Override
    public void userDeclinedToViewAd(AppLovinAd ad) {
        if (Logger.isDebug()) {
            Logger.logDetail("AppLovinVideo", "createRewardListener", host.getType(),
                    "video", host.adBase.page, "userDeclinedToViewAd called!");
        }
    }
}

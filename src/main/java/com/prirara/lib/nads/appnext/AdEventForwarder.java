package com.prirara.lib.nads.appnext;

import com.prirara.lib.ads.appnext2.AppnextAdListener;

/**
 * Forwards the ad SDK's callbacks to the owning rewarded ad's config, always passing the owner's
 * adBase.
 */
class AdEventForwarder implements AppnextAdListener {
    final AppnextRewardedVideoAd owner;
    boolean videoEnded;

    AdEventForwarder(AppnextRewardedVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void adLoaded(String  adId) {

        owner.isLoading = false;
        owner.config.onAdLoaded(owner.adBase);
    }

    @Override
    public void adClicked() {
        owner.config.onAdClicked(owner.adBase);
    }

    @Override
    public void onAdClosed() {
        // The reward is reported before the close, so listeners see onRewarded first. Nothing is
        // sent when autoShow is false or the video did not end.
        if (owner.autoShow && videoEnded) {
            owner.config.onRewarded(owner.adBase);
        }
        videoEnded = false;
        owner.config.onAdClosed(owner.adBase);
    }

    @Override
    public void adOpened() {
        owner.config.onAdOpened(owner.adBase);
    }

    @Override
    public void adError(String error) {
        // Loading ends on error as well as on success. Only the message is passed; the cause is
        // null.
        owner.isLoading = false;
        owner.config.onAdError(owner.adBase, error, null);
    }

    @Override
    public void videoEnded() {
        videoEnded = true;
        owner.config.onVideoEnded(owner.adBase);
    }
}

/*
 * Turns Mintegral reward video callbacks into adListener events keyed by the owner's adData, and
 * keeps the owner's shown and loading flags in step. shown becomes true only on a successful load.
 * Show failure, show, close and click each clear both flags.
 */
package com.prirara.lib.ads.mobvista;

import com.mintegral.msdk.out.RewardVideoListener;

class MobvistaRewardListener implements RewardVideoListener {
    final MobvistaRewardVideo owner;

    MobvistaRewardListener(MobvistaRewardVideo owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        // Clearing loading lets a new loadAd with non-null adData go ahead once this ad is used.
        owner.shown = true;
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData, MobvistaRewardVideo.getInstance());

    }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        // loading is left unchanged on load failure; the owner's reloadAd runs after the not-found
        // report.
        owner.shown = false;
        owner.adListener.onAdNoFound(owner.adData);
        owner.reloadAd();
    }

    @Override
    public void onShowFail(String errorMsg) {
        owner.shown = false;
        owner.loading = false;
        owner.adListener.onAdError(owner.adData, errorMsg, null);
    }

    @Override
    public void onAdShow() {
        owner.shown = false;
        owner.loading = false;
        owner.adListener.onAdShow(owner.adData);
    }

    @Override
    public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
        // Both flags are cleared before any event is sent, so isAdReady is already false when
        // listeners react to the close.
        owner.shown = false;
        owner.loading = false;

        // onRewarded is sent before onAdClosed only when isCompleteView says the view completed.
        if (isCompleteView) {
            owner.adListener.onRewarded(owner.adData);
        }
        owner.adListener.onAdClosed(owner.adData);

    }

    @Override
    public void onVideoAdClicked(String unitId) {
        owner.shown = false;
        owner.loading = false;

        owner.adListener.onAdClicked(owner.adData);
    }
}

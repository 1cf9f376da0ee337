/*
 * Turns Mintegral interstitial video callbacks into adListener events keyed by the owner's adData,
 * and keeps the owner's shown and loading flags in step. shown becomes true only on a successful
 * load. Show, show failure, close and click each set both flags to false, so a new load is needed
 * before isAdReady is true again.
 */
package com.prirara.lib.ads.mobvista;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;

class MobvistaInterstitialListener implements InterstitialVideoListenr {
    final MobvistaInterstitialVideo owner;

    MobvistaInterstitialListener(MobvistaInterstitialVideo owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        // Clearing loading here lets the next loadAd with non-null adData go ahead.
        owner.shown = true;
        owner.loading = false;
        owner.adListener.onAdLoadSucceeded(owner.adData, MobvistaInterstitialVideo.getInstance());

    }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        owner.shown = false;
        owner.adListener.onAdNoFound(owner.adData);
        owner.reloadAd();
    }

    @Override
    public void onAdShow() {
        owner.shown = false;
        owner.loading = false;

        owner.adListener.onAdShow(owner.adData);
    }

    @Override
    public void onShowFail(String errorMsg) {
        owner.shown = false;
        owner.loading = false;
        owner.adListener.onAdError(owner.adData, errorMsg, null);
    }

    @Override
    public void onAdClose(boolean isCompleteView) {
        owner.shown = false;
        owner.loading = false;

        owner.adListener.onAdClosed(owner.adData);

    }

    @Override
    public void onVideoAdClicked(String unitId) {
        owner.shown = false;
        owner.loading = false;
        owner.adListener.onAdClicked(owner.adData);
    }
}

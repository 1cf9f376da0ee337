/*
 * Forwards rewarded-video events from one VideoSession to its adapter's adListener and keeps the
 * session's rewarded flag in step: set on load, cleared on close, so show and isAdReady only go
 * ahead in between. A load failure reports the error code and asks the adapter to reload. Leaving
 * the app is reported as a click, and video start as a show.
 */
package com.prirara.lib.ads.admob;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prirara.lib.common.Logger;

class AdMobVideoListener implements RewardedVideoAdListener {

    final AdMobVideoAdapter.VideoSession session;

    AdMobVideoListener(AdMobVideoAdapter.VideoSession session) {
        this.session = session;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        session.adapter.adListener.onAdClicked(session.adData);
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

        // The numeric code becomes the error message; no exception is passed.
        session.adapter.adListener.onAdError(session.adData, String.valueOf(errorCode), null);
        session.adapter.reloadAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        session.rewarded = true;
        // Clearing loading lets the next loadAd start a new request.
        session.adapter.loading = false;
        session.adapter.adListener.onAdLoadSucceeded(session.adData, AdMobVideoAdapter.getInstance());
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewarded(RewardItem reward) {
        session.adapter.adListener.onRewarded(session.adData);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Clearing the flag makes isAdReady false until the next successful load.
        session.rewarded = false;
        session.adapter.adListener.onAdClosed(session.adData);
    }

    @Override
    public void onRewardedVideoStarted() {
        session.adapter.adListener.onAdShow(session.adData);
    }

    @Override
    public void onRewardedVideoCompleted() {
        if (Logger.isDebug())
            Logger.logInfo("AdmobVidwo onRewardedVideoCompleted ------");
    }
}

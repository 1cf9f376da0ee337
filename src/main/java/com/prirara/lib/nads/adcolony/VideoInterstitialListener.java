/*
 * Receives the ad SDK's interstitial callbacks for one VideoHolder. It stores the filled video,
 * sets the adapter's loading and ready flags, and forwards each event to config. Rewards are
 * handled by RewardListener instead.
 */
package com.prirara.lib.nads.adcolony;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;

class VideoInterstitialListener extends AdColonyInterstitialListener {
    final AdColonyVideo.VideoHolder owner;

    VideoInterstitialListener(AdColonyVideo.VideoHolder holder) {
        super();
        owner = holder;
    }

    @Override
    public void onRequestFilled(AdColonyInterstitial ad) {
        // The flags and the ad are set before onAdLoadSucceeded, so isReady already returns true
        // inside it.
        owner.getAdapter().isLoading = false;
        owner.getAdapter().isShowing = true;
        owner.interstitial = ad;
        owner.getAdapter().config.onAdLoadSucceeded(owner.adBase);
    }
    @Override
    public void onOpened(AdColonyInterstitial ad) {
        owner.getAdapter().config.onAdShow(owner.adBase);
    }
    @Override
    public void onClosed(AdColonyInterstitial ad) {
        // Clearing the flag on close keeps isReady false until a new request fills.
        owner.getAdapter().isShowing = false;
        owner.getAdapter().config.onAdClosed(owner.adBase);
    }
    @Override
    public void onClicked(AdColonyInterstitial ad) {
        owner.getAdapter().config.onAdClicked(owner.adBase);
    }
    @Override
    public void onRequestNotFilled(AdColonyZone zone) {
        owner.getAdapter().isShowing = false;
        owner.getAdapter().isLoading = false;
        owner.getAdapter().config.onAdNoFound(owner.adBase);
    }
}

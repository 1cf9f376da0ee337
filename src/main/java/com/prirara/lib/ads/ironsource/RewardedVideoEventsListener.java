/*
 * Maps IronSource rewarded video callbacks onto the adapter's ad listener, reporting each event
 * with the adapter's current ad data. Availability changes decide the load outcome. True ends
 * loading and reports success with the singleton adapter, while false reports no-fill and asks the
 * adapter to reload.
 */
package com.prirara.lib.ads.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

class RewardedVideoEventsListener implements RewardedVideoListener {

    final RewardedVideoAdapter adapter;

    RewardedVideoEventsListener(RewardedVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRewardedVideoAdOpened() {
        adapter.adListener.onAdShow(adapter.adData);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        adapter.adListener.onAdClosed(adapter.adData);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // No shown flag is changed here, because the adapter's isAdReady asks the SDK directly.
        if (available) {
            adapter.loading = false;
            adapter.adListener.onAdLoadSucceeded(adapter.adData, RewardedVideoAdapter.getInstance());
        } else {
            adapter.adListener.onAdNoFound(adapter.adData);
            adapter.reloadAd();
        }
    }

    @Override
    public void onRewardedVideoAdStarted() {
        adapter.adListener.onAdView(adapter.adData);
    }

    @Override
    public void onRewardedVideoAdEnded() {
        adapter.adListener.onAdViewEnd(adapter.adData);
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The placement argument is not read; listeners receive only the ad data.
        adapter.adListener.onRewarded(adapter.adData);
    }

    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
        // Show failures use the SDK error text when it is present and a fixed message otherwise.
        if (ironSourceError != null) {
            adapter.adListener.onAdError(adapter.adData, ironSourceError.toString(), null);
        } else {
            adapter.adListener.onAdError(adapter.adData, "load ad error!", null);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        adapter.adListener.onAdClicked(adapter.adData);
    }
}

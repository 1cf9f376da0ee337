/*
 * Singleton adapter for IronSource rewarded video. loadAd does not request an ad itself; it
 * reports the start of loading and registers the events listener once. Readiness is read live from
 * the SDK's availability instead of from a stored flag.
 */
package com.prirara.lib.ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;

public class RewardedVideoAdapter extends VideoAdapter {

    private static RewardedVideoAdapter instance = new RewardedVideoAdapter();

    public static RewardedVideoAdapter getInstance() {
        return instance;
    }

    private RewardedVideoAdapter() {
    }

    private RewardedVideoListener listener;

    @Override
    public void loadAd(AdData adData) {
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        if (!checkAdId()) {
            return;
        }
        adListener.onAdStartLoad(this.adData);
        // The listener is set up only on the first load that passes the id check; later loads only
        // report the start.
        if (listener == null) {
            try {
                listener = createListener();
                IronSource.setRewardedVideoListener(listener);
            } catch (Exception e) {
            }
        }
    }

    private RewardedVideoListener createListener() {
        return new RewardedVideoEventsListener(this);
    }

    @Override
    public boolean isAdReady() {
        try {
            return IronSource.isRewardedVideoAvailable();
        } catch (Exception e) {
            adListener.onAdError(this.adData, "check ready error!", null);
            return false;
        }
    }

    @Override
    public void showAd(String page) {
        try {
            // Availability is checked again before showing, so a call with no video ready does
            // nothing and reports no error.
            if (IronSource.isRewardedVideoAvailable()) {
                this.adData.page = page;
                IronSource.showRewardedVideo();
            }
        } catch (Exception e) {
            adListener.onAdError(this.adData, "show error!", e);
        }
    }

    @Override
    public String getPlacementName() {
        return "ironsrc";
    }
}

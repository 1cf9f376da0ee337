package com.prirara.lib.ads;

import com.prirara.lib.ads.adapter.AdAdapter;
import com.prirara.lib.ads.model.AdBase;

/**
 * The host's ad listener; every callback is empty unless the host overrides it.
 */
public abstract class AdListener2 {
    public void onAdInit(AdBase ad, String id) {
    }

    public void onAdStartLoad(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad) {
    }

    public void onAdLoadSucceeded(AdBase ad, AdAdapter adapter) {
        onAdLoadSucceeded(ad);
    }

    public void onAdNoFound(AdBase ad) {
    }

    public void onAdError(AdBase ad, String msg, Exception e) {
    }

    public void onAdShow(AdBase ad) {
    }

    public void onAdView(AdBase ad) {
    }

    public void onAdViewEnd(AdBase ad) {
    }

    public void onAdClicked(AdBase ad) {
    }

    public void onAdClosed(AdBase ad) {
    }

    public void onRewarded(AdBase ad) {
    }

    public void onAdReady(AdBase ad) {
    }
}

package com.prirara.lib.ads;

import com.prirara.lib.ads.adapter.AdAdapter;
import com.prirara.lib.ads.manager.InterstitialManager;
import com.prirara.lib.ads.manager.NativeManager;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.common.Logger;

/**
 * Every adapter's listener: keeps the show state the managers read, then forwards to the host's
 * listener when one is set.
 */
public class AdListenerHolder extends AdListener2 {
    public AdListener2 listener;
    public AdSimpleData currentAd;

    public void setCurrentAd(AdSimpleData ad) {
        currentAd = ad;
    }

    @Override
    public void onAdInit(AdBase ad, String id) {
        if (listener != null) listener.onAdInit(ad, id);
    }

    @Override
    public void onAdStartLoad(AdBase ad) {
        if (listener != null) listener.onAdStartLoad(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad) {
        if (listener != null) listener.onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdLoadSucceeded(AdBase ad, AdAdapter adapter) {
        if (adapter != null) {
            adapter.timestamp = System.currentTimeMillis();
        }
        onAdLoadSucceeded(ad);
    }

    @Override
    public void onAdNoFound(AdBase ad) {
        if (listener != null) listener.onAdNoFound(ad);
    }

    @Override
    public void onAdError(AdBase ad, String msg, Exception e) {
        if (Logger.isDebug()) {
            Logger.logErrorMessage("ad error " + (ad == null ? null : ad.name + " " + ad.type) + ": " + msg);
        }
        if (listener != null) listener.onAdError(ad, msg, e);
    }

    @Override
    public void onAdShow(AdBase ad) {
        if (ad != null && "interstitial".equals(ad.type)) {
            InterstitialManager.getInstance().interstitialReady = true;
            InterstitialManager.getInstance().lastShowTime = System.currentTimeMillis();
        } else if (ad != null && "native".equals(ad.type)) {
            NativeManager.getInstance().nativeShowing = true;
        }
        if (listener != null) listener.onAdShow(ad);
    }

    @Override
    public void onAdView(AdBase ad) {
        if (listener != null) listener.onAdView(ad);
    }

    @Override
    public void onAdViewEnd(AdBase ad) {
        if (listener != null) listener.onAdViewEnd(ad);
    }

    @Override
    public void onAdClicked(AdBase ad) {
        if (listener != null) listener.onAdClicked(ad);
    }

    @Override
    public void onAdClosed(AdBase ad) {
        if (ad != null && "interstitial".equals(ad.type)) {
            InterstitialManager.getInstance().interstitialReady = false;
        }
        if (listener != null) listener.onAdClosed(ad);
    }

    @Override
    public void onRewarded(AdBase ad) {
        if (listener != null) listener.onRewarded(ad);
    }

    @Override
    public void onAdReady(AdBase ad) {
        if (listener != null) listener.onAdReady(ad);
    }
}

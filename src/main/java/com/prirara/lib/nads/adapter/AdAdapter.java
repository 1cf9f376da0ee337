/*
 * Base type for every ad network adapter, holding the loading and showing flags and the AdBase
 * placement it works on. loadAd2 starts a load and calls the onLoaded hook, and isLoadTimedOut is
 * polled to give up on loads that are not showable in time.
 */
package com.prirara.lib.nads.adapter;

import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.listener.AdEventDispatcher;

public abstract class AdAdapter {
    public AdEventDispatcher config = new AdEventDispatcher();
    public boolean isShowing = false;
    public boolean isLoading = false;
    public AdBase adBase;
    protected String pendingPage = null;
    protected String pendingSource = null;

    public void setConfig(AdEventDispatcher config) {
        this.config = config;
    }

    /**
     * Ignored while a load is running or when the placement has no ad id; otherwise it stamps the
     * start time, clears the loaded and failed times, and marks loading before calling onLoaded.
     */
    public void loadAd2(AdBase adBase) {
        if (isLoading || adBase == null || adBase.adId == null || TextUtils.isEmpty(adBase.adId)) {
            return;
        }
        this.adBase = adBase;
        this.adBase.adStartLoadTime = System.currentTimeMillis();
        this.adBase.adLoadedTime = 0L;
        this.adBase.lastLoadFailedTime = 0L;
        isLoading = true;
        onLoaded();
    }

    public void onLoaded() {
    }

    public void onShow() {
    }

    public void onClose() {
    }

    public void onDestroy() {
    }

    public abstract boolean isReady();
    public abstract String getType();

    /**
     * Example: a load started at 10000 ms with timeout 5000 that is still not showable at 15000
     * times out; the failure time is stored and the flags are reset, so a new loadAd2 is accepted.
     */
    public boolean isLoadTimedOut(String key, int timeout) {
        boolean timedOut = isLoading && !canShow(key) && adBase.adStartLoadTime > 0 && System.currentTimeMillis() - adBase.adStartLoadTime >= timeout;
        if (timedOut) {
            adBase.lastLoadFailedTime = System.currentTimeMillis();
            adBase.adStartLoadTime = 0; //reset on timeout
            this.adBase.adLoadedTime = 0L;
            isLoading = false;
            isShowing = false;
        }
        return timedOut;
    }

    public boolean canShow(String key) {
        return isReady();
    }

    public AdBase getAdBase() {
        return adBase;
    }

    public void setAdBase(AdBase adBase) {
        this.adBase = adBase;
    }

    public void clearShowing() {
        isShowing = false;
    }
}

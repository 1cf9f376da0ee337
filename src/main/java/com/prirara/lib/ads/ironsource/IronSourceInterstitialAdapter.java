/*
 * Singleton adapter that loads and shows IronSource interstitials. The first load registers a
 * listener with the SDK. That listener sets the shown and loading flags that this adapter reports
 * through isAdReady, and it forwards SDK events to the ad listener. Exceptions thrown by the SDK
 * during load or show are reported as ad errors instead of being thrown on.
 */
package com.prirara.lib.ads.ironsource;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.model.AdData;

public class IronSourceInterstitialAdapter extends InterstitialAdapter {

    private static IronSourceInterstitialAdapter instance = new IronSourceInterstitialAdapter();

    public static IronSourceInterstitialAdapter getInstance() {
        return instance;
    }

    private IronSourceInterstitialAdapter() {
    }

    private InterstitialListener listener = null;

    @Override
    public void loadAd(AdData adData) {

        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        if (!checkAdId()) {
            return;
        }
        try {
            // The listener is created and registered only on the first load that passes the id
            // check; later loads reuse it.
            if (listener == null) {
                listener = createListener();
                IronSource.setInterstitialListener(listener);
            }
            IronSource.loadInterstitial();

            //开始加载
            adListener.onAdStartLoad(this.adData);
        } catch (Exception exception) {
            adListener.onAdError(this.adData, "ironSource load error!", exception);
        }
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    public InterstitialListener createListener() {
        return new IronSourceInterstitialListener(this);
    }

    @Override
    public void showAd(String page) {
        try {
            // The page is stored on the shared ad data, so later show, click and close callbacks
            // report where the ad appeared.
            this.adData.page = page;
            IronSource.showInterstitial();

        } catch (Exception exception) {
            adListener.onAdError(this.adData, "ironSource interstitial show error!", exception);
        }

    }

    @Override
    public String getPlacementName() {
        return "ironsrc";
    }
}

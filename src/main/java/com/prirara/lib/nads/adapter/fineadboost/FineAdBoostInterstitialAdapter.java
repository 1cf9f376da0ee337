/*
 * Wraps the adboost InterstitialAd singleton as a single interstitial adapter. onLoaded attaches a
 * FineAdBoostInterstitialListener the first time and requests a load. isReady and canShow start
 * that first load themselves if needed and then ask InterstitialAd.hasInterstitial. setPage
 * records the page, loads again and shows for that page.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.adboost.InterstitialAd;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.model.AdItem;

public class FineAdBoostInterstitialAdapter extends InterstitialAdapter {

    public static FineAdBoostInterstitialAdapter getInstance() {
        if (instance == null) {
            instance = new FineAdBoostInterstitialAdapter();
        }
        return instance;
    }

    private static FineAdBoostInterstitialAdapter instance;
    private InterstitialAd interstitialAd;

    private FineAdBoostInterstitialAdapter() {
        this.adBase = new AdItem(getType(), "interstitial");
        this.adBase.adId = getType();
    }

    @Override
    public void onLoaded() {
        // The listener is attached only on the first call because interstitialAd holds the shared
        // InterstitialAd instance; later calls just reload.
        if (interstitialAd == null) {
            config.onStartLoad(adBase);
            interstitialAd = InterstitialAd.getInstance();
            interstitialAd.setAdListener(createListener());
        }
        if (Logger.isDebug()) {
            Logger.logInfo("SelfInterstitial - loadAd()");
        }
        config.onLoading(adBase);
        interstitialAd.loadAd();
    }

    private AdCallback createListener() {
        return new FineAdBoostInterstitialListener(this);
    }

    @Override
    public void setPage(String page) {
        // Exceptions from load or show are logged and swallowed, so a failed show raises nothing
        // to the caller.
        try {
            if (interstitialAd != null) {
                this.adBase.page = page;
                interstitialAd.loadAd();
                interstitialAd.show(page);
            }
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }

    @Override
    public boolean isReady() {
        if (interstitialAd == null) {
            onLoaded();
        }
        // Passes null here, where canShow passes the page.
        return InterstitialAd.hasInterstitial(null);
    }

    @Override
    public boolean canShow(String page) {
        if (interstitialAd == null) {
            onLoaded();
        }
        return InterstitialAd.hasInterstitial(page);
    }

    @Override
    public String getType() {
        return "fineadboost";
    }
}

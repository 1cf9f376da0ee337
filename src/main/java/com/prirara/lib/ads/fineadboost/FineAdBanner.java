/*
 * Serves a self-hosted banner through the BannerAdapter contract, from one shared instance that
 * keeps the view and its flags between calls. loadAd creates a single BannerAdView, sizes it from
 * AppConfig's bannerStyle and starts a load, with the load guarded by bannerLoading.
 * FineAdBannerListener clears that flag when the load ends and sets shown only on success. getView
 * uses AdConfig2's boost decision to return either that view or a task banner built by TaskAgent.
 */
package com.prirara.lib.ads.fineadboost;

import android.view.View;

import com.prirara.lib.adboost.AdSize2;
import com.prirara.lib.adboost.BannerAdView;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.TaskAgent;

public class FineAdBanner extends BannerAdapter {
    /**
     * Created eagerly, so the null check in getInstance only matters if this field is ever
     * cleared.
     */
    private static FineAdBanner instance = new FineAdBanner();
    /**
     * Built during field initialization with the placement name "fineadboost" and tags every event
     * this adapter and its listener report.
     */
    AdBase adBase = new AdBase(getPlacementName(), "banner");


    private BannerAdView bannerView;

    private FineAdBanner() {
    }

    public static FineAdBanner getInstance() {
        if (instance == null) {
            instance = new FineAdBanner();
        }
        return instance;
    }

    /**
     * Set just before a load and cleared by either load callback. While it is true, loadAd returns
     * at once, so a load that never calls back blocks every later load.
     */
    boolean bannerLoading;

    @Override
    public void loadAd(AdData adData) {
        if (bannerLoading) {
            return;
        }

        // The view is built once and reused, so onAdInit is reported only on the first load.
        if (bannerView == null) {
            adListener.onAdInit(adBase, "self");
            bannerView = new BannerAdView(AppInitializer.application);
            bannerView.setAdListener(createListener());
        }

        // bannerStyle 0 gives the fixed BANNER size and any other value gives ADAPTIVE_BANNER. The
        // size is applied again on every load.
        if (AppConfig.getInstance().bannerStyle == 0) {
            bannerView.setAdSize(AdSize2.BANNER);
        } else {
            bannerView.setAdSize(AdSize2.ADAPTIVE_BANNER);
        }

        bannerLoading = true;
        bannerView.loadAd();
        adListener.onAdStartLoad(adBase);


    }

    private AdCallback createListener() {
        return new FineAdBannerListener(this);
    }

    @Override
    public View getView() {
        // Clearing shown here makes isAdReady false after each view request, until the next load
        // succeeds.
        shown = false;
        // decides between the self ad and the task banner
        boolean selfAd = true;
        // Decision 0 means self ad and 2 means task banner. Decision 1 defers to the weighted
        // pick, where a weight of 1 means self ad. Any other value keeps the default of true.
        switch (AdConfig2.getInstance().getBoostDecision("banner", null)) {
            case 0:
                selfAd = true;
                break;
            case 1:
                selfAd = AdConfig2.getInstance().getWeightDecision("banner", null) == 1;
                break;
            case 2:
                selfAd = false;
        }

        // If the chosen source has no data, the method falls through and returns bannerView, which
        // is null if loadAd never ran.
        if (selfAd) {
            if (SelfAdSelector.hasSelfAd("banner")) {
                if (bannerView != null) {
                    bannerView.showAd();
                }
                return bannerView;
            }
        } else {
            if (TaskAgent.hasBannerTaskData()) {
                // The style code is 2 when AdConfig2 bannerStyle is 0, otherwise 1. This reads
                // AdConfig2, not the AppConfig used at load.
                return TaskAgent.getTaskBannerView(AdConfig2.getInstance().bannerStyle == 0 ? 2 : 1, new FineAdBannerTaskViewListener(this));
            }

        }


        return bannerView;

    }

    @Override
    public boolean isAdReady() {
        // The ad is ready only after a successful load, with no getView since, and with the view
        // reporting ready.
        return shown && bannerView != null && bannerView.isReady();
    }

    @Override
    public String getPlacementName() {
        return "fineadboost";
    }
}

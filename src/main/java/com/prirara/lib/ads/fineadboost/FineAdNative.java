/*
 * Serves native ads by choosing between a self-hosted NativeAdView and a task native view from
 * TaskAgent. loadAd builds a fresh NativeAdView for each load unless one is in flight, and
 * FineAdNativeListener clears nativeLoading and sets shown. showAd reads AdConfig2's boost
 * decision for the page and places at most one view into the inherited adContainer. It reports
 * onAdShow with the inherited adData before adding that view.
 */
package com.prirara.lib.ads.fineadboost;

import com.prirara.lib.adboost.NativeAdView;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.TaskAgent;

public class FineAdNative extends NativeAdapter {

    private static FineAdNative instance = new FineAdNative();
    AdBase adBase = new AdBase(getPlacementName(), "native");


    private NativeAdView nativeView;

    private FineAdNative() {
    }

    public static FineAdNative getInstance() {
        if (instance == null) {
            instance = new FineAdNative();
        }
        return instance;
    }

    boolean nativeLoading;

    @Override
    public void loadAd(AdData adData) {
        // The base loadAd runs before the in-flight check, so its handling of adData happens even
        // when this call returns early.
        super.loadAd(adData);
        if (nativeLoading) return;


        adListener.onAdInit(adBase, "self");
        // Each load replaces the previous view, so showAd always adds the most recently created
        // one.
        nativeView = new NativeAdView(AppInitializer.application);
        nativeView.setAdListener(createListener());

        nativeLoading = true;
        nativeView.loadAd();
        adListener.onAdStartLoad(adBase);
    }

    private AdCallback createListener() {
        return new FineAdNativeListener(this);
    }

    @Override
    public void showAd(String page) {
        // Both a container and a loaded view are required; otherwise nothing is shown and no event
        // is reported.
        if (adContainer == null) return;
        if (nativeView == null) return;
        // selfAd: prefer the self ad; autoAd: the other kind may be used as a fallback
        boolean selfAd = true;
        boolean autoAd = false;
        // Decision 0 means self only, 2 means task only, and 1 uses the weighted pick with the
        // other kind as fallback. For example, decision 1 with weight 0 gives selfAd false and
        // autoAd true: a task view is shown if task data exists, otherwise the self view if one is
        // available.
        switch (AdConfig2.getInstance().getBoostDecision("native", page)) {
            case 0:
                selfAd = true;
                break;
            case 1:
                selfAd = AdConfig2.getInstance().getWeightDecision("native", page) == 1;
                autoAd = true;
                break;
            case 2:
                selfAd = false;
        }

        if (selfAd) {
            if (SelfAdSelector.hasSelfAd("native")) {
                // Clearing the container first leaves only the newly chosen ad in it.
                adContainer.removeAllViews();
                adListener.onAdShow(adData);
                adContainer.addView(nativeView);
                nativeView.showAd();
            } else {
                if (autoAd && TaskAgent.hasNativeTaskData()) {
                    adContainer.removeAllViews();
                    adListener.onAdShow(adData);
                    adContainer.addView(TaskAgent.getTaskNativeView(new FineAdNativeFallbackViewListener(this)));
                }
            }
        } else {
            if (TaskAgent.hasNativeTaskData()) {
                adContainer.removeAllViews();
                adListener.onAdShow(adData);
                adContainer.addView(TaskAgent.getTaskNativeView(new FineAdNativeTaskViewListener(this)));
            } else {
                if (autoAd && SelfAdSelector.hasSelfAd("native")) {
                    adContainer.removeAllViews();
                    adListener.onAdShow(adData);
                    adContainer.addView(nativeView);
                    nativeView.showAd();

                }
            }
        }

    }


    @Override
    public boolean isAdReady() {
        // True from a successful load until FineAdNativeListener sees the ad shown.
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "fineadboost";
    }
}

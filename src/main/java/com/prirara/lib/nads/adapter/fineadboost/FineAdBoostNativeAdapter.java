/*
 * Loads a NativeAdView and, when a page is set, fills the adapter's adLayout with either that view
 * or a TaskAgent native task view. onLoaded creates a fresh view and FineAdBoostNativeListener on
 * every call, so the view placed later is whichever was loaded last. The listener maintains
 * isShowing, which isReady returns. setPage picks the source from the adboost AdConfig2 boost and
 * weight decisions for the given page, clears adLayout and reports config.onShown before adding
 * the chosen view.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import com.prirara.lib.adboost.NativeAdView;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.TaskAgent;

public class FineAdBoostNativeAdapter extends NativeAdapter {

    public static FineAdBoostNativeAdapter getInstance() {
        if (instance == null) {
            instance = new FineAdBoostNativeAdapter();
        }
        return instance;
    }

    private NativeAdView nativeAdView;
    private static FineAdBoostNativeAdapter instance;

    private FineAdBoostNativeAdapter() {
        adBase = new AdItem(getType(), "native");
        this.adBase.adId = getType();
    }

    @Override
    public void onLoaded() {
        // Unlike the banner adapter, this builds a new view on every load and replaces the field,
        // and onStartLoad is reported on each call.
        config.onStartLoad(adBase);
        nativeAdView = new NativeAdView(AppInitializer.application);
        nativeAdView.setAdListener(createListener());
        isLoading = true;
        nativeAdView.loadAd();
        config.onLoading(adBase);
    }

    private AdCallback createListener() {
        return new FineAdBoostNativeListener(this);
    }

    @Override
    public void setPage(String page) {
        // The page is recorded even when nothing can be shown, so adBase holds it for later
        // callbacks.
        this.adBase.page = page;
        // Nothing is shown until the host has supplied adLayout and onLoaded has created
        // nativeAdView.
        if (null != adLayout && null != nativeAdView) {
            // Type 1 lets the weight decision order the two sources, 2 tries task data first and
            // then the self ad, and 3 or any other value tries only the self ad. Unlike the banner
            // adapter's type 2, this type 2 falls back to the self ad. If no source qualifies,
            // adLayout is left as it was.
            int boostType = AdConfig2.getInstance().getBoostDecision("native", page);
            switch (boostType) {
                case 1:
                    if (AdConfig2.getInstance().getWeightDecision("native", page) == 1) {
                        // 展示 fineadboost
                        if (SelfAdSelector.canShowSelfAd("native", page)) {
                            // removeAllViews runs before addView so the layout holds exactly one
                            // ad view, and onShown is reported here when the view is placed rather
                            // than from the listener.
                            adLayout.removeAllViews();
                            config.onShown(adBase);
                            adLayout.addView(nativeAdView);
                            // showAd runs after the view is attached; when the listener later gets
                            // onAdShow, it clears isShowing, so isReady is false until another
                            // load succeeds.
                            nativeAdView.showAd();
                        } else if (TaskAgent.hasNativeTaskData()) {
                            adLayout.removeAllViews();
                            config.onShown(adBase);
                            // A new NativeTaskViewListener is made for each task view, and
                            // nativeAdView is not attached in this branch.
                            adLayout.addView(TaskAgent.getTaskNativeView(new NativeTaskViewListener(this)));
                        }
                    } else {
                        // 优先展示 刷量
                        if (TaskAgent.hasNativeTaskData()) {
                            adLayout.removeAllViews();
                            config.onShown(adBase);
                            adLayout.addView(TaskAgent.getTaskNativeView(new NativeTaskViewListener(this)));
                        } else if (SelfAdSelector.canShowSelfAd("native", page)) {
                            adLayout.removeAllViews();
                            config.onShown(adBase);
                            adLayout.addView(nativeAdView);
                            nativeAdView.showAd();
                        }
                    }
                    break;
                case 2:
                    if (TaskAgent.hasNativeTaskData()) {
                        adLayout.removeAllViews();
                        config.onShown(adBase);
                        adLayout.addView(TaskAgent.getTaskNativeView(new NativeTaskViewListener(this)));
                    } else if (SelfAdSelector.canShowSelfAd("native", page)) {
                        adLayout.removeAllViews();
                        config.onShown(adBase);
                        adLayout.addView(nativeAdView);
                        nativeAdView.showAd();
                    }
                    break;
                case 3:
                    if (SelfAdSelector.canShowSelfAd("native", page)) {
                        adLayout.removeAllViews();
                        config.onShown(adBase);
                        adLayout.addView(nativeAdView);
                        nativeAdView.showAd();
                    }
                    break;
                default:
                    if (SelfAdSelector.canShowSelfAd("native", page)) {
                        adLayout.removeAllViews();
                        config.onShown(adBase);
                        adLayout.addView(nativeAdView);
                        nativeAdView.showAd();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean isReady() {
        // Reflects only the isShowing flag set by the listener; adLayout and nativeAdView are not
        // checked.
        return isShowing;
    }

    @Override
    public String getType() {
        return "fineadboost";
    }

}

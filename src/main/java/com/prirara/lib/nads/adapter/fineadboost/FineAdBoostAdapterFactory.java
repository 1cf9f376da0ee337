/*
 * Keeps one banner adapter instance that loads a BannerAdView and, each time a view is requested,
 * decides whether the host gets that banner or a TaskAgent task banner. onLoaded builds the view
 * and its FineAdBoostBannerListener on first use and then reloads it, while the listener sets
 * isShowing and isLoading from load results. getView follows the boost and weight decisions of the
 * adboost AdConfig2 singleton, while the banner size and task banner kind come from bannerStyle in
 * the nads AdConfig2. isReady combines the listener-set flag with the view's own readiness.
 */
package com.prirara.lib.nads.adapter.fineadboost;

import android.view.View;

import com.prirara.lib.adboost.AdSize2;
import com.prirara.lib.adboost.BannerAdView;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.task.TaskAgent;

public class FineAdBoostAdapterFactory extends ViewAdapter {

    /**
     * Lazily creates the shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static FineAdBoostAdapterFactory getInstance() {
        if (instance == null) {
            instance = new FineAdBoostAdapterFactory();
        }
        return instance;
    }

    private BannerAdView bannerView;

    private static FineAdBoostAdapterFactory instance;

    private FineAdBoostAdapterFactory() {
        // adBase is passed to every config callback; its first argument and its adId both come
        // from getType().
        this.adBase = new AdItem(getType(), "banner");
        this.adBase.adId = getType();
    }

    @Override
    public void onLoaded() {
        // The view and listener are made only once; later calls reuse them and only reload, so
        // onStartLoad is reported on the first load alone.
        if (bannerView == null) {
            config.onStartLoad(adBase);
            bannerView = new BannerAdView(AppInitializer.application);
            bannerView.setAdListener(createListener());
        }
        // bannerStyle 0 selects the fixed BANNER size and any other value ADAPTIVE_BANNER; it is
        // applied before every load, so a changed style takes effect on the next load.
        if (AdConfig2.bannerStyle == 0) {
            bannerView.setAdSize(AdSize2.BANNER);
        } else {
            bannerView.setAdSize(AdSize2.ADAPTIVE_BANNER);
        }
        // isLoading stays true until FineAdBoostBannerListener reports a load result or an error.
        isLoading = true;
        bannerView.loadAd();
        config.onLoading(adBase);
    }

    private AdCallback createListener() {
        return new FineAdBoostBannerListener(this);
    }

    @Override
    public View getView() {
        // isShowing is cleared whenever a view is requested, so isReady reports false until
        // onAdLoaded sets it again.
        isShowing = false;
        if (null != bannerView) {
            bannerView.showAd();
        }
        // Boost type 1 lets the weight decision choose which source goes first, 2 offers only task
        // banners, and 3 or any other value only the self banner. For example, type 1 with weight
        // 2, no task data and canShowSelfAd true returns bannerView from the second branch.
        int boostType = com.prirara.lib.adboost.model.AdConfig2.getInstance().getBoostDecision("banner", null);
        switch (boostType) {
            case 1:
                if (com.prirara.lib.adboost.model.AdConfig2.getInstance().getWeightDecision("banner", null) == 1) {
                    // 展示 fineadboost
                    if (SelfAdSelector.canShowSelfAd("banner", null)) {
                        return bannerView;
                    } else if (TaskAgent.hasBannerTaskData()) {
                        // bannerStyle 0 maps to task banner kind 2 and any other style to kind 1.
                        if (AdConfig2.bannerStyle == 0) {
                            return TaskAgent.getTaskBannerView(2, new BannerTaskViewListener(this));
                        }
                        return TaskAgent.getTaskBannerView(1, new BannerTaskViewListener(this));
                    }
                } else {
                    // 优先展示 刷量
                    if (TaskAgent.hasBannerTaskData()) {
                        if (AdConfig2.bannerStyle == 0) {
                            return TaskAgent.getTaskBannerView(2, new BannerTaskViewListener(this));
                        }
                        return TaskAgent.getTaskBannerView(1, new BannerTaskViewListener(this));
                    } else if (SelfAdSelector.canShowSelfAd("banner", null)) {
                        return bannerView;
                    }
                }
                break;
            case 2:
                if (TaskAgent.hasBannerTaskData()) {
                    // 展示刷量
                    if (AdConfig2.bannerStyle == 0) {
                        return TaskAgent.getTaskBannerView(2, new BannerTaskViewListener(this));
                    }
                    return TaskAgent.getTaskBannerView(1, new BannerTaskViewListener(this));
                }
                break;
            case 3:
                if (SelfAdSelector.canShowSelfAd("banner", null)) {
                    return bannerView;
                }
                break;
            default:
                if (SelfAdSelector.canShowSelfAd("banner", null)) {
                    return bannerView;
                }
                break;
        }
        // Reached when no branch returned; bannerView is returned even if canShowSelfAd refused
        // it, and it is null if onLoaded never ran.
        return bannerView;
    }

    @Override
    public boolean isReady() {
        // True only after onAdLoaded has set isShowing, which getView clears, and while the view
        // itself reports ready.
        return isShowing && bannerView != null && bannerView.isReady();
    }

    @Override
    public String getType() {
        return "fineadboost";
    }
}

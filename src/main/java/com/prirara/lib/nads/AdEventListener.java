/*
 * Receives ad lifecycle reports and passes each one to the dispatcher base, debug logging, the
 * AdManager's optional listener and the manager's own cache and bidding logic. Each report method
 * ignores a null ad and may update timing fields on the incoming object. It then resolves the
 * configured placement with AdConfig2.matchPlacement and uses that result for every later step.
 * Load results drive what happens next: a success or most errors rerun bidding for the ad's type,
 * and an fbidding error schedules a refresh instead. A show cancels pending refresh and retry, and
 * a close loads the next ad unless the page is home.
 */
package com.prirara.lib.nads;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.listener.AdEventDispatcher;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.util.AdPriorityLogger;
import com.prirara.lib.nads.util.ImpressionsUtil;

/**
         * 广告加载的各个阶段状态Listener
         */
 class AdEventListener extends AdEventDispatcher {

            /**
             * Owner whose listener, cache callbacks, adapter maps and bidding and refresh
             * scheduling the report methods drive.
             */
            final AdManager adManager;
            AdEventListener(AdManager manager) { this.adManager = manager; }
         @Override
            public void reportLoadStart(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                // These resets are written on adBase itself, before matchPlacement, so they apply
                // to the reported object whether or not the matched placement is the same
                // instance; the other report methods follow the same order.
                adBase.adLoadedTime = 0;//重置广告加载成功时间
                adBase.lastLoadFailedTime = 0;//重置广告加载失败的时间
                // Everything below uses the matched placement rather than the raw report, so
                // super, the listener and the manager all see the configured entry.
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportLoadStart(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdStartLoad]: ", adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdStartLoad(adBaseKey);
                }
            }

            @Override
            public void reportLoadSuccess(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                // Checked on the raw report's name: an fbidding success leaves adLoadedTime
                // untouched, whereas the later fineadboost checks use the matched placement's
                // name.
                if (!"fbidding".equals(adBase.name)) {
                    //统计广告请求成功时间
                    adBase.adLoadedTime = System.currentTimeMillis();
                }

                //重置广告加载失败的时间
                adBase.lastLoadFailedTime = 0;
                //重置广告加载的时间
                adBase.adStartLoadTime = 0;

                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportLoadSuccess(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdLoadSucceeded]: ", adBaseKey);
                }
                //判断Fine类广告
                if (!"fineadboost".equals(adBaseKey.name)) {
                    // fineadboost placements skip the manager's cache bookkeeping but still reach
                    // the listener below, and then return before bidding.
                    adManager.onCacheSuccess(adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdLoadSucceeded(adBaseKey);
                }
                if ("fineadboost".equals(adBaseKey.name)) {
                    return;
                }
                Logger.logAd("AdManager", adBaseKey.type, adBaseKey.page, "在缓存成功里面比价...onAdLoadSucceeded()");
                // Each success other than fineadboost reruns bidding for its type, for example
                // processBidding("interstitial") after an interstitial loads.
                adManager.processBidding(adBaseKey.type);
            }

            @Override
            public void reportNoFill(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                adBase.adLoadedTime = 0;
                // A no-fill is recorded as a failure time, like an error, but unlike reportError
                // it starts no bidding pass or refresh.
                adBase.lastLoadFailedTime = System.currentTimeMillis();
                //重置广告加载的时间
                adBase.adStartLoadTime = 0;
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportNoFill(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdNoFound]: ", adBaseKey);
                }
                //判断Fine类广告
                if (!"fineadboost".equals(adBaseKey.name)) {
                    adManager.onCacheFail(adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdNoFound(adBaseKey);
                }
            }

            @Override
            public void reportError(AdBase adBase, String subType, Exception e) {
                if (adBase == null) {
                    return;
                }
                adBase.adLoadedTime = 0;//重置广告加载成功时间
                adBase.lastLoadFailedTime = System.currentTimeMillis();//记录广告加载失败的时间
                //重置广告加载的时间
                adBase.adStartLoadTime = 0;
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportError(adBaseKey, subType, e);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdError]-----------: ", adBaseKey);
                }

                //判断Fine类广告
                if (!"fineadboost".equals(adBaseKey.name)) {
                    adManager.onCacheFail(adBaseKey);
                }

                if (adManager.listener != null) {
                    adManager.listener.onAdError(adBaseKey, subType, e);
                }
                // An fbidding failure does not bid again; it schedules a refresh for the type and
                // returns, while a failure from any other source reruns bidding below.
                if ("fbidding".equals(adBaseKey.name)) {
                    Logger.logAd("AdManager", adBaseKey.type, adBaseKey.page, "fbidding缓存失败....-> return");
                    adManager.scheduleRefresh(adBaseKey.type);
                    return;
                }
                Logger.logAd("AdManager", adBaseKey.type, adBaseKey.page, "在缓存失败里面比价...onAdError");
                adManager.processBidding(adBaseKey.type);
            }

            @Override
            public void reportShow(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                adBase.adLoadedTime = 0;//重置广告加载成功时间
                adBase.lastLoadFailedTime = 0;//重置广告加载失败的时间
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportShow(adBaseKey);
                //下面判断处理只用于显示出来的当前的广告
                if (!"fineadboost".equals(adBaseKey.name)) {
                    // Unchecked cast: each matched placement other than fineadboost must be an
                    // AdItem, or a ClassCastException escapes this method. The incremented
                    // impression count is saved straight away.
                    AdItem adItem = (AdItem) adBaseKey;
                    adItem.current_impressions.had_impressions += 1;
                    ImpressionsUtil.saveImpressions(adItem);
                }
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdShow]: ", adBaseKey);
                }
                // After a show, the control rules for this type and page are reset, and the
                // adapter for this placement is recorded as the showing one, keyed by the type
                // string's hashCode.
                AdCtrlManager.getInstance().resetRule(adBaseKey.type, adBaseKey.page);
                adManager.showingAdapters.put(adBaseKey.type.hashCode(), adManager.adaptersByType.get(adBaseKey.type.hashCode()).get(adManager.getAdKey(adBaseKey)));
                // The last show time per type is kept only for pages other than home and switchin;
                // a show on home leaves adLoadedTimes unchanged.
                if (!"home".equals(adBaseKey.page) && !"switchin".equals(adBaseKey.page)) {
                    AdConfig2.getInstance().adLoadedTimes.put(adBaseKey.type, System.currentTimeMillis());
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdShow(adBaseKey);
                }
                // Config staleness is checked on every show; then pending refresh and retry for
                // the type are cancelled, since an ad of that type is now on screen.
                AdConfig2.getInstance().refreshIfStale();
                adManager.cancelRefresh(adBaseKey.type);
                adManager.cancelRetry(adBaseKey.type);
            }

            @Override
            public void reportClose(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                adBase.adLoadedTime = 0;//重置广告加载成功时间
                adBase.lastLoadFailedTime = 0;//重置广告加载失败的时间
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportClose(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdClosed]: ", adBaseKey);
                }
                // The manager handles the close before the listener hears of it.
                adManager.onAdClosed(adBaseKey);
                if (adManager.listener != null) {
                    adManager.listener.onAdClosed(adBaseKey);
                }

                // Closing a home-page ad stops here; a close on any other page immediately starts
                // bidding for the next ad of the same type.
                if ("home".equals(adBaseKey.page)) {
                    return;
                }

                //关闭的时候load下一个广告
                adManager.loadBidding(adBaseKey.type);
            }

            @Override
            public void reportInit(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportInit(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdInit]: ", adBaseKey);
                }
                if (adManager.listener != null) {
                    // Init is the only report that also hands the listener the placement's adId.
                    adManager.listener.onAdInit(adBaseKey, adBaseKey.adId);
                }
            }

            @Override
            public void reportView(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportView(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdView]: ", adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdView(adBaseKey);
                }
            }

            @Override
            public void reportClick(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportClick(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdClicked]: ", adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdClicked(adBaseKey);
                }
            }

            @Override
            public void reportViewEnd(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                // View end and reward clear only the success time and leave the failure time as it
                // was.
                adBase.adLoadedTime = 0;//重置广告加载成功时间
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportViewEnd(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onAdViewEnd]: ", adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onAdViewEnd(adBaseKey);
                }
            }

            @Override
            public void reportRewarded(AdBase adBase) {
                if (adBase == null) {
                    return;
                }
                adBase.adLoadedTime = 0;//重置广告加载成功时间
                AdBase adBaseKey = AdConfig2.getInstance().matchPlacement(adBase);
                super.reportRewarded(adBaseKey);
                if (Logger.isDebug()) {
                    AdPriorityLogger.logAdDetails("NGAds_adsListener_[onRewarded]: ", adBaseKey);
                }
                if (adManager.listener != null) {
                    adManager.listener.onRewarded(adBaseKey);
                }
            }
 }

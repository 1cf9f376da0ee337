package com.prirara.lib.ads;

import com.prirara.lib.ads.adapter.AdAdapter;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;

import java.util.List;
import java.util.Map;

/**
 * The caching step of one ad type: loads fineadboost when it is registered, then every configured
 * adapter of that type that is neither loading nor holding an effective ad.
 */
class CacheTypeTask implements Runnable {
    final AdManager manager;
    final String type;

    CacheTypeTask(AdManager manager, String type) {
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            if (adapters().containsKey("fineadboost")) {
                manager.cacheFineAdBoost(type);
            }
            List<AdData> list = AdStrategy.getInstance().adDataMap.get(type);
            if (list == null) {
                return;
            }
            for (AdData adData : list) {
                AdAdapter adapter = (AdAdapter) adapters().get(adData.name);
                // an SDK that caches on its own start is ready before this step and still needs its ad data
                if (adapter != null && adapter.adData == null) {
                    adapter.adData = adData;
                }
                if (adapter == null || adapter.loading || manager.isAdEffective(adapter, type)) {
                    continue;
                }
                adapter.adData = adData;
                manager.preloadNetworkAd(adapter);
                adapter.loadAd(adData);
            }
        } catch (Exception e) {
            Logger.logError("cacheAd " + type + " error!", e);
        }
    }

    private Map<String, ? extends AdAdapter> adapters() {
        if ("interstitial".equals(type)) return AdManager.interstitialAds;
        if ("banner".equals(type)) return AdManager.bannerAds;
        if ("native".equals(type)) return AdManager.nativeAds;
        return AdManager.videoAds;
    }
}

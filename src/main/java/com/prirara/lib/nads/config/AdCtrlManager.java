/*
 * Decides whether an ad may be shown and which adapter shows it. getAdAdapter applies the gates in
 * order: global delay, page control, then the placement condition (which native ads skip).
 * selectAdapter then tries platform ads ranked by AdCacheManager's comparator and falls back to
 * the self ad under the fineAdBoostHash key. checkAdRule and resetRule pair up with
 * PageRuleManager for page-count rules, sharing its pageInKeys. The remaining methods wrap the
 * checkers that collectCacheable and classifyAds consult.
 */
package com.prirara.lib.nads.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.AdRule;
import com.prirara.lib.nads.util.SparseArrayUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.Collections;

public class AdCtrlManager {

    private AdCtrlManager() {
    }

    public static AdCtrlManager getInstance() {
        return AdCtrlHolder.INSTANCE;
    }

    private static class AdCtrlHolder {
        private static final AdCtrlManager INSTANCE = new AdCtrlManager();
    }

    /**
     * 从本地队列获取一个ad
     *
     * @param type     类型已小写
     * @param rootKey 规则匹配的顶级key;
     */
    public AdAdapter getAdAdapter(String type, String rootKey) {
        if (AppInitializer.getInstance().isAdDelayed()) {
            if (Logger.isDebug())
                Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_isDelay:" + type);
            return null;
        }
        //处于禁止展示页面等黑白名单
        boolean isAdCtrl = RuleMatcher.isCtrlPage(type, rootKey,null);
        if (isAdCtrl) {
            if (Logger.isDebug())
                Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_AdCtrl:" + type);
            return null;
        }

        // The native type bypasses the placement condition check.
        if (!"native".equals(type) && !ConditionRuleChecker.getInstance().isAllowedForPlacement(type, rootKey)) {
            if (Logger.isDebug())
                Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_AdMutex:" + type);
            return null;
        }

        AdAdapter adAdapter = selectAdapter(type, rootKey);

        return adAdapter;

    }

    /**
     * Order: platform ads if canShowAd allows, then the self ad if canShowSelfAd allows. If
     * platform ads were not allowed at first, they are searched anyway after the self ad turns out
     * not ready. When platform ads were allowed but none was ready, and the self ad is not ready
     * either, the result is null with no second platform search.
     */
    public AdAdapter selectAdapter(String type, String rootKey) {
        AdAdapter adAdapter = null;
        int typeHash = type.hashCode();

        boolean isPlatformReady = AdConfig2.getInstance().canShowAd(type, rootKey);
        if (isPlatformReady) {
            adAdapter = findPlatformAdapter(type, rootKey);
            if (adAdapter != null) {
                return adAdapter;
            }
        }


        if (AdConfig2.getInstance().canShowSelfAd(type, rootKey)) {

            SparseArray<AdAdapter> factory = AdManager.getInstance().adaptersByType.get(typeHash);
            if (factory != null) {
                // The self ad's adapter sits in the type's adapter table under the fixed
                // fineAdBoostHash key.
                adAdapter = factory.get(AdSdkAvailability.fineAdBoostHash);
                if (Logger.isDebug())
                    Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Self Ad:" + type);
                if (adAdapter != null && isAdapterReady(adAdapter.getAdBase(), adAdapter, type)) {
                    if (Logger.isDebug())
                        Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Self Ad: is ready!!!!" + type);
                    return adAdapter;
                }
            }
            if (!isPlatformReady) {
                if (Logger.isDebug())
                    Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Self Ad is not filled, do paltform ads: " + type);
                return findPlatformAdapter(type, rootKey);
            }
        }
        adAdapter = null;
        if (Logger.isDebug())
            Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_no able ad!!!!" + type);
        return adAdapter;
    }

    private AdAdapter findPlatformAdapter(String type, String rootKey) {
        int typeHash = type.hashCode();
        if (SparseArrayUtil.containsKey(AdConfig2.getInstance().placementsByType, typeHash)
                && SparseArrayUtil.containsKey(AdManager.getInstance().adaptersByType, typeHash)) {

            SparseArray<AdAdapter> factory = AdManager.getInstance().adaptersByType.get(typeHash);
            ArrayList<AdItem> cachedAds;
            // A copy is sorted so the order of the configured placements list is not changed.
            cachedAds = new ArrayList<>(7);
            //平台广告
            cachedAds.addAll(AdConfig2.getInstance().placementsByType.get(typeHash));
            Collections.sort(cachedAds, AdCacheManager.getInstance().sortComparator);
            AdAdapter adAdapter;
            // The first item in ranked order that has impressions left, is not excluded by
            // ListExclusionChecker, and has a matching, ready adapter wins.
            for (int i = 0, size = cachedAds.size(); i < size; i++) {
                AdItem ad = cachedAds.get(i);
                boolean isMaxShow = ad.current_impressions.max_impressions <= ad.current_impressions.had_impressions;
                if (isMaxShow) {
                    if (Logger.isDebug())
                        Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_isMaxShow: true_name: " + ad.name
                                + "_type: " + ad.type);
                    continue;
                }
                if (!ListExclusionChecker.getInstance().isNotListed(type, rootKey, ad.name)) {
                    continue;
                }
                // Adapters are found inside the type's table by the key AdManager.getAdKey derives
                // from the item.
                adAdapter = factory.get(AdManager.getInstance().getAdKey(ad));
                if (adAdapter != null) {
                    // Same three-network exemption from the isSameOne match as in
                    // AdCacheManager.classifyAds.
                    boolean needCheck = "unityads".equals(ad.name) || ("video".equals(ad.type) && "ironsrc".equals(ad.name))
                            || ("vungle".equals(ad.name));
                    if (!needCheck && !ad.isSameOne(adAdapter.getAdBase()))
                        continue;
                    if (isAdapterReady(ad, adAdapter, type)) {
                        if (Logger.isDebug())
                            Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_Platform Ad: " + type + "_" + ad.name + " is ready !!!!");
                        // The chosen item becomes the adapter's ad before the adapter is returned.
                        adAdapter.setAdBase(ad);
                        return adAdapter;
                    }
                } else {
                    if (Logger.isDebug())
                        Logger.logInfo("NGAds_AdCtrlManager_getAdAdapter_adAdapter is null: _name: " + ad.name
                                + "_type: " + ad.type + "_adid: " + ad.adId);
                }
            }
        }
        return null;
    }

    /**
     * 核实管理数据-不含网络检测
     *
     * @param rootKey   根节点
     * @param needReset 是否累计计数
     * @return 是否拦截展示
     */
    public boolean checkAdRule(final String type, final String rootKey, boolean needReset) {
        //总是以type+rootKey为根；查找规则信息
        int matchedIndex = RuleMatcher.indexOfBestRule(AdConfig2.getInstance().frequencyRules, type, rootKey,null);
        // A rule whose expression contains page_in registers type_rootKey in pageInKeys.
        // PageRuleManager then counts shows under that page key instead of the plain type.
        if (matchedIndex != -1) { //规则处理,-1表示未匹配
            AdRule rule = AdConfig2.getInstance().frequencyRules.get(matchedIndex);
            if (!TextUtils.isEmpty(rule.expression) && rule.expression.contains("page_in")) {
                //展示频次控制类型
                PageRuleManager.getInstance().pageInKeys.add(type + "_" + rootKey);
            }
            return PageRuleManager.getInstance().checkPageRange(rule.value, type, rootKey, needReset);
        } else {//规则未匹配
            return false;
        }
    }


    /**
     * True while the last load of this type is within the configured gap. The type's own gap is
     * used, else the default one, else 0, which makes the result always false. A missing timestamp
     * falls back to PluginConfig.updateTime. Example: a gap of "30" becomes 30000 ms, so a load 10
     * s ago gives true. Future timestamps give false because deltaTime must be positive. A
     * non-numeric gap makes parseInt throw NumberFormatException.
     */
    public boolean isIntervalActive(String type, String rootKey) {
        long lastTimeStamp = 0;
        if (AdConfig2.getInstance().adLoadedTimes.containsKey(type)) {
            lastTimeStamp = AdConfig2.getInstance().adLoadedTimes.get(type);
        }
        if (lastTimeStamp == 0)
            lastTimeStamp = PluginConfig.updateTime;
        int interval = 0;
        if (AdConfig2.getInstance().adGaps.containsKey(type)) {
            interval = Integer.parseInt(AdConfig2.getInstance().adGaps.get(type));
        } else if (AdConfig2.getInstance().adGaps.containsKey("default")) {
            interval = Integer.parseInt(AdConfig2.getInstance().adGaps.get("default"));
        }
        interval *= 1000;

        long deltaTime = System.currentTimeMillis() - lastTimeStamp;

        return deltaTime > 0 && deltaTime < interval;
    }

    public void resetRule(final String type, final String rootKey) {
        PageRuleManager.getInstance().resetCounters(type, rootKey);
    }

    /**
     * 与此函数 isInitAllowed 区分：互斥 相对于 广告上限
     */
    public boolean isNotMutexed(final String type, final String rootKey, String condition) {
        // Returns the negation: true when the condition rule does not match.
        return !ConditionRuleChecker.getInstance().matchesRule(type, rootKey, condition);
    }

    public boolean isInitAllowed(final String type, final String rootKey) {
        return AdBlacklistChecker.getInstance().isNotBlocked(type, rootKey);
    }

    public boolean checkFrequency(String type, String name, String adId) {
        return PairBlacklistChecker.getInstance().isNotBlocked(type, name, adId);
    }

    /**
     * 仅仅做核实参数是否达标，不含广告是否porload等状态检测；
     */
    public boolean isAdapterReady(AdBase adBase, AdAdapter adAdapter, String type) {
        if (adAdapter != null && adAdapter.getAdBase() != null) {
            return AdTimeOutHelper.getInstance().isAdEffective(adBase, adAdapter, type);
        }
        if (Logger.isDebug())
            Logger.logInfo("NGAds_AdCtrlManager_isReady false! adAdapter is null or ad data is null");
        return false;
    }

}

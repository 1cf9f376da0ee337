/*
 * Picks which configured ads of a type should start preloading next. getAbleAds drives the flow:
 * classifyAds splits the type's ads into loading, loaded and failed lists from the adapters
 * AdManager holds, and fbidding ads are dropped from the first two. getMaxFillCount then gives the
 * number of free slots, and collectCacheable filters the candidates. The survivors are sorted with
 * sortComparator and cut to one per network name. When slots are free, up to that many ads are
 * returned; when none are, only a single ad that outscores every loaded ad is returned. The failed
 * list belongs to the caller and carries over between calls until each entry's one-minute expiry.
 */
package com.prirara.lib.nads.config;

import android.text.TextUtils;
import android.util.SparseArray;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.PriorityComparator;
import com.prirara.lib.nads.util.SparseArrayUtil;
import com.tapjoy.Tapjoy;
import com.vungle.warren.Vungle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AdCacheManager {

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        return AdCacheHolder.INSTANCE;
    }

    /**
     * Shared with AdCtrlManager.findPlatformAdapter, so preloading and showing rank ads with the
     * same comparator.
     */
    public PriorityComparator sortComparator = new PriorityComparator();


    /**
     * Holder idiom: INSTANCE is built by class initialization on the first getInstance call, not
     * when AdCacheManager itself loads.
     */
    private static class AdCacheHolder {
        private static final AdCacheManager INSTANCE = new AdCacheManager();
    }

    /**
     * Returns null when type is empty, the type has no placements, no candidate qualifies, or the
     * cache is full and no candidate outscores the loaded ads. errorAds is changed in place:
     * timed-out loads are added and failures older than a minute are removed. When it is null, a
     * throwaway list is used instead.
     */
    public List<AdItem> getAbleAds(String type, List<AdBase> errorAds) {

        if (TextUtils.isEmpty(type)) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCacheManager_ableAds_allAdDatas adType is empty!!!");
            }
            return null;
        }
        // placementsByType, maxFilledByType and AdManager.adaptersByType are all keyed by the type
        // string's hashCode.
        int typeHash = type.hashCode();
        if (AdConfig2.getInstance().placementsByType != null
                && SparseArrayUtil.containsKey(AdConfig2.getInstance().placementsByType, typeHash)) {

            ArrayList<AdItem> adItemList = AdConfig2.getInstance().placementsByType.get(typeHash);
            if (adItemList == null || adItemList.isEmpty()) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCacheManager_ableAds_" + type + " ads are null!");
                }
                return null;
            }

            ArrayList<AdBase> onLoadingList = new ArrayList<>(4);
            ArrayList<AdBase> successLoadList = new ArrayList<>(4);
            if (errorAds == null) {
                errorAds = new ArrayList<>(4);
            }
            // sort the current ads into loading, loaded and failed lists
            classifyAds(type, adItemList, onLoadingList, successLoadList, errorAds);
            // fbidding ads are taken out so they don't count toward cacheSize. Example: maxFill 2,
            // one fbidding ad loading and one normal ad loaded gives cacheSize 1, so one slot is
            // free.
            ArrayList<AdBase> onFids = null;
            for (AdBase ad : onLoadingList) {
                if (isFbidding(ad)) {
                    if (onFids == null)
                        onFids = new ArrayList<>(1);
                    onFids.add(ad);
                }
            }
            if (onFids != null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCacheManager_getAbleAds_remove all fbid ads from onLoadingAds");
                }
                onLoadingList.removeAll(onFids);
                // Reset so the loaded-list pass starts with its own list and does not remove the
                // loading-list matches a second time.
                onFids = null;
            }
            for (AdBase ad : successLoadList) {
                if (isFbidding(ad)) {
                    if (onFids == null)
                        onFids = new ArrayList<>(1);
                    onFids.add(ad);
                }
            }
            if (onFids != null) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCacheManager_getAbleAds_remove all fbid ads from successAds");
                }
                successLoadList.removeAll(onFids);
            }

            int maxFill = getMaxFillCount(type);
            int allSize = adItemList.size();
            int cacheSize = onLoadingList.size() + successLoadList.size();
            int failSize = errorAds.size();
            // Example: maxFill 2 with 1 loading and 2 loaded gives -1, which is clamped to 0 below
            // and selects the replace-only branch.
            int needCacheNum = maxFill - cacheSize;
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCacheManager_ableAds_Max_Filled\uff1a" + maxFill + "_needCacheNum: " + needCacheNum
                        + "_type: " + type + "_allSize: " + allSize + "_cacheSize: " + cacheSize + "_successSize: "
                        + successLoadList.size() + "_failSize: " + failSize);
            }
            if (needCacheNum <= 0) {
                needCacheNum = 0;
            }
            // leave out ads that are already loading, loaded or failed
            ArrayList<AdItem> canCacheAds = collectCacheable(type, adItemList, onLoadingList, successLoadList, errorAds);
            int len = canCacheAds.size();

            if (len < 1) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCacheManager_getAbleAds_adType: " + type + "_canCacheSize: " + len);
                }
                return null;
            }
            // Sorting comes before the name dedupe so that the entry kept for each network is its
            // earliest one in sorted order.
            Collections.sort(canCacheAds, sortComparator);
            if (len > 1) {
                ArrayList<AdItem> removeAds = new ArrayList<>(3);
                for (int i = 0; i < len; i++) {
                    AdItem possAd = canCacheAds.get(i);
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCacheManager_getAbleAds_canCacheAds_sort -> " + possAd.name
                                + "_" + possAd.type + "_" + possAd.adId);
                    }
                    // Example: sorted [admob A, facebook, admob B] removes admob B and keeps admob
                    // A and facebook.
                    for (int j = i + 1; j < len; j++) {
                        // keep only the best ranked ad of each network
                        AdItem temp = canCacheAds.get(j);
                        if (possAd.name.equals(temp.name)) {
                            removeAds.add(temp);
                        }
                    }
                }
                canCacheAds.removeAll(removeAds);
            }
            if (needCacheNum == 0) { // cache is full: only an ad scoring above the loaded ones may replace one
                ArrayList<AdItem> smallAds;
                double successMaxScore = 0d;
                // successMaxScore starts at 0, so with no loaded ads any candidate with a positive
                // combined score survives the filter below.
                for (Iterator<AdBase> iterator = successLoadList.iterator(); iterator.hasNext(); ) {
                    // The cast holds because classifyAds only adds items taken from the
                    // List<AdItem> it is given.
                    AdItem possAd = (AdItem) iterator.next();
                    double success_score = possAd.current_priority * 10000 + possAd.score;
                    if (success_score > successMaxScore)
                        successMaxScore = success_score;
                }
                smallAds = new ArrayList<>(3);
                for (AdItem possAd : canCacheAds) {
                    double adScore = possAd.current_priority * 10000 + possAd.score;
                    // Example: a loaded ad with priority 2 and score 50 gives 20050, and a
                    // candidate with priority 1 and score 900 gives 10900, which is dropped. Ties
                    // are dropped as well.
                    if (successMaxScore >= adScore) {
                        smallAds.add(possAd);
                    }
                }
                canCacheAds.removeAll(smallAds);
                len = canCacheAds.size();
                if (len > 0) {
                    // Only the top remaining candidate is returned, as a subList view of
                    // canCacheAds.
                    List<AdItem> DestAds = canCacheAds.subList(0, 1);
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCacheManager_getAbleAds_hasLarger score than the succsee maxscore: "
                                + successMaxScore + "_" + DestAds.get(0).name + "_" + DestAds.get(0).adId + "_"
                                + DestAds.get(0).type);
                    }
                    return DestAds;
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCacheManager_getAbleAds_has not larger score than the succsee maxscore: " + successMaxScore);
                    }
                }
            } else if (needCacheNum > 0 && canCacheAds.size() > needCacheNum) {
                // Example: needCacheNum 1 with 3 candidates returns a view of just the first (best
                // sorted) one.
                List<AdItem> destAds = canCacheAds.subList(0, needCacheNum);
                return destAds;
            } else if (needCacheNum > 0 && canCacheAds.size() <= needCacheNum) {
                return canCacheAds;
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCacheManager_ableAds_allAdDatas is null or has not " + type);
            }
        }
        // Also reached from the full-cache branch when no candidate beats the loaded ads.
        return null;
    }

    /**
     * Returns the ads that may be cached now.
     */
    private ArrayList<AdItem> collectCacheable(String type, ArrayList<AdItem> cachedAds, ArrayList<AdBase> onLoadingAds,
                                               ArrayList<AdBase> successLoadingAds, List<AdBase> failAds) {
        // An ad qualifies only if all of these hold: its SDK is ready, it is not fbidding,
        // isInitAllowed and checkFrequency both allow it, it has impressions left, and its
        // condition matches the type. It must also be in none of the three lists, and no ad with
        // the same network name may be loading. Each qualifying ad gets current_priority resolved
        // for this type.
        ArrayList<AdItem> possList = new ArrayList<>(2);
        AdItem ad;
        for (int i = 0, size = cachedAds.size(); i < size; i++) {
            ad = cachedAds.get(i);
            // A false result also makes checkSdkReady call AdManager.mutexShow for the ad.
            if (!checkSdkReady(ad)) continue;

            if (isFbidding(ad))
                continue;

            boolean initAllowed = AdCtrlManager.getInstance().isInitAllowed(ad.type, ad.name);
            boolean allowPreload = AdCtrlManager.getInstance().checkFrequency(ad.type, ad.name,ad.adId);
            int max_show = ad.current_impressions.max_impressions;
            int had_show = ad.current_impressions.had_impressions;
            // Example: max_impressions 3 with had_impressions 3 gives false, and the ad is
            // skipped.
            boolean isNoShow = (max_show > had_show);
            boolean inScope = RuleMatcher.matchesAdType(ad.condition, type);
            if (initAllowed && allowPreload && inScope && isNoShow
                    && !containsAd(onLoadingAds, ad)
                    && !containsAd(successLoadingAds, ad)
                    && !containsAd(failAds, ad)) {

                boolean cacheable = true;
                AdBase loadAd;
                for (int i1 = 0, size1 = onLoadingAds.size(); i1 < size1; i1++) {
                    loadAd = onLoadingAds.get(i1);
                    if (ad.name.equals(loadAd.name)) {
                        cacheable = false;
                        break;
                    }
                }
                if (cacheable) {
                    // Writes to the shared AdItem; getAbleAds sorts on current_priority
                    // afterwards, so it must be set here first.
                    ad.current_priority = ValueRuleResolver.getInstance().resolveValue(type, ad.priorityList);
                    possList.add(ad);
                }
            }


        }
        return possList;
    }

    /**
     * Only the vungle and tapjoy networks are checked; every other name returns true. An unready
     * SDK is passed to AdManager.mutexShow before the method returns false.
     */
    private boolean checkSdkReady(AdItem ad) {

        if ("vungle".equals(ad.name) && !Vungle.isInitialized()) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCacheManager_getCanCacheAds: Vungle is not Initialized!!!");
            }
            AdManager.getInstance().mutexShow(ad);
            return false;
        } else if ("tapjoy".equals(ad.name) && !Tapjoy.isConnected()) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdCacheManager_getCanCacheAds: Tapjoy is not Initialized!!!");
            }
            AdManager.getInstance().mutexShow(ad);
            return false;
        }

        return true;
    }

    /**
     * Sorts the ads of a type into the loading, loaded and failed lists.
     * The loading and loaded lists are cleared first; failed ads are dropped once their failure is over a minute old.
     */
    public void classifyAds(String type, final List<AdItem> allAds,
                            List<AdBase> onLoadingAds,
                            List<AdBase> successLoadingAds,
                            List<AdBase> failAds) {

        if (allAds == null || allAds.isEmpty()) {
            return;
        }
        // When the type has no adapters, the method returns before clearing, so the caller's lists
        // keep their prior contents.
        SparseArray<AdAdapter> factory = AdManager.getInstance().adaptersByType.get(type.hashCode());
        if (SparseArrayUtil.isEmpty(factory)) {
            return;
        }

        // failAds is not cleared; it accumulates across calls and is only pruned by the expiry
        // loop below.
        onLoadingAds.clear();
        successLoadingAds.clear();
        AdItem ctrlAd;
        AdAdapter adapter;
        for (int i = 0, size = allAds.size(); i < size; i++) {
            ctrlAd = allAds.get(i);
            adapter = AdManager.getInstance().getCachedAdapter(ctrlAd);
            if (adapter == null) continue;
            // For unityads, ironsrc video and vungle, the adapter's current AdBase is not compared
            // with the item, so any item of those networks matches the cached adapter.
            boolean needCheck = "unityads".equals(ctrlAd.name) || ("video".equals(ctrlAd.type) && "ironsrc".equals(ctrlAd.name))
                    || ("vungle".equals(ctrlAd.name));
            if (!needCheck && !ctrlAd.isSameOne(adapter.getAdBase()))
                continue;

            // An adapter whose type is fbidding never counts as ready.
            boolean ready = !"fbidding".equals(adapter.getType())
                    && AdCtrlManager.getInstance().isAdapterReady(ctrlAd,adapter, type);
            boolean not_max_shown = ctrlAd.current_impressions.max_impressions > ctrlAd.current_impressions.had_impressions;
            boolean exist_ad_base = (adapter.getAdBase() != null);
            // A loading, not-ready ad stays "loading" while under 30000 ms, or always if its
            // adapter is fbidding. Past that it is moved to failAds.
            if (adapter.isLoading && !ready) {
                if ("fbidding".equals(adapter.getType()) ||
                        !adapter.isLoadTimedOut(ctrlAd.adId, 1000 * 30)) {
                    if (!containsAd(onLoadingAds, ctrlAd)) {
                        onLoadingAds.add(ctrlAd);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdCacheManager_isLoadingTimeOut: " + ctrlAd.type + "_"
                                + ctrlAd.name + "_" + ctrlAd.adId);
                    }
                    failAds.add(ctrlAd);
                }
            } else if (exist_ad_base && ready && not_max_shown) {
                if (!containsAd(successLoadingAds, ctrlAd)) {
                    successLoadingAds.add(ctrlAd);
                }
            }
        }

        List<AdBase> removeFailed = null;
        AdBase ad;
        for (int i = 0, size = failAds.size(); i < size; i++) {
            ad = failAds.get(i);
            adapter = AdManager.getInstance().getCachedAdapter(ad);
            // Failures older than 60000 ms expire and lastLoadFailedTime is reset to 0. An entry
            // whose time is already 0 expires on the first pass, since now minus 0 exceeds a
            // minute.
            if (System.currentTimeMillis() - ad.lastLoadFailedTime > 60000L) {
                if (removeFailed == null) {
                    removeFailed = new ArrayList<>();
                }
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_AdCacheManager_isFailedTimeOut: " + ad.type + "_" + ad.name + "_" + ad.adId
                            + "_lastLoadFailedTime: " + ad.lastLoadFailedTime);
                }
                ad.lastLoadFailedTime = 0;
                removeFailed.add(ad);
            }
        }
        if (removeFailed != null) {
            // Removal happens after the loop so failAds is not changed while it is being indexed.
            failAds.removeAll(removeFailed);
        }

    }

    /**
     * Matches by identity first, otherwise by equal type, name and adId. Null entries are skipped,
     * and a null container or ad gives false.
     */
    public boolean containsAd(List<AdBase> container, AdBase ad) {
        if (container == null || ad == null)
            return false;
        AdBase temp;
        for (int i = 0, size = container.size(); i < size; i++) {
            temp = container.get(i);
            if (temp == ad)
                return true;
            if (temp == null || !ad.type.equals(temp.type) || !ad.name.equals(temp.name) || !ad.adId.equals(temp.adId)) {
                continue;
            }
            return true;
        }
        return false;
    }


    /**
     * Maximum number of cached ads for a type, 2 by default.
     */
    private int getMaxFillCount(String rootKey) {
        // Example: a type with no entry in maxFilledByType, or an empty key, yields the default of
        // 2.
        if (TextUtils.isEmpty(rootKey)) {
            return 2;
        }
        int hash = rootKey.hashCode();
        // indexOfKey returns a negative value when the hash is absent.
        if (AdConfig2.getInstance().maxFilledByType.indexOfKey(hash) > -1) {
            return AdConfig2.getInstance().maxFilledByType.get(hash);
        }
        return 2;
    }

    /**
     * Checks the ad's network name; classifyAds checks the adapter's getType() instead.
     */
    private boolean isFbidding(AdBase ad) {
        return "fbidding".equals(ad.name);
    }

}

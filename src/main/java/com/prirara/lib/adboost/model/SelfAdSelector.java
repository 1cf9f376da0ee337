/*
 * Chooses which cached self ad to show, reading the static collections of SelfAdCache.
 * getAdsByType copies the list for a type, or the "default" list. filterEligible then drops ads
 * that fail their rules, are finished or exceed follow-task limits, and returns clones. Most
 * pickers draw one ad at random with probability proportional to its weight. Interstitial and
 * native ads are chosen one call ahead: cacheAd stores a pick and starts caching its image, and
 * pickAd hands that pick out, rechecks it and stores the next one.
 */
package com.prirara.lib.adboost.model;

import android.text.TextUtils;

import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.TaskManager;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class SelfAdSelector {

    /**
     * Checks run in order and the first failure returns false: device allowance, ad delay,
     * control-page rule, AdConfig2 availability, then whether any eligible ad of this type exists.
     */
    public static boolean canShowSelfAd(String ADTYPE, String adControlKey) {
        if (!DeviceUtil.isAllowed()) {
            return false;
        }
        if (AppInitializer.getInstance().isAdDelayed()) {
            return false;
        }
        if (RuleMatcher.isCtrlPage(ADTYPE, adControlKey, null)) {
            return false;
        }

        boolean show = AdConfig2.getInstance().isAdAvailable(ADTYPE, adControlKey);
        if (!show) {
            Logger.logAd("adboost", ADTYPE, adControlKey, "can't show self Ad");
            return false;
        }
        boolean hasSelfAd = hasSelfAd(ADTYPE);
        if (!hasSelfAd) {
            Logger.logAd("adboost", ADTYPE, adControlKey, "has no selfAd data by type!");
            return false;
        }
        Logger.logAd("adboost", ADTYPE, adControlKey, "hasSelfAd=" + true);
        return true;
    }

    /**
     * if has self ad
     */
    public static boolean hasSelfAd(String ADTYPE) {
        // Uses the filtered list, so a type whose ads are all finished or ineligible counts as
        // having none.
        ArrayList<SelfAdData> adsList = getAdsByType(ADTYPE);
        return adsList != null && adsList.size() > 0;
    }

    public static ArrayList<SelfAdData> getAdsByType(String ADTYPE) {
        // The cached list is copied so filtering never alters SelfAdCache.adsByType; an exact type
        // key is preferred over "default".
        ArrayList<SelfAdData> srcList = new ArrayList<>();
        if (SelfAdCache.adsByType.containsKey(ADTYPE)) {
            srcList.addAll(SelfAdCache.adsByType.get(ADTYPE));
        } else if (SelfAdCache.adsByType.containsKey("default")) {
            srcList.addAll(SelfAdCache.adsByType.get("default"));
        }
        return filterEligible(srcList, ADTYPE);
    }

    /**
     * For interstitial and native, returns the ad stored by cacheAd if it still passes isEligible
     * and its image is ready (the "l" image for native); otherwise it draws again from eligible
     * ads that have images. A cached null comes back as null. If nothing was ever cached for the
     * type, it returns null and caches nothing. Other types are drawn directly.
     */
    public static SelfAdData pickAd(String ADTYPE) {
        SelfAdData data = null;
        if ("interstitial".equals(ADTYPE) || "native".equals(ADTYPE)) {
            if (SelfAdCache.cachedAds.containsKey(ADTYPE)) {
                data = SelfAdCache.cachedAds.get(ADTYPE);
                boolean doInvalid = false;
                if (data != null) {
                    // Eligibility is checked with hasCross false, so the pub_account region match
                    // is not applied here.
                    if (!isEligible(data, ADTYPE, false)) {
                        doInvalid = true;
                    }
                    if ("interstitial".equals(ADTYPE)) {
                        if (!data.hasImageExists()) {
                            doInvalid = true;
                        }
                    }
                    if ("native".equals(ADTYPE)) {
                        if (!data.hasImageExists("l")) {
                            doInvalid = true;
                        }
                    }
                }
                if (doInvalid) {
                    List<SelfAdData> availableList = getAdsByType(ADTYPE);//已经展示和点击过的SelfAd会被过滤掉
                    availableList = filterByImage(availableList, ADTYPE);
                    SelfAdData pick = pickWeighted(availableList, ADTYPE);
                    // A null pick keeps a cached ad that only lacks its image (pages show it
                    // without one); one that is no longer eligible is not returned.
                    if (pick != null) {
                        data = pick;
                    } else if (!isEligible(data, ADTYPE, false)) {
                        data = null;
                    }
                }
                // Runs on every interstitial or native call that found a cache entry, so each
                // returned ad is followed by a fresh cached pick whose image starts caching.
                cacheAd(ADTYPE);
            }
        } else {
            data = pickWeighted(getAdsByType(ADTYPE), ADTYPE);
        }
        return data;
    }

    /**
     * Any other ad type gets an empty list, since only these two branches add anything.
     */
    private static List<SelfAdData> filterByImage(List<SelfAdData> selfAdDataList, String ADTYPE) {
        List<SelfAdData> arrayList = new ArrayList<>();
        for (SelfAdData adData : selfAdDataList) {
            if ("interstitial".equals(ADTYPE)) {
                if (adData.hasImageExists()) {
                    arrayList.add(adData);
                }
            }
            if ("native".equals(ADTYPE)) {
                if (adData.hasImageExists("l")) {
                    arrayList.add(adData);
                }
            }
        }
        return arrayList;
    }

    /**
     * cache native/interstitial ad
     */
    public static void cacheAd(String ADTYPE) {
        // The pick is stored even when null, which keeps the key present so pickAd goes on taking
        // the cache path.
        SelfAdData pick = pickWeighted(getAdsByType(ADTYPE), ADTYPE);
        if (pick != null) {
            pick.cacheImage();
        }
        SelfAdCache.cachedAds.put(ADTYPE, pick);
    }

    private static SelfAdData pickWeighted(List<SelfAdData> adsList, String adType) {
        if (adsList == null || adsList.size() == 0) {
            return null;
        }
        // Example: weights 5, 3 and 2 total 10; a draw of 6 is not below 5 but is below 8, so the
        // second ad wins. Draws 0–4 pick the first and 8–9 the third.
        int grandTotal = 0;
        for (SelfAdData adData : adsList) {
            grandTotal += adData.weight;
        }
        // A total of zero or less yields null.
        if (grandTotal <= 0) {
            return null;
        }
        int indexWeight = new Random().nextInt(grandTotal);
        int k = 0;
        for (SelfAdData adData : adsList) {
            k += adData.weight;
            if (indexWeight < k) {
                return adData;
            }
        }
        return null;
    }

    /**
     * Returns clones of the ads that pass isEligible, in input order, with extra limits on follow
     * tasks. pageHasShown comes from RuleMatcher.isCrossFiltered for the type and turns on the
     * region check in isEligible.
     */
    private static ArrayList<SelfAdData> filterEligible(List<SelfAdData> availCopy, String type) {
        ArrayList<SelfAdData> availableAds = new ArrayList<>();
        if (availCopy == null || availCopy.size() == 0) {
            return availableAds;
        }
        boolean pageHasShown = RuleMatcher.isCrossFiltered(type);
        availableAds.addAll(availCopy);
        HashMap<String, Integer> followMap = new HashMap<>();//统一渠道已经点击过的任务数量
        ArrayList<String> feaList = new ArrayList<>();
        // Current time in seconds; followTaskInterval below is this minus the stored last click
        // time for the feature.
        long curTime = System.currentTimeMillis() / 1000;
        int size = availableAds.size();
        if (size > 0) {
            ArrayList<SelfAdData> singleList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                SelfAdData data = availableAds.get(i);
                boolean eligiable = isEligible(data, type, pageHasShown);
                if (eligiable) {
                    if ("follow".equals(data.tasktype)) {//判断follow类型
                        boolean hasSameTask = false;
                        // A follow task already accepted with the same non-empty socialid and
                        // feature makes this one a duplicate.
                        for (SelfAdData temp : singleList) {//1.判断任务栏里面是否有多次重复同一渠道的任务
                            if ("follow".equals(temp.tasktype) && !TextUtils.isEmpty(temp.socialid) && temp.socialid.equals(data.socialid)
                                    && !TextUtils.isEmpty(temp.feature) && temp.feature.equals(data.feature)) {
                                hasSameTask = true;
                                break;
                            }
                        }
                        // Follow tasks survive only for the "offer" type and need a feature plus a
                        // socialid or a pageid; && binds tighter than ||, so only both ids empty
                        // rejects.
                        if (hasSameTask || !"offer".equals(type) || TextUtils.isEmpty(data.feature)
                                || TextUtils.isEmpty(data.socialid) && TextUtils.isEmpty(data.pageid)) {
                            continue;
                        }
                        long lastClickTime = AppInitializer.prefs.getLong("last_click_time_" + data.feature);//当前渠道任务上次点击时间,没有就是0
                        long followTaskInterval = 0;
                        int taskInterval = 0;
                        // The interval is looked up for the feature first, then under "default",
                        // then falls back to AdConfig2.followtaskInterval.
                        if (AdConfig2.getInstance().followtaskTimeMap.containsKey(data.feature)) {
                            taskInterval = AdConfig2.getInstance().followtaskTimeMap.get(data.feature);
                        } else if (AdConfig2.getInstance().followtaskTimeMap.containsKey("default")) {
                            taskInterval = AdConfig2.getInstance().followtaskTimeMap.get("default");
                        } else {
                            taskInterval = AdConfig2.getInstance().followtaskInterval;
                        }
                        int maxCount = 0;
                        // The count limit is looked up for the feature, then under "default"; a
                        // missing or non-positive value leaves maxCount 0, which means no limit.
                        if (AdConfig2.getInstance().followtaskCountMap.containsKey(data.feature)) {
                            maxCount = AdConfig2.getInstance().followtaskCountMap.get(data.feature) > 0 ?
                                    AdConfig2.getInstance().followtaskCountMap.get(data.feature) : 0;
                        } else if (AdConfig2.getInstance().followtaskCountMap.containsKey("default")) {
                            maxCount = AdConfig2.getInstance().followtaskCountMap.get("default") > 0 ?
                                    AdConfig2.getInstance().followtaskCountMap.get("default") : 0;
                        }
                        // countValue counts the follow tasks of this feature seen so far in this
                        // pass, this one included.
                        int countValue = 0;
                        if (!followMap.containsKey(data.feature)) {//当前渠道任务之前没有点击过
                            countValue = 1;//已经点击的次数是1
                        } else {
                            countValue = followMap.get(data.feature) + 1;
                        }
                        // Within the interval the feature gets one extra count, only once per pass
                        // because of feaList. Example: maxCount 2, last click 100 s ago, interval
                        // 3600: the first task gets 1 + 1 = 2 and stays, and the second gets 2 + 1
                        // = 3 and is skipped.
                        followTaskInterval = curTime - lastClickTime;
                        //当前渠道任务上次点击时间和当前时间是否在点击的间隔时间以内,并且统计渠道如果已经点击过了就不再调用countValue++
                        if (followTaskInterval < taskInterval && !feaList.contains(data.feature)) {
                            countValue += 1;//该渠道任务已经点击过次数
                            feaList.add(data.feature);
                        }
                        // Recorded before the limit check, so skipped tasks still raise the count
                        // for later ones.
                        followMap.put(data.feature, countValue);
                        if (maxCount > 0) {
                            if (countValue > maxCount) {
                                continue;
                            }
                        }
                    }
                    try {
                        // Clones keep callers' changes, such as the coin override in
                        // clickFollowTaskForFeature, off the cached objects; a failed clone is
                        // logged and the ad is dropped.
                        SelfAdData addedItem = (SelfAdData) data.clone();
                        singleList.add(addedItem);
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            }
            return singleList;
        }
        return null;
    }

    /**
     * @param data      广告数据
     * @param type      广告类型
     * @param hasCross  是否有跨渠道
     * @return true    广告符合条件
     */
    private static boolean isEligible(SelfAdData data, String type, boolean hasCross) {
        //过滤条件
        if (!RuleMatcher.matchesRuleSet(data.condition, type, null, null)) {
            // The ad's condition rule must match the type, and finished tasks are rejected before
            // any type-specific check.
            return false;
        }
        if (TaskManager.isTaskDone(data)) {
            return false;
        }
        // With cross filtering on and both values set, pub_account must equal
        // PluginConfig.geoRegionName.
        if (hasCross && !TextUtils.isEmpty(PluginConfig.geoRegionName) && !TextUtils.isEmpty(data.pub_account)) {
            if (!PluginConfig.geoRegionName.equals(data.pub_account)) {
                return false;
            }
        }
        if ("icon".equals(type)) {
            if (TextUtils.isEmpty(data.icon)) {
                return false;
            }
        }
        // Interstitials need an icon and a non-empty image list, and native ads need an "l" image.
        if ("interstitial".equals(type)) {
            if (TextUtils.isEmpty(data.icon)) {
                return false;
            }
            if (data.img == null) {
                return false;
            }
            if (data.img.size() == 0) {
                return false;
            }
        }
        if ("native".equals(type)) {
            if (!data.hasImageByType("l")) {
                return false;
            }
        }
        // "more" lists drop ads whose action is "more", and "offer" lists drop the actions "offer"
        // and "more".
        if ("more".equals(type) && type.equals(data.action)) {
            return false;
        }
        if ("offer".equals(type) && (type.equals(data.action) ||
                "more".equals(data.action))) {
            return false;
        }
        //排除本地存在的
        if ("install".equals(data.tasktype)) {
            // An install task whose pkgname is in PluginConfig.blockedKeys is rejected.
            if (PluginConfig.blockedKeys.contains(data.pkgname))
                return false;
        }
        return true;
    }

    // list all offer ads from SelfAdCache by tasktype(install/follow/all)
    public static List<SelfAdData> getOffersByType(int offerTaskType) {
        // Codes 1 and 2 select install and follow tasks by tasktype; any other value keeps all
        // eligible offers.
        String type = "all";
        switch (offerTaskType) {
            case 1:
                type = "install";
                break;
            case 2:
                type = "follow";
                break;
        }
        List<SelfAdData> offerList = getAdsByType("offer");
        List<SelfAdData> subList = new ArrayList<>();
        if (offerList != null && offerList.size() > 0) {
            for (SelfAdData data : offerList) {
                if (type.equals("all")) {
                    subList.add(data);
                } else if (type.equals(data.tasktype)) {
                    subList.add(data);
                }
            }
        }
        return subList;
    }

    /**
     * @param taskType 0.all
     *                 1.install
     *                 2.follow
     */
    public static SelfAdData pickOfferByFollow(int taskType) {
        // The same weighted draw as pickWeighted, run over getOffersByType; any exception is
        // logged and gives null.
        try {
            List<SelfAdData> adsList = getOffersByType(taskType);
            if (adsList == null || adsList.size() == 0) {
                return null;
            }
            int grandTotal = 0;
            for (SelfAdData adData : adsList) {
                grandTotal += adData.weight;
            }
            if (grandTotal <= 0) {
                return null;
            }
            int indexWeight = new Random().nextInt(grandTotal);
            int k = 0;
            for (SelfAdData adData : adsList) {
                k += adData.weight;
                if (indexWeight < k) {
                    return adData;
                }
            }
        } catch (Exception e) {
            Logger.logError("getOfferByFollow error", e);
        }
        return null;
    }

    public static boolean hasFollowTask() {
        try {
            // True as soon as at least one eligible offer has tasktype "follow".
            List<SelfAdData> offerList = getAdsByType("offer");
            List<SelfAdData> subList = new ArrayList<>();
            if (offerList != null && offerList.size() > 0) {
                for (SelfAdData data : offerList) {
                    if ("follow".equals(data.tasktype)) {
                        subList.add(data);
                    }
                }
            }
            if (subList.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError("hasFollowTask error", e);
        }
        return false;
    }

    public static boolean hasFollowTaskForFeature(String feature) {
        try {
            // Only eligible follow offers are matched; a null feature throws once any follow offer
            // exists, and that is logged and gives false.
            List<SelfAdData> offerList = getAdsByType("offer");
            List<SelfAdData> subList = new ArrayList<>();
            if (offerList != null && offerList.size() > 0) {
                for (SelfAdData data : offerList) {
                    if ("follow".equals(data.tasktype)) {
                        subList.add(data);
                    }
                }
            }
            for (SelfAdData data : subList) {
                if (feature.equals(data.feature)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.logError("hasFollowTaskForFeature error", e);
        }
        return false;
    }

    public static void clickFollowTaskForFeature(String feature, int coins) {
        try {
            List<SelfAdData> offerList = getAdsByType("offer");
            List<SelfAdData> subList = new ArrayList<>();
            if (offerList != null && offerList.size() > 0) {
                for (SelfAdData data : offerList) {
                    if ("follow".equals(data.tasktype)) {
                        subList.add(data);
                    }
                }
            }
            // Only the first follow offer with this feature is acted on.
            for (SelfAdData data : subList) {
                if (feature.equals(data.feature)) {
                    int tempCoins = data.coins;
                    // A positive coins value replaces the ad's own for the gotoAction call and is
                    // restored afterwards; zero or less keeps the ad's coins.
                    if (coins > 0) {
                        data.coins = coins;//使用传入的金币数量
                    }
                    AdActions.gotoAction(AppInitializer.application, data, "offer");
                    data.coins = tempCoins;
                    return;
                }
            }
        } catch (Exception e) {
            Logger.logError("clickFollowTaskForFeature error", e);
        }
    }

    public static SelfAdData pickPushAd() {
        // Copied so removals leave SelfAdCache.pushAds intact; the loop advances index only when
        // nothing was removed at it.
        ArrayList<SelfAdData> arrayList = new ArrayList<>(SelfAdCache.pushAds);
        //移除已经安装的
        for (int index = 0; index < arrayList.size(); ) {
            SelfAdData selfAdData = arrayList.get(index);
            if (PluginConfig.blockedKeys.contains(selfAdData.pkgname)) {
                arrayList.remove(index);
            } else {
                index++;
            }
        }
        if (arrayList.size() > 0) {
            int totalWeight = 0;
            for (SelfAdData selfAdData : arrayList) {
                totalWeight += selfAdData.weight;
            }
            if (totalWeight == 0) {
                return null;
            }
            int index = new Random().nextInt(totalWeight);
            int one = 0;
            for (SelfAdData selfAdData : arrayList) {
                one += selfAdData.weight;
                // one > index is the same cumulative test as in pickWeighted: with weights 4 and
                // 6, a draw of 5 selects the second ad.
                if (one > index) {
                    return selfAdData;
                }
            }
        }
        return null;
    }

    public static List<SelfAdData> pickEntryAds(String entry, int count) {
        // Shallow copy: the AdResponse objects and their ads lists are the shared ones, so the
        // removals below change SelfAdCache.entryList itself.
        ArrayList<AdResponse> entryCopy = new ArrayList<>(SelfAdCache.entryList);
        List<SelfAdData> selectList = new ArrayList<>();
        if (entryCopy.size() > 0) {
            for (int i = 0; i < entryCopy.size(); i++) {
                AdResponse response = entryCopy.get(i);
                if (response.ads == null) {
                    continue;
                }
                List<SelfAdData> adsList = response.ads;
                for (int j = 0; j < adsList.size(); ) {
                    SelfAdData adData = adsList.get(j);
                    if (adData == null) {
                        adsList.remove(j);
                    } else {
                        if (TaskManager.isTaskDone(adData)) {
                            adsList.remove(j);
                        } else {
                            j++;
                        }
                    }
                }
            }
            AdResponse adResponse = null;
            // An exact label match wins and ends the search; otherwise the last "default" entry
            // seen is used.
            for (AdResponse entryItem : entryCopy) {
                if (entryItem.label == null || !entryItem.label.equals(entry)) {
                    if (entryItem.label != null && entryItem.label.equals("default")) {
                        adResponse = new AdResponse();
                        adResponse.label = entryItem.label;
                        if (entryItem.ads != null) {
                            // The ads are copied so the draw-and-remove below leaves the cached
                            // list whole.
                            adResponse.ads = new ArrayList<>();
                            adResponse.ads.addAll(entryItem.ads);
                        }
                    }
                } else {
                    adResponse = new AdResponse();
                    adResponse.label = entryItem.label;
                    if (entryItem.ads != null) {
                        adResponse.ads = new ArrayList<>();
                        adResponse.ads.addAll(entryItem.ads);
                    }
                    break;
                }
            }
            // An empty entryList gives an empty list, no matching or default label gives null, and
            // a matched entry without ads gives null.
            if (adResponse != null) {
                if ((adResponse.ads == null || adResponse.ads.size() == 0)) {
                    return null;
                }
                // count is capped at the number of ads; a count of zero or less returns an empty
                // list.
                if (count > adResponse.ads.size()) {
                    count = adResponse.ads.size();
                }
                ArrayList<SelfAdData> selects = new ArrayList<>();
                // Each round draws by weight and removes the winner, so no ad is picked twice.
                // With weights 5, 3 and 2 and count 2, a first draw of 6 takes the weight-3 ad,
                // and the second draws from a total of 7 over the other two.
                for (int i = 0; i < count; i++) {
                    int totalWeight = 0;
                    for (SelfAdData data : adResponse.ads) {
                        totalWeight += data.weight;
                    }
                    if (totalWeight <= 0) {
                        return null;
                    }
                    int index = new Random().nextInt(totalWeight);
                    int one = 0;
                    for (int j = 0; j < adResponse.ads.size(); j++) {
                        SelfAdData adData = adResponse.ads.get(j);
                        one += adData.weight;
                        if (index < one) {
                            selects.add(adData);
                            adResponse.ads.remove(j);
                            break;
                        }
                    }
                }
                return selects;
            } else {
                return null;
            }
        } else {
            return selectList;
        }
    }
}

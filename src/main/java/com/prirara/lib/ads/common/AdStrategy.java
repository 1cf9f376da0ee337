/*
 * Keeps one shared ad strategy for the whole process and turns a JSON ad node into per-ad-type
 * rule lists, delay, gift and click policies, and AdData entries with resolved ids. loadAdStrategy
 * fills these maps and must run first, because every lookup below reads them; nothing here uses
 * locking. At show time getAdData bumps a per-type request counter, then tries the self ad or a
 * platform ad. The platform path takes the rule for the page, picks a layer by weight, and inside
 * the layer picks an entry by order slot, highest adapter price or weighted random. An entry is
 * accepted only when a live adapter with the same name and layer exists. getAdCandidates,
 * selectCustomAd and getAdLevelInfo read the same stored lists for listing, native custom picks
 * and level lookups.
 */
package com.prirara.lib.ads.common;

import android.text.TextUtils;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.adapter.AdAdapter;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.admob.AdMobNativeAdapter;
import com.prirara.lib.ads.facebook.BiddingManager;
import com.prirara.lib.ads.facebook.FacebookNativeManager;
import com.prirara.lib.ads.inmobi.InMobiAdSdk;
import com.prirara.lib.ads.model.AdConditionItem;
import com.prirara.lib.ads.model.AdCountItem;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AdExtraConfig;
import com.prirara.lib.ads.model.AdIdEntry;
import com.prirara.lib.ads.model.AdItemList;
import com.prirara.lib.ads.model.AdRuleItem;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.ads.model.CustomAdData;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RuleConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdStrategy {
    /**
     * Created eagerly, and the constructor is private, so getInstance always hands out this one
     * object and all state below is shared by every caller.
     */
    private static AdStrategy instance = new AdStrategy();
    /**
     * Maps an ad type to the AdData list built by buildAdDataList and, when adStrategyCtrl is not
     * 0, extended by the layer weights. Names are unique within one type's list; hasAdNamed scans
     * it.
     */
    public Map<String, List<AdData>> adDataMap = new HashMap();
    /**
     * Weight string "videoPart:interstitialPart" taken from the best gift rule's video field;
     * "3:1" gives video three chances in four in getRandomAdType.
     */
    private String adRatio;
    /**
     * Request counter per ad type, raised by getAdData for every position except "home". It is
     * used as a 1-based slot into order lists, so a count of 2 selects the second name.
     */
    private Map<String, Integer> orderCounts = new HashMap();
    /**
     * Base rules per ad type as stored by loadAdStrategy; selection falls back to these when no
     * layer rules apply.
     */
    private Map<String, List<RuleConfig>> baseList = new HashMap();
    /**
     * Compared against interstitialLimit and videoLimit; it is public and is not changed anywhere
     * in this class.
     */
    public int shownCount;
    /**
     * Counts from the gift rule's "before" field ("interstitial:2" sets 2); zero means no forced
     * type. They are not reset when a later gift rule leaves them out.
     */
    private int interstitialLimit;
    private int videoLimit;
    /**
     * Built and refilled by parseDelayConfig from the best delay rule; public, so readers see the
     * same instance across reloads.
     */
    public AdFrequencyPolicy delayConfig;
    /**
     * Set only the first time a best click rule is found; later loads leave the existing policy in
     * place.
     */
    private AdPolicy interstitialClick;
    private AdPolicy nativeClick;
    /**
     * Level rules feed getAdLevelInfo and setShowTimes; layer rules feed layered selection and
     * isLayerAvailable.
     */
    private Map<String, List<RuleConfig>> levelList = new HashMap();
    private Map<String, List<RuleConfig>> layerList = new HashMap();
    /**
     * Ids gathered from ad id strings by applyAdIdConfig while entries are built, then stored in
     * preferences by applyFixedConfig; only non-empty values are written.
     */
    private String mobvistaAppKey = "";
    private String mobvistaAppId = "";
    private String adColonyAppId = "";
    private String adColonyZoneIds = "";
    private String innerActiveAppId = "";
    /**
     * The "id" node of the ad config, keyed by ad type, then by ad name, holding "level:id" lists.
     */
    private JSONObject adIdsJson = new JSONObject();
    /**
     * The "layerid" node keyed like adIdsJson; each name maps to an array of conditional layer
     * objects with "layer" id lists and optional "price" maps.
     */
    private JSONObject layerIdsJson = new JSONObject();

    private AdStrategy() {
    }

    public static AdStrategy getInstance() {
        return instance;
    }

    /**
     * Decided only by the gift limits and shownCount. With interstitialLimit=2 and shownCount=1
     * the result is 1; once shownCount reaches 2 it falls through to the video limit, and then to
     * -1.
     */
    public int getForcedAdType() {

        // 1 = interstitial, 0 = video, -1 = none
        if (this.interstitialLimit > 0 && this.interstitialLimit > this.shownCount) {
            return 1;
        } else if (this.videoLimit > 0 && this.videoLimit > this.shownCount) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Applies the same forced-limit checks as getForcedAdType first, then falls back to a random
     * pick weighted by adRatio. Any ratio text that does not split into exactly two parts gives
     * -1.
     */
    public int getRandomAdType() {

        if (interstitialLimit > 0 && interstitialLimit > shownCount) {
            return 1;
        } else if (videoLimit > 0 && videoLimit > shownCount) {
            return 0;
        } else if (!TextUtils.isEmpty(adRatio)) {
            String[] ratios = adRatio.split(":");
            if (ratios.length == 2) {

                // Integer.parseInt throws on non-numeric parts and nothing here catches it, so the
                // exception reaches the caller.
                int video = Integer.parseInt(ratios[0]);
                int inter = Integer.parseInt(ratios[1]);

                // If both parts are at or below 0, no type is chosen. A part at or below 0 on one
                // side forces the other type.
                if (video <= 0 && inter <= 0) {
                    return -1;
                } else if (video <= 0) {
                    return 1;
                } else if (inter <= 0) {
                    return 0;
                }

                Random ran = new Random();
                // nextInt(inter + video) yields 0 to total-1, and draws below video select video.
                // For "3:1" draws 0, 1 and 2 give 0 and draw 3 gives 1.
                int total = ran.nextInt(inter + video);
                if (total >= video) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }

        return -1;
    }

    /**
     * Only "video" and "interstitial" are recognised. Any other type, an empty ratio, or a ratio
     * without exactly two parts gives false; a part at or below 0 disables that type.
     */
    public boolean isAdTypeEnabled(String adType) {
        if (!TextUtils.isEmpty(adRatio)) {
            String[] split = adRatio.split(":");
            if (split.length == 2) {
                int video = Integer.parseInt(split[0]);
                int inter = Integer.parseInt(split[1]);

                if ("video".equals(adType)) {
                    return video > 0;
                } else if ("interstitial".equals(adType)) {
                    return inter > 0;
                }
            }
        }

        return false;
    }

    // Parses "key:value" pairs separated by the given delimiter
    private HashMap<String, String> parseKeyValueMap(String line, String spliter) {
        // The result is a HashMap, so iteration follows hash order, not the order in the text.
        // Every weighted walk and cumulative draw below depends on that order.
        HashMap map = new HashMap();

        try {
            // String.split takes a regular expression; the "," and ":" delimiters used in this
            // class have no special meaning there.
            String[] items = line.split(spliter);
            for (String item : items) {
                // The split happens at the first colon only, so "a:b:c" gives key "a" with value
                // "b:c". Items without a colon, or with an empty key or value, are dropped, and a
                // later duplicate key overwrites an earlier one.
                int idx = item.indexOf(":");
                if (idx != -1) {
                    String key = item.substring(0, idx);
                    String value = item.substring(idx + 1);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        map.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("parse map error", e);
        }

        return map;
    }

    /**
     * Reads the "id" and "layerid" nodes, then handles each ad type under "strategy" in turn:
     * policy sections, filtered rule lists, stored maps and AdData lists. Saving the collected ids
     * comes last.
     */
    public void loadAdStrategy(JSONObject adNode) {
        if (adNode == null) {
            Logger.logErrorMessage("config of ad node is not found!");
            return;
        }

        String tid = adNode.optString("tid");
        String tname = adNode.optString("tname");

        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "loadAdStrategy", null, null, null, "adtest tid=" + tid + ",tname=" + tname);
        }

        // optJSONObject returns null when "id" is absent, and the field is replaced on every load.
        // layerIdsJson changes only when "layerid" is present, so an older layer node survives a
        // load without one.
        this.adIdsJson = adNode.optJSONObject("id");
        if (adNode.has("layerid")) {
            this.layerIdsJson = adNode.optJSONObject("layerid");
        }

        JSONObject strategyJson = adNode.optJSONObject("strategy");
        if (strategyJson == null) {
            return;
        }

        // Each key of the strategy object is an ad type name such as "interstitial" or "native"; a
        // value that is not an object is skipped.
        Iterator it = strategyJson.keys();
        while (it.hasNext()) {
            String adType = (String) it.next();

            try {
                JSONObject adItem = strategyJson.optJSONObject(adType);

                if (adItem == null) {
                    continue;
                }

                JSONArray baseArray = adItem.optJSONArray("base");
                JSONArray levelArray = adItem.optJSONArray("level");
                JSONArray layerArray = adItem.optJSONArray("layer");

                // The interstitial node also carries the delay, gift and click sections. They are
                // parsed even if the type is later skipped for lacking base and layer rules.
                if ("interstitial".equals(adType)) {
                    parseDelayConfig(adItem.optJSONArray("delay"));
                    parseGiftConfig(adItem.optJSONArray("gift"));
                    parseClickConfig(adItem.optJSONArray("click"));
                }

                if ("native".equals(adType)) {
                    parseNativeClickConfig(adItem.optJSONArray("click"));
                }

                // Each parsed list passes through RuleMatcher's type filter before it is stored,
                // so the stored lists hold only the rules it keeps for this type.
                List baseConfigs = RuleMatcher.filterByAdTypeSimple(parseBaseConfigs(baseArray), adType);
                List levelConfigs = RuleMatcher.filterByAdTypeSimple(parseLevelConfigs(levelArray), adType);
                List layerConfigs = RuleMatcher.filterByAdTypeSimple(parseLayerConfigs(layerArray), adType);

                // A type with neither base nor layer rules is skipped. Any lists stored for it by
                // an earlier load stay in the maps untouched.
                if (baseConfigs.size() == 0 && layerConfigs.size() == 0) {
                    continue;
                }

                this.baseList.put(adType, baseConfigs);
                this.levelList.put(adType, levelConfigs);
                this.layerList.put(adType, layerConfigs);

                List<AdData> adDataList = buildAdDataList(baseConfigs, adType);
                // adStrategyCtrl picks which rule sets are used throughout this class. 0 uses base
                // only, 1 uses layers only, and other values use both; 2 also allows falling back
                // from layers to base in getAdDataFromNode.
                if (AppConfig.getInstance().adStrategyCtrl != 0) {
                    adDataList = buildLayerAdDataList(layerConfigs, adDataList, adType);
                }

                this.adDataMap.put(adType, adDataList);
            } catch (Exception e) {
                // A failure in one type is logged and the loop goes on with the next type, so one
                // bad section does not stop the rest.
                Logger.logError("Receive opt data Error!!!", e);
            }
        }

        // Runs after every type has been processed, so ids gathered from all types' entries are
        // saved together.
        applyFixedConfig();
    }

    /**
     * Writes each non-empty collected id to AppInitializer.prefs; an empty field leaves the stored
     * value as it was. It then triggers the static id save of the SDK helper whose entries were
     * handed over in applyAdIdConfig.
     */
    private void applyFixedConfig() {
        if (!TextUtils.isEmpty(this.mobvistaAppKey)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "setAdFixedConfig", null, null, null, "set mobvistaAppKey==>" + this.mobvistaAppKey);
            }
            AppInitializer.prefs.putString("mobvistaAppKey", this.mobvistaAppKey);
        }

        if (!TextUtils.isEmpty(this.mobvistaAppId)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "setAdFixedConfig", null, null, null, "set mobvistaAppId==>" + this.mobvistaAppId);
            }
            AppInitializer.prefs.putString("mobvistaAppId", this.mobvistaAppId);
        }

        if (!TextUtils.isEmpty(this.adColonyAppId)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "setAdFixedConfig", null, null, null, "set adcolonyAppId==>" + this.adColonyAppId);
            }
            AppInitializer.prefs.putString("adcolonyAppId", this.adColonyAppId);
        }

        if (!TextUtils.isEmpty(this.adColonyZoneIds)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "setAdFixedConfig", null, null, null, "set adcolonyZoneId==>" + this.adColonyZoneIds);
            }
            AppInitializer.prefs.putString("adcolonyZoneId", this.adColonyZoneIds);
        }

        if (!TextUtils.isEmpty(this.innerActiveAppId)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "setAdFixedConfig", null, null, null, "set innerActiveAppID==>" + this.innerActiveAppId);
            }
            AppInitializer.prefs.putString("innerActiveAppID", this.innerActiveAppId);
        }

        InMobiAdSdk.saveIds();
    }

    /**
     * Pulls SDK-level ids out of underscore-separated ad id strings for a few entry names. The
     * values land in fields that applyFixedConfig later stores, except for one name whose whole
     * AdData goes straight to a static helper.
     */
    private void applyAdIdConfig(AdData adData) {
        if (adData == null) {
            return;
        }

        if ("nvungle".equals(adData.name)) {
            if (!TextUtils.isEmpty(adData.adId)) {
                int idx = adData.adId.indexOf("_");
                // idx > 0 means a string that starts with "_" or has no "_" leaves
                // AdFlags.lastPage unchanged.
                if (idx > 0) {
                    AdFlags.lastPage = adData.adId.substring(0, idx);
                }
            }
        }

        if ("mobvista".equals(adData.name)) {
            if (!TextUtils.isEmpty(adData.adId)) {
                String[] split = adData.adId.split("_");
                // At least three parts are needed; "a_b_c" sets the app key to "a" and the app id
                // to "b". A later entry of this name overwrites both.
                if (split.length >= 3) {
                    this.mobvistaAppKey = split[0];
                    this.mobvistaAppId = split[1];
                }
            }
        }

        if ("adcolony".equals(adData.name)) {
            if (!TextUtils.isEmpty(adData.adId)) {
                String[] split = adData.adId.split("_");
                if (split.length >= 2) {
                    this.adColonyAppId = split[0];
                    // Zone ids build up as a comma-terminated list ("z1,z2,"). The duplicate check
                    // is a plain substring test on that joined string.
                    if (!this.adColonyZoneIds.contains(split[1])) {
                        this.adColonyZoneIds += split[1] + ",";
                    }
                }
            }
        }

        // This name is handed over whole and returns early, so none of the checks after it run for
        // it.
        if ("inmobi".equals(adData.name)) {
            InMobiAdSdk.onAdData(adData);
            return;
        }

        if ("inneractive".equals(adData.name)) {
            if (!TextUtils.isEmpty(adData.adId)) {
                String[] split = adData.adId.split("_");
                if (split.length >= 2) {
                    // Only the first app id seen is kept; later entries of this name do not
                    // replace it.
                    if (TextUtils.isEmpty(this.innerActiveAppId)) {
                        this.innerActiveAppId = split[0];
                    }
                }
            }
        }
    }

    /**
     * Maps the delay JSON fields into AdRuleItem's generic slots: posweight into ruleName,
     * delaytime into ruleValue, delaytype into ruleExtra and startpos into ruleDetail. The best
     * rule's slots then become the policy maps.
     */
    private void parseDelayConfig(JSONArray delayArray) {
        List<RuleConfig> ruleList;
        // The policy object is created once and reused. Its fields change only when a best rule is
        // found, so with no delay rules the previous values remain.
        if (this.delayConfig == null) {
            this.delayConfig = new AdFrequencyPolicy();
        }

        ruleList = new ArrayList();
        if (delayArray != null && delayArray.length() > 0) {
            try {
                for (int i = 0; i < delayArray.length(); i++) {
                    // A non-object element throws here. The catch keeps the rules already added
                    // and drops the rest of the array.
                    JSONObject node = (JSONObject) delayArray.get(i);
                    AdRuleItem item = new AdRuleItem();
                    item.expression = node.optString("condition");
                    // priority defaults to 1 when missing, as in the other rule parsers except
                    // parseLayerConfigs, which defaults to 0.
                    item.priority = node.optInt("priority", 1);
                    item.ruleName = node.optString("posweight");
                    item.ruleValue = node.optString("delaytime");
                    item.ruleExtra = node.optString("delaytype");
                    item.ruleDetail = node.optString("startpos");
                    ruleList.add(item);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        int bestIndex = RuleMatcher.indexOfBestRule(ruleList, null, null, null);
        if (bestIndex != -1) {
            AdRuleItem item = (AdRuleItem) ruleList.get(bestIndex);
            // Each slot is a comma list of "key:value" pairs; "a:30,b:70" in posweight becomes
            // chances {a=30, b=70}.
            this.delayConfig.chances = parseKeyValueMap(item.ruleName, ",");
            this.delayConfig.ranges = parseKeyValueMap(item.ruleValue, ",");
            this.delayConfig.modes = parseKeyValueMap(item.ruleExtra, ",");
            if (!TextUtils.isEmpty(item.ruleDetail)) {
                String[] parts = item.ruleDetail.split(":");
                if (parts.length == 2) {
                    // startpos "before:3" gives defaultResult true and skipCount 3, and "after:2"
                    // gives false and 2. The test looks at the whole string, and a non-numeric
                    // second part throws.
                    this.delayConfig.defaultResult = item.ruleDetail.contains("before");
                    this.delayConfig.skipCount = Integer.parseInt(parts[1]);
                }
            }
        }
    }

    /**
     * Builds interstitialClick from the best click rule. clickctrl becomes limits, hideclose
     * becomes ratios and action becomes weights, each parsed as a comma list of "key:value" pairs.
     */
    private void parseClickConfig(JSONArray clickArray) {
        List<RuleConfig> ruleList = new ArrayList();
        if (clickArray != null && clickArray.length() > 0) {
            try {
                for (int i = 0; i < clickArray.length(); i++) {
                    JSONObject node = (JSONObject) clickArray.get(i);
                    AdExtraConfig extra = new AdExtraConfig();
                    extra.expression = node.optString("condition");
                    extra.priority = node.optInt("priority", 1);
                    extra.hideClose = node.optString("hideclose");
                    extra.clickCtrl = node.optString("clickctrl");
                    extra.action = node.optString("action");
                    ruleList.add(extra);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        int bestIndex = RuleMatcher.indexOfBestRule(ruleList, null, null, null);
        // Only the first load that finds a best rule creates the policy; a rule found on a later
        // load is ignored.
        if (bestIndex != -1 && this.interstitialClick == null) {
            this.interstitialClick = new AdPolicy();
            AdExtraConfig extra = (AdExtraConfig) ruleList.get(bestIndex);
            this.interstitialClick.limits = parseKeyValueMap(extra.clickCtrl, ",");
            this.interstitialClick.ratios = parseKeyValueMap(extra.hideClose, ",");
            this.interstitialClick.weights = parseKeyValueMap(extra.action, ",");
        }
    }

    /**
     * Same flow as parseClickConfig for native, but only clickctrl is read and stored as limits,
     * and again only on first success.
     */
    private void parseNativeClickConfig(JSONArray clickArray) {
        List<RuleConfig> ruleList = new ArrayList();
        if (clickArray != null && clickArray.length() > 0) {
            try {
                for (int i = 0; i < clickArray.length(); i++) {
                    JSONObject node = (JSONObject) clickArray.get(i);
                    AdExtraConfig extra = new AdExtraConfig();
                    extra.expression = node.optString("condition");
                    extra.priority = node.optInt("priority", 1);
                    extra.clickCtrl = node.optString("clickctrl");

                    ruleList.add(extra);
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
        }

        int bestIndex = RuleMatcher.indexOfBestRule(ruleList, null, null, null);
        if (bestIndex != -1 && this.nativeClick == null) {
            this.nativeClick = new AdPolicy();
            AdExtraConfig extra = (AdExtraConfig) ruleList.get(bestIndex);
            this.nativeClick.limits = parseKeyValueMap(extra.clickCtrl, ",");
        }
    }

    /**
     * Reuses parseBaseConfigs, so a gift rule supplies its "before" field (a type and a count) and
     * its "video" field (the ratio).
     */
    private void parseGiftConfig(JSONArray giftArray) {
        List<RuleConfig> ruleList = parseBaseConfigs(giftArray);
        if (ruleList != null && ruleList.size() > 0) {
            int bestIndex = RuleMatcher.indexOfBestRule(ruleList, null, null, null);
            if (bestIndex != -1) {
                AdConditionItem condition = (AdConditionItem) ruleList.get(bestIndex);

                try {
                    // "interstitial:2" sets interstitialLimit to 2 and "video:1" sets videoLimit
                    // to 1. Any other type name or a malformed count leaves both limits unchanged.
                    if (!TextUtils.isEmpty(condition.beforeAd)) {
                        String[] split = condition.beforeAd.split(":");
                        if (split.length == 2) {
                            if ("interstitial".equals(split[0])) {
                                this.interstitialLimit = Integer.parseInt(split[1]);
                            } else if ("video".equals(split[0])) {
                                this.videoLimit = Integer.parseInt(split[1]);
                            }
                        }
                    }
                } catch (Exception e) {
                    // a malformed gift count is ignored
                }

                // Set outside the try, so the ratio is replaced even when the count failed to
                // parse; an empty field clears it and makes getRandomAdType fall to -1.
                this.adRatio = condition.video;
            }
        }
    }

    /**
     * Turns each element into an AdConditionItem. A null array gives an empty list; a bad element
     * ends the loop and keeps earlier items.
     */
    private List<RuleConfig> parseBaseConfigs(JSONArray baseArray) {
        List<RuleConfig> configList = new ArrayList();
        if (baseArray == null) return configList;

        try {
            for (int i = 0; i < baseArray.length(); i++) {
                JSONObject node = (JSONObject) baseArray.get(i);
                AdConditionItem item = new AdConditionItem();
                item.expression = node.optString("condition");
                item.priority = node.optInt("priority", 1);
                item.order = node.optString("order");
                item.weight = node.optString("weight");
                item.ecpmLevel = node.optString("ecpmlevel");
                item.video = node.optString("video");
                item.beforeAd = node.optString("before");
                // optInt gives 0 when "switch" is missing.
                item.switchFlag = node.optInt("switch");

                configList.add(item);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return configList;
    }

    /**
     * Level rules map show_ad_level and show_ad_index, comma lists of "name:number", for
     * getAdLevelInfo.
     */
    private List<RuleConfig> parseLevelConfigs(JSONArray levelArray) {
        List<RuleConfig> configList = new ArrayList();
        if (levelArray == null) return configList;

        try {
            for (int i = 0; i < levelArray.length(); i++) {
                JSONObject node = (JSONObject) levelArray.get(i);
                AdCountItem item = new AdCountItem();
                item.expression = node.optString("condition");
                item.priority = node.optInt("priority", 1);
                item.showAdLevel = node.optString("show_ad_level");
                item.showAdIndex = node.optString("show_ad_index");

                configList.add(item);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return configList;
    }

    /**
     * Each element becomes an AdItemList whose AdItems are its keys containing "layer", in JSON
     * key order. Each such key holds its own weight and order strings.
     */
    private List<RuleConfig> parseLayerConfigs(JSONArray layerArray) {
        List<RuleConfig> configList = new ArrayList();
        if (layerArray == null) return configList;

        try {
            for (int i = 0; i < layerArray.length(); i++) {
                List adItems = new ArrayList();
                JSONObject node = (JSONObject) layerArray.get(i);
                AdItemList itemList = new AdItemList();
                itemList.expression = node.optString("condition");
                // optInt without a fallback, so a missing priority is 0 here rather than 1.
                itemList.priority = node.optInt("priority");
                itemList.weight = node.optString("weight");

                Iterator keys = node.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // This is a substring test, so any key containing "layer" is taken as a layer,
                    // while "weight", "priority" and "condition" are not.
                    if (key.contains("layer")) {
                        AdItemList.AdItem item = new AdItemList.AdItem();
                        item.layerName = key;
                        JSONObject layerNode = node.optJSONObject(key);
                        item.weight = layerNode.optString("weight");
                        item.order = layerNode.optString("order");
                        adItems.add(item);
                    }
                }

                itemList.adItems = adItems;
                configList.add(itemList);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return configList;
    }

    /**
     * For each base rule, resolves a default id per ad name, then creates one AdData per
     * positive-weight name. Layer id entries are attached when the layer node lists that name. The
     * first rule to add a name wins; any exception drops the whole type's list.
     */
    private List<AdData> buildAdDataList(List<RuleConfig> configList, String adType) {
        try {
            ArrayList adDataList = new ArrayList();
            Iterator configs = configList.iterator();

            while (configs.hasNext()) {
                RuleConfig config = (RuleConfig) configs.next();
                AdConditionItem condition = (AdConditionItem) config;
                Map defaultIds = new HashMap();
                // The ecpmlevel string maps an ad name to an id level. A name missing from it uses
                // the level "default".
                Map weightConfig = parseKeyValueMap(condition.ecpmLevel, ",");
                JSONObject idNode = this.adIdsJson.optJSONObject(adType);
                JSONObject layerNode = null;
                if (this.layerIdsJson != null) {
                    layerNode = this.layerIdsJson.optJSONObject(adType);
                }

                if (idNode != null) {
                    Iterator adNames = idNode.keys();
                    while (adNames.hasNext()) {
                        String name = (String) adNames.next();
                        Map weightMap = parseKeyValueMap(idNode.optString(name), ",");
                        String configValue;
                        if (weightConfig.containsKey(name)) {
                            configValue = (String) weightConfig.get(name);
                        } else {
                            configValue = "default";
                        }

                        // Looks up the chosen level in the name's id list, or "default" if that
                        // level is absent. With ecpmlevel "x:hi" and id list "hi:A,default:B", x
                        // gets A; without "x:hi" it gets B. If neither key exists the stored value
                        // is null.
                        configValue = (String) (weightMap.containsKey(configValue) ? weightMap.get(configValue) : weightMap.get("default"));
                        defaultIds.put(name, configValue);
                    }
                }

                Map weightMap = parseKeyValueMap(condition.weight, ",");
                Iterator weights = weightMap.entrySet().iterator();
                while (weights.hasNext()) {
                    Map.Entry entry = (Map.Entry) weights.next();
                    if (Integer.parseInt((String) entry.getValue()) > 0) {
                        AdData adData = new AdData();
                        boolean isMatched = false;
                        Iterator existing = adDataList.iterator();
                        while (existing.hasNext()) {
                            AdData nameMap = (AdData) existing.next();
                            // Names already in the list from an earlier base rule are skipped, so
                            // the first rule's data wins.
                            if (nameMap.name.equals(entry.getKey())) {
                                isMatched = true;
                            }
                        }
                        // A name that has no entry in the id node is not added, even with a
                        // positive weight.
                        if (!defaultIds.containsKey(entry.getKey())) {
                            isMatched = true;
                        }
                        if (!isMatched) {

                            adData.name = (String) entry.getKey();
                            adData.type = adType;

                            Map nameMap = new HashMap();
                            if (idNode != null) {
                                nameMap = parseKeyValueMap(idNode.optString((String) entry.getKey()), ",");
                            }
                            // The key can be present with a null value when neither the level nor
                            // "default" matched, which leaves adId unset.
                            if (defaultIds.get(entry.getKey()) != null) {
                                adData.adId = ((String) defaultIds.get(entry.getKey())).trim();
                            }

                            if (layerNode != null && layerNode.has((String) entry.getKey())) {
                                JSONArray adLayerArray = layerNode.optJSONArray((String) entry.getKey());
                                JSONObject adLayer = null;
                                if (adLayerArray != null && adLayerArray.length() > 0) {
                                    // Element 0 is the starting choice whatever its condition. A
                                    // later element replaces it only when its condition matches
                                    // the type and its priority is strictly higher, so ties keep
                                    // the earlier one.
                                    adLayer = (JSONObject) adLayerArray.get(0);
                                    for (int i = 1; i < adLayerArray.length(); i++) {
                                        JSONObject node = (JSONObject) adLayerArray.get(i);
                                        if (RuleMatcher.matchesAdType(node.optString("condition"), adType)
                                                && node.optInt("priority") > adLayer.optInt("priority")) {
                                            adLayer = node;
                                        }
                                    }
                                }

                                if (adLayer != null) {
                                    // "layer" is a comma list of "layerName:adId"; the price
                                    // object maps layer names to "country:price" lists.
                                    Map layerNames = parseKeyValueMap(adLayer.optString("layer"), ",");

                                    if (layerNames.size() > 0) {
                                        JSONObject ecpmConfig = null;

                                        try {
                                            if (adLayer.has("price")) {
                                                ecpmConfig = adLayer.getJSONObject("price");
                                            }
                                        } catch (Exception e) {
                                            Logger.logError(e);
                                        }

                                        List adIds = new ArrayList();
                                        String countryCode = PluginConfig.geoCountry;
                                        Iterator layerIterator = layerNames.entrySet().iterator();

                                        while (layerIterator.hasNext()) {
                                            AdIdEntry adIdModel;
                                            Map.Entry layerEntry = (Map.Entry) layerIterator.next();
                                            String priceConfig = "";
                                            adIdModel = new AdIdEntry();
                                            if (TextUtils.isEmpty((CharSequence) layerEntry.getValue())) {
                                                adIdModel.adId = !nameMap.containsKey("default") ? "" : (String) nameMap.get("default");
                                            } else {
                                                adIdModel.adId = (String) layerEntry.getValue();
                                            }

                                            if (!TextUtils.isEmpty(adIdModel.adId)) {
                                                adIdModel.name = (String) layerEntry.getKey();
                                                if (ecpmConfig == null) {
                                                    adIdModel.price = 0.0F;
                                                } else {
                                                    try {
                                                        if (ecpmConfig.has((String) layerEntry.getKey())) {
                                                            priceConfig = ecpmConfig.getString((String) layerEntry.getKey());
                                                        }

                                                        if (!TextUtils.isEmpty(priceConfig)) {
                                                            Map ecpmMap = parseKeyValueMap(priceConfig, ",");
                                                            // With "US:1.5,default:0.8" a US country code gives
                                                            // 1.5 and others 0.8. With neither key present,
                                                            // parseFloat(null) throws and the catch sets price
                                                            // 0.
                                                            priceConfig = (String) (ecpmMap.containsKey(countryCode) ? ecpmMap.get(countryCode) : ecpmMap.get("default"));
                                                            adIdModel.price = Float.parseFloat(priceConfig);
                                                        } else {
                                                            adIdModel.price = 0.0F;
                                                        }
                                                    } catch (Exception e) {
                                                        Logger.logErrorMessage("config of " + adType + " ad price is not found!");
                                                        adIdModel.price = 0.0F;
                                                    }
                                                }

                                                adIds.add(adIdModel);
                                            }
                                        }

                                        // The priced layer ids are sorted first and the default
                                        // entry is appended afterwards, so it is always last with
                                        // price 0.
                                        Collections.sort(adIds, new ModelKeyAscComparator(this));
                                        AdIdEntry adIdModel = new AdIdEntry();
                                        // Its id is the name's "default" id, which is null if the
                                        // id list has none.
                                        adIdModel.adId = (String) nameMap.get("default");
                                        adIdModel.name = "default";
                                        adIdModel.price = 0.0F;
                                        adIds.add(adIdModel);
                                        adData.adIds = adIds;
                                    }
                                }
                            }

                            // Base entries always carry layer name "default"; adapters checked
                            // against base entries need that same layer name.
                            adData.layerName = "default";
                            adData.weight = Integer.parseInt((String) entry.getValue());
                            // Runs on every entry added, so the SDK id fields fill up as the list
                            // grows.
                            applyAdIdConfig(adData);
                            adDataList.add(adData);
                        }
                    }
                }
            }

            return adDataList;
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Adds entries for names that appear only in layer weights. The given list is extended in
     * place and returned; on failure the result is null.
     */
    private List<AdData> buildLayerAdDataList(List<RuleConfig> configList, List<AdData> adDataList, String adType) {

        try {
            JSONObject adIdsNode = this.adIdsJson.optJSONObject(adType);
            JSONObject adLayerIdsNode = null;

            if (this.layerIdsJson != null) {
                adLayerIdsNode = this.layerIdsJson.optJSONObject(adType);
            }

            Iterator it = configList.iterator();
            while (it.hasNext()) {
                RuleConfig config = (RuleConfig) it.next();
                // Only AdItemList rules carry layer items; other rule kinds are passed over.
                if (config instanceof AdItemList) {
                    Iterator list = ((AdItemList) config).adItems.iterator();
                    while (list.hasNext()) {
                        AdItemList.AdItem item = (AdItemList.AdItem) list.next();
                        addLayerAdData(item, adDataList, adIdsNode, adLayerIdsNode, adType);
                    }
                }
            }

            return adDataList;
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Adds one AdData per positive-weight name in a layer item that the list does not already
     * hold. Unlike buildAdDataList, a name missing from the id node is still added, with a null
     * adId.
     */
    private void addLayerAdData(AdItemList.AdItem item, List<AdData> adDataList,
                                JSONObject adIdsNode, JSONObject adLayerIdsNode, String adType) {
        if (TextUtils.isEmpty(item.weight)) return;

        Map weightMap = parseKeyValueMap(item.weight, ",");
        Iterator weights = weightMap.entrySet().iterator();
        while (weights.hasNext()) {
            Map.Entry entry = (Map.Entry) weights.next();
            // Non-numeric weights throw out of this loop, and buildLayerAdDataList's catch then
            // returns null for the whole type.
            if (Integer.parseInt((String) entry.getValue()) <= 0) continue;

            boolean isMatched = false;
            AdData adData = new AdData();
            Map nameIdMap = new HashMap();

            if (adIdsNode != null) {
                nameIdMap = parseKeyValueMap(adIdsNode.optString((String) entry.getKey()), ",");
            }

            // Checked against the growing list, so a name seen in an earlier layer item or base
            // rule is not added again.
            Iterator existing = adDataList.iterator();
            while (existing.hasNext()) {
                AdData nameMap = (AdData) existing.next();
                if (nameMap.name.equals(entry.getKey())) {
                    isMatched = true;
                }
            }

            if (isMatched) continue;

            adData.name = (String) entry.getKey();
            adData.type = adType;
            adData.adId = (String) nameIdMap.get("default");
            if (!TextUtils.isEmpty(adData.adId)) {
                adData.adId = adData.adId.trim();
            }

            if (adLayerIdsNode != null && adLayerIdsNode.has((String) entry.getKey())) {
                JSONArray adLayerArray = adLayerIdsNode.optJSONArray((String) entry.getKey());
                // The search starts from an empty object with priority 0, so every element,
                // including the first, must match the type and have priority above 0. If none
                // does, no layer ids are found and only the default entry is attached.
                JSONObject adLayer = new JSONObject();
                if (adLayerArray != null) {
                    for (int i = 0; i < adLayerArray.length(); i++) {
                        try {
                            JSONObject node = (JSONObject) adLayerArray.get(i);
                            if (RuleMatcher.matchesAdType(node.optString("condition"), adType)
                                    && node.optInt("priority") > adLayer.optInt("priority")) {
                                adLayer = node;
                            }
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                }

                // From here the steps match buildAdDataList: layer ids, then a country or default
                // price per layer, with price 0 on any lookup failure.
                Map layerNames = parseKeyValueMap(adLayer.optString("layer"), ",");
                JSONObject ecpmConfig = null;
                try {
                    if (adLayer.has("price")) {
                        ecpmConfig = adLayer.getJSONObject("price");
                    }
                } catch (Exception e) {
                    Logger.logError(e);
                }
                List adIds = new ArrayList();
                String countryCode = PluginConfig.geoCountry;
                Iterator layerIterator = layerNames.entrySet().iterator();

                while (layerIterator.hasNext()) {
                    AdIdEntry adIdModel;
                    Map.Entry layerEntry = (Map.Entry) layerIterator.next();
                    String priceConfig = "";
                    adIdModel = new AdIdEntry();
                    // An empty layer id falls back to the name's default id. Unlike
                    // buildAdDataList, the entry is kept even when its id ends up empty.
                    adIdModel.adId = TextUtils.isEmpty((CharSequence) layerEntry.getValue())
                            ? (String) nameIdMap.get("default") : (String) layerEntry.getValue();
                    adIdModel.name = (String) layerEntry.getKey();

                    if (ecpmConfig == null) {
                        adIdModel.price = 0.0F;
                    } else {
                        try {
                            if (ecpmConfig.has((String) layerEntry.getKey())) {
                                priceConfig = ecpmConfig.getString((String) layerEntry.getKey());
                            }

                            if (!TextUtils.isEmpty(priceConfig)) {
                                Map ecpmMap = parseKeyValueMap(priceConfig, ",");
                                priceConfig = (String) (ecpmMap.containsKey(countryCode) ? ecpmMap.get(countryCode) : ecpmMap.get("default"));
                                adIdModel.price = Float.parseFloat(priceConfig);
                            } else {
                                adIdModel.price = 0.0F;
                            }
                        } catch (Exception e) {
                            Logger.logErrorMessage("config of " + adType + " ad price is not found!");
                            adIdModel.price = 0.0F;
                        }
                    }

                    adIds.add(adIdModel);
                }

                // Sorted with ModelKeyComparator here rather than the comparator buildAdDataList
                // uses; the default entry is still appended last.
                Collections.sort(adIds, new ModelKeyComparator(this));
                AdIdEntry adIdModel = new AdIdEntry();
                adIdModel.adId = (String) nameIdMap.get("default");
                adIdModel.name = "default";
                adIdModel.price = 0.0F;

                adIds.add(adIdModel);
                adData.adIds = adIds;
            }

            adData.layerName = "default";
            adData.weight = Integer.parseInt((String) entry.getValue());
            applyAdIdConfig(adData);
            adDataList.add(adData);
        }
    }

    /**
     * Records how often an ad name has been shown under one level rule. hashCode is the value
     * getAdLevelInfo returned as ad_condition_index, and -1 clears the counts of every level rule
     * for the type.
     */
    public void setShowTimes(String adType, String adName, int hashCode, int showTimes) {
        if (this.levelList.containsKey(adType)) {
            List levelConfigs = (List) this.levelList.get(adType);
            Iterator it = levelConfigs.iterator();
            while (it.hasNext()) {
                RuleConfig config = (RuleConfig) it.next();
                // Clearing replaces each rule's counts map, so getAdLevelInfo reports 1 again
                // until setShowTimes stores a new count.
                if (hashCode == -1) {
                    ((AdCountItem) config).counts = new HashMap();
                } else if (config.hashCode() == hashCode) {
                    // The count is kept only when this rule's show_ad_level names adName; other
                    // names are ignored.
                    AdCountItem countItem = (AdCountItem) config;
                    Map levelMap = parseKeyValueMap(countItem.showAdLevel, ",");
                    if (levelMap.containsKey(adName)) {
                        countItem.counts.put(adName, showTimes);
                    }
                }
            }
        }
    }

    /**
     * Returns ad_level (default 1) and ad_index (default 0). When a level rule names adName it
     * also returns ad_condition_index and ad_show_times. A parse error keeps whatever was put
     * before it.
     */
    public Map<String, Integer> getAdLevelInfo(String adType, String adName) {
        Map adLevelInfo = new HashMap();
        // Set before the try, so every exit path, including failures, returns at least these
        // defaults.
        adLevelInfo.put("ad_level", 1);
        adLevelInfo.put("ad_index", 0);

        try {
            if (this.levelList.containsKey(adType)) {
                List filteredList = RuleMatcher.filterByAdTypeAndPage((List) this.levelList.get(adType), adType, adName);
                if (filteredList.size() == 0) {
                    // With no matching level rule, interstitial falls back to AppConfig's
                    // showAdLevels entry for this name, if any.
                    if (adType.equals("interstitial") && AppConfig.getInstance().showAdLevels.containsKey(adName)) {
                        adLevelInfo.put("ad_level", Integer.parseInt(AppConfig.getInstance().showAdLevels.get(adName)));
                    }

                    return adLevelInfo;
                }

                if (filteredList.size() > 1) {
                    // Only the first rule after sorting is used, so the rule PriorityComparator
                    // places first decides the level.
                    Collections.sort(filteredList, new PriorityComparator(this));
                }

                if (filteredList.size() > 0) {
                    AdCountItem countItem = (AdCountItem) filteredList.get(0);
                    String levelConfig = countItem.showAdLevel;
                    String indexConfig = countItem.showAdIndex;
                    if (!TextUtils.isEmpty(levelConfig)) {
                        Map levelMap = parseKeyValueMap(levelConfig, ",");
                        if (levelMap.containsKey(adName)) {
                            adLevelInfo.put("ad_level", Integer.parseInt((String) levelMap.get(adName)));
                            // The rule's hashCode goes back to the caller so a later setShowTimes
                            // can find this same rule.
                            adLevelInfo.put("ad_condition_index", countItem.hashCode());
                            // The show count defaults to 1 when none has been recorded for this
                            // name.
                            adLevelInfo.put("ad_show_times", countItem.counts.containsKey(adName) ? countItem.counts.get(adName) : 1);
                            if (!TextUtils.isEmpty(indexConfig)) {
                                Map indexMap = parseKeyValueMap(indexConfig, ",");
                                if (indexMap.containsKey(adName)) {
                                    adLevelInfo.put("ad_index", Integer.parseInt((String) indexMap.get(adName)));
                                }
                            }
                        }
                    }

                    return adLevelInfo;
                }
            } else if (adType.equals("interstitial") && AppConfig.getInstance().showAdLevels.containsKey(adName)) {
                adLevelInfo.put("ad_level", Integer.parseInt(AppConfig.getInstance().showAdLevels.get(adName)));
                return adLevelInfo;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return adLevelInfo;
    }

    /**
     * Merges weighted candidates from base rules (adStrategyCtrl not 1) and layer rules
     * (adStrategyCtrl not 0), keeps only positive weights, and sorts with WeightComparator. When
     * both are used a name can appear twice.
     */
    public List<AdSimpleData> getAdCandidates(String adType, String adName) {
        List models = new ArrayList();

        // A null result from the type filter returns early with what has been collected so far.
        if (AppConfig.getInstance().adStrategyCtrl != 1) {
            if (this.baseList != null && this.baseList.containsKey(adType)) {
                List baseConfigs = (List) this.baseList.get(adType);
                baseConfigs = RuleMatcher.filterByAdType(baseConfigs, adType);
                if (baseConfigs == null) {
                    return models;
                }

                List adModels = buildAdCandidates(baseConfigs, adType, adName);
                if (adModels != null && adModels.size() > 0) {
                    for (AdSimpleData model : (List<AdSimpleData>) adModels) {
                        if (model.weight > 0) {
                            models.add(model);
                        }
                    }
                }
            }
        }

        if (AppConfig.getInstance().adStrategyCtrl != 0) {
            if (this.layerList != null && this.layerList.containsKey(adType)) {
                List layerConfigs = (List) this.layerList.get(adType);
                layerConfigs = RuleMatcher.filterByAdType(layerConfigs, adType);
                if (layerConfigs == null) {
                    return models;
                }

                List layerAdModels = buildAdCandidates(layerConfigs, adType, adName);
                if (layerAdModels != null && layerAdModels.size() > 0) {
                    for (AdSimpleData model : (List<AdSimpleData>) layerAdModels) {
                        if (model.weight > 0) {
                            models.add(model);
                        }
                    }
                }
            }
        }

        // Sorting covers the merged list, so base and layer candidates are interleaved by the
        // comparator, not grouped by source.
        Collections.sort(models, new WeightComparator(this));

        return models;
    }

    /**
     * Takes the one rule RuleMatcher finds for the page and lists its names with weights. A layer
     * rule flattens all its layer items, so a name can repeat; weights are not filtered here.
     */
    private List<AdSimpleData> buildAdCandidates(List<RuleConfig> configList, String adType, String adName) {
        try {
            List models = new ArrayList();
            RuleConfig config = RuleMatcher.findRuleForPage(configList, adName);
            if (config == null) {
                return models;
            }

            // Layer rules carry weights per layer item, while base rules carry one weight string.
            if (config instanceof AdItemList) {
                List<AdItemList.AdItem> list = ((AdItemList) config).adItems;

                if (list != null && list.size() > 0) {
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        AdItemList.AdItem item = (AdItemList.AdItem) it.next();
                        Map weightMap = parseKeyValueMap(item.weight, ",");
                        Iterator weights = weightMap.entrySet().iterator();

                        while (weights.hasNext()) {
                            Map.Entry entry = (Map.Entry) weights.next();
                            AdSimpleData data = new AdSimpleData();

                            try {
                                data.name = (String) entry.getKey();
                                data.type = adType;
                                data.page = adName;
                                // If the weight is not a number, the name, type and page are
                                // already set when the parse throws, and the catch sets the weight
                                // to 1.
                                data.weight = Integer.parseInt((String) entry.getValue());
                            } catch (Exception e) {
                                data.weight = 1;
                            }

                            models.add(data);
                        }
                    }
                }
            } else {

                Map weightMap = parseKeyValueMap(config.weight, ",");
                Iterator weights = weightMap.entrySet().iterator();
                while (weights.hasNext()) {
                    Map.Entry entry = (Map.Entry) weights.next();
                    AdSimpleData data = new AdSimpleData();

                    try {
                        data.name = (String) entry.getKey();
                        data.type = adType;
                        data.page = adName;
                        data.weight = Integer.parseInt((String) entry.getValue());
                    } catch (Exception e) {
                        data.weight = 1;
                    }

                    models.add(data);
                }
            }

            Collections.sort(models, new WeightDescComparator(this));
            return models;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * Chooses a custom native ad for the page. It requires the device check, AppConfig
     * availability and base rules for the type, then keeps only candidates whose native manager
     * reports ready. A ready preferred name wins; otherwise the pick is weighted.
     */
    public CustomAdData selectCustomAd(String adType, String preferredAd, String page) {
        if (!DeviceUtil.isAllowed()) {
            return null;
        }

        if (!AppConfig.getInstance().isAdAvailable(adType, page)) {
            return null;
        }

        if (this.baseList == null || !this.baseList.containsKey(adType)) {
            return null;
        }

        List<RuleConfig> configList = (List) this.baseList.get(adType);
        List<AdSimpleData> models = buildAdCandidates(configList, adType, page);
        if (models == null || models.size() == 0) {
            return null;
        }

        // Unlike getAdCandidates, the base rules are used as stored, without RuleMatcher's type
        // filter.
        List availableModels = new ArrayList();
        for (AdSimpleData data : models) {
            if (data != null) {
                // Two native managers are checked: one by its own loaded flag, the other for two
                // names. Any other candidate name is never available.
                if ("facebook".equals(data.name) && FacebookNativeManager.getInstance().isLoaded()) {
                    availableModels.add(data);
                }

                if (!"adnative".equals(data.name) && !"admob".equals(data.name)) {
                    continue;
                }

                if (AdMobNativeAdapter.getInstance().isAdReady()) {
                    availableModels.add(data);
                }
            }
        }

        // The preferred name is taken only if it survived the readiness check; otherwise it has no
        // effect.
        if (!TextUtils.isEmpty(preferredAd)) {
            Iterator iterator = availableModels.iterator();
            while (iterator.hasNext()) {
                AdSimpleData data = (AdSimpleData) iterator.next();
                if (preferredAd.equals(data.name)) {
                    return createCustomAd(preferredAd);
                }
            }
        }

        int totalWeight = 0;
        Iterator iterator = availableModels.iterator();
        while (iterator.hasNext()) {
            AdSimpleData data = (AdSimpleData) iterator.next();
            if (data != null && data.weight > 0) {
                totalWeight += data.weight;
            }
        }

        // Weights 3 and 1 give total 4, so draws 0 to 2 pick the first candidate and draw 3 the
        // second. A total of 0 matches nothing and the method returns null.
        int random = totalWeight > 0 ? new Random().nextInt(totalWeight) : 0;
        iterator = availableModels.iterator();
        int threshold = 0;
        while (iterator.hasNext()) {
            AdSimpleData data = (AdSimpleData) iterator.next();
            if (data != null && data.weight > 0) {
                threshold += data.weight;
                if (random < threshold) {
                    return createCustomAd(data.name);
                }
            }
        }

        return null;
    }

    /**
     * Maps a candidate name to its native manager's custom ad builder; any other name gives null.
     */
    private CustomAdData createCustomAd(String adName) {
        if (TextUtils.isEmpty(adName)) {
            return null;
        }

        CustomAdData customAd = null;
        switch (adName) {
            case "facebook":
                customAd = FacebookNativeManager.getInstance().buildCustomAdData();
                break;
            case "adnative":
            case "admob":
                customAd = AdMobNativeAdapter.getInstance().buildCustomAdData(AdMobNativeAdapter.getInstance().shouldUseInstallAd());
                break;
        }

        return customAd;
    }

    /**
     * Offers the self ad for non-video types when its adapter is registered for the type and
     * ready. Interstitial readiness goes through allowShow with the page. The result has no weight
     * or layer name.
     */
    private AdSimpleData createSelfAdData(String adType, String adName) {
        if ("video".equals(adType)) {
            return null;
        }

        AdSimpleData selfAdData = new AdSimpleData();
        selfAdData.name = "fineadboost";
        selfAdData.type = adType;
        selfAdData.page = adName;

        Logger.logDetail("AdStrategy", "createSelfAdData", "fineadboost", adType, adName, "start create self of ad");

        // Each check first needs the self ad's key in AdManager's map for that type, so an
        // unregistered self ad always gives null.
        if ("interstitial".equals(adType)
                && AdManager.interstitialAds.containsKey(selfAdData.name)
                && AdManager.interstitialAds.get(selfAdData.name).allowShow(adName)) {
            Logger.logDetail("AdStrategy", "createSelfAdData", "fineadboost", adType, adName, "ready is true! create self of ad finished");
            return selfAdData;
        }

        if ("native".equals(adType)
                && AdManager.nativeAds.containsKey(selfAdData.name)
                && AdManager.nativeAds.get(selfAdData.name).isAdReady()) {
            Logger.logDetail("AdStrategy", "createSelfAdData", "fineadboost", adType, adName, "ready is true! create self of ad finished");
            return selfAdData;
        }

        if ("banner".equals(adType)
                && AdManager.bannerAds.containsKey(selfAdData.name)
                && AdManager.bannerAds.get(selfAdData.name).isAdReady()) {
            Logger.logDetail("AdStrategy", "createSelfAdData", "fineadboost", adType, adName, "ready is true! create self of ad finished");
            return selfAdData;
        }

        Logger.logDetail("AdStrategy", "createSelfAdData", "fineadboost", adType, adName, "has no ad to show！create self of ad finished");

        return null;
    }

    public AdPolicy getInterstitialClickConfig() {
        return this.interstitialClick;
    }

    public AdPolicy getNativeClickConfig() {
        return this.nativeClick;
    }

    /**
     * Scans every ad type's AdData list, so a name counts as present if any type holds it; an
     * error while scanning gives false.
     */
    public boolean hasAdNamed(String adName) {
        if (TextUtils.isEmpty(adName)) {
            return false;
        }

        try {
            Iterator adDataIterator = this.adDataMap.entrySet().iterator();
            while (adDataIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) adDataIterator.next();
                List adDataList = (List) entry.getValue();
                for (AdData adData : (List<AdData>) adDataList) {
                    if (adName.equals(adData.name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * True when a layer rule of the type has a layer item whose weight map gives the page argument
     * a positive value. The item's layer must also have positive weight in the rule, unless the
     * rule has no weights.
     */
    public boolean isLayerAvailable(String adType, String page) {
        List configs = (List) this.layerList.get(adType);
        for (RuleConfig config : (List<RuleConfig>) configs) {
            if (config instanceof AdItemList) {
                Map weightMap = null;
                if (!TextUtils.isEmpty(config.weight)) {
                    weightMap = parseKeyValueMap(config.weight, ",");
                }

                List adItems = ((AdItemList) config).adItems;
                if (adItems == null || adItems.size() <= 0) {
                    continue;
                }

                for (AdItemList.AdItem item : (List<AdItemList.AdItem>) adItems) {
                    // && binds tighter than ||, so a rule without a layer weight string accepts
                    // every item, and one with a weight string needs the layer listed with a
                    // positive weight.
                    if (weightMap == null || weightMap.containsKey(item.layerName)
                            && Integer.parseInt((String) weightMap.get(item.layerName)) > 0) {
                        Map pageWeights = parseKeyValueMap(item.weight, ",");
                        if (pageWeights != null && pageWeights.containsKey(page)
                                && Integer.parseInt((String) pageWeights.get(page)) > 0) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Main entry for choosing an ad. It counts the request, tries the self ad first when enabled
     * and allowed, and otherwise tries platform ads. If still nothing is found and AppConfig says
     * the slot is open, the self ad gets a second chance.
     */
    public AdSimpleData getAdData(String adType, String position, boolean isSelfAdEnabled) {
        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " includeSelf = " + isSelfAdEnabled);
        }

        AdSimpleData adModel = null;
        // A missing count starts at 0, so the first counted request stores 1 and order lookups
        // then use the first slot.
        Integer orderCount = this.orderCounts.get(adType);
        if (orderCount == null) {
            orderCount = 0;
        }

        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " current orderCount = " + (orderCount + 1));
        }

        try {
            // "home" requests do not move the order counter, so they reuse the slot of the last
            // counted request.
            if (!"home".equals(position)) {
                this.orderCounts.put(adType, orderCount + 1);
            }

            // Video never takes the self ad, matching createSelfAdData.
            boolean canShowSelf = isSelfAdEnabled
                    && !"video".equals(adType)
                    && AppConfig.getInstance().canShowAd(adType, position);

            if (canShowSelf) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " according to ad_weight, selfAd is selected!");
                }

                adModel = createSelfAdData(adType, position);
                if (adModel == null) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " self ad has not found, start find platform ad!");
                    }
                    adModel = getPlatformAdData(adType, position);
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " according to ad_weight, Ad is selected!");
                }
                adModel = getPlatformAdData(adType, position);
            }

            // Reached when both the self ad and platform paths gave nothing; it only runs if
            // AppConfig opens the slot.
            if (adModel == null && AppConfig.getInstance().isAdOpen(adType, position)) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " platform ad has not found, start find self ad!");
                }
                adModel = createSelfAdData(adType, position);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        if (adModel == null) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " has no ad to show！");
            }
        } else if (TextUtils.isEmpty(adModel.layerName)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " adData of name = " + adModel.name + " is selected！");
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdData", null, adType, position, " adData of name = " + adModel.name
                        + ", layerName = " + adModel.layerName + " is selected！");
            }
        }

        if (adModel != null) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdData", null, adType, position, adModel.toString());
            }
        }

        return adModel;
    }

    /**
     * Gets the live adapters for the type and position, then selects through layer rules when
     * adStrategyCtrl is not 0 and the type has them. Base rules are used when adStrategyCtrl is
     * not 1 and no layer rules apply. No adapters means null before any rule work.
     */
    private AdSimpleData getPlatformAdData(String adType, String position) {
        AdSimpleData adData = null;

        try {
            List<AdAdapter> adapters = AdManager.getInstance().getEffectiveAdList(adType, position);
            if (adapters.size() == 0) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getEffectiveAdData1", null, adType, position, " getEffectiveAdList return size is 0");
                }
                return null;
            }

            // With adStrategyCtrl 2 and both lists present, layers are used here, and base is
            // reached only through the fallback in getAdDataFromNode.
            if (AppConfig.getInstance().adStrategyCtrl != 0
                    && this.layerList != null && this.layerList.containsKey(adType)) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getEffectiveAdData1", null, adType, position, " start find layer adData!");
                }
                adData = selectAdFromLayers((List) this.layerList.get(adType), adapters, adType, position);
            } else if (AppConfig.getInstance().adStrategyCtrl != 1
                    && this.baseList != null && this.baseList.containsKey(adType)) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getEffectiveAdData1", null, adType, position, " start find base adData!");
                }
                adData = selectAdFromLayers((List) this.baseList.get(adType), adapters, adType, position);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return adData;
    }

    /**
     * Accepts the candidate when some adapter has the same placement name and either no layer name
     * or the given layer. The same object is returned, or null.
     */
    private AdSimpleData checkAdEffective(List<AdAdapter> adapters, AdSimpleData adData, String adType, String adName, String layerName) {
        if (adData == null) {
            return null;
        }

        Iterator it = adapters.iterator();
        while (it.hasNext()) {
            AdAdapter adapter = (AdAdapter) it.next();
            Logger.logDetail("AdStrategy", "checkAdDateEffective", null, adType, adName,
                    "adAdapter name: " + adapter.getPlacementName()
                            + ", layername: " + adapter.getLayerName() + " adData name: " + adData.name + ", layerNAME: " + layerName);
            // An adapter without a layer name matches any layer, while one with a layer name must
            // match exactly.
            if (adapter.getPlacementName().equals(adData.name)
                    && (TextUtils.isEmpty(adapter.getLayerName())
                    || (!TextUtils.isEmpty(adapter.getLayerName())
                    && adapter.getLayerName().equals(layerName)))) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "checkAdDateEffective", null, adType, adName,
                            " current layer is " + layerName + ", adData of name = " + adData.name + ", ad is effective!");
                }
                return adData;
            }
        }

        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "checkAdDateEffective", null, adType, adName,
                    " current layer is " + layerName + ", adData of name = " + adData.name + ", ad is invalid!");
        }

        return null;
    }

    /**
     * Serves both layer and base lists: it filters by type, takes the single rule for the page,
     * and passes it on; an empty or null filter result gives null.
     */
    private AdSimpleData selectAdFromLayers(List<RuleConfig> layerList, List<AdAdapter> adapters, String adType, String adName) {
        layerList = RuleMatcher.filterByAdType(layerList, adType);
        if (layerList == null || layerList.size() == 0) {
            return null;
        }
        RuleConfig ruleConfig = RuleMatcher.findRuleForPage(layerList, adName);
        if (ruleConfig == null) {
            return null;
        }
        return getAdDataFromNode(adapters, ruleConfig, adType, adName);
    }

    /**
     * For a layer rule it tries the ready bidding ad first, then a weighted layer, then the other
     * layers. With adStrategyCtrl 2 it may finally fall back to base. A base rule goes straight to
     * selectLayerAd with layer "default".
     */
    private AdSimpleData getAdDataFromNode(List<AdAdapter> adapters, RuleConfig ruleConfig, String adType, String adName) {
        AdSimpleData adData = null;

        try {
            if (ruleConfig instanceof AdItemList) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " start check facebook bidding ad!");
                }

                // A ready bidding ad returns at once without any layer name set.
                adData = getBiddingAdData(adType, adName);
                if (adData != null) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " bidding has ad and adName = " + adData.name);
                    }
                    return adData;
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " no facebook bidding ad found start check layer weight!");
                }
                // The chosen layer is tried first; the loops below skip it by equality when trying
                // the other layers.
                AdItemList.AdItem adItem = selectLayerByWeight((AdItemList) ruleConfig);
                if (adItem == null) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " layer not found!");
                    }
                    return null;
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " current layer is " + adItem.layerName + ", start find adData!");
                }
                adData = selectLayerAd(adItem, adapters, adType, adName);
                if (adData != null) {
                    adData.layerName = adItem.layerName;
                    return adData;
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                            " current layer is " + adItem.layerName + ", not effective adData is found! start find adData from next layer");
                }
                List<AdItemList.AdItem> adItems = ((AdItemList) ruleConfig).adItems;
                // With one layer item there is no other layer to try, so only the base fallback
                // remains.
                if (adItems == null || adItems.size() == 1) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                " current layer is " + adItem.layerName + ", has no next layer!");
                    }
                } else if (!TextUtils.isEmpty(ruleConfig.weight)) {
                    // Other layers are walked in the weight map's hash order, skipping weights at
                    // or below 0; layers without weight entries are not tried.
                    Map weightMap = parseKeyValueMap(ruleConfig.weight, ",");
                    // only a copy is sorted; the layers are tried in the map's own order
                    List<Map.Entry<String, String>> entryList = new ArrayList(weightMap.entrySet());
                    Collections.sort(entryList, new EntryValueComparator(this));

                    AdItemList.AdItem nextLayer = null;
                    Iterator iterator = weightMap.entrySet().iterator();

                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        if (Integer.parseInt((String) entry.getValue()) <= 0) {
                            continue;
                        }

                        String layerKey = (String) entry.getKey();
                        for (AdItemList.AdItem item : adItems) {
                            if (layerKey.equals(item.layerName)) {
                                nextLayer = item;
                                break;
                            }
                        }

                        // nextLayer is not cleared between keys, so a key with no matching item
                        // leaves the previous match in place for this check.
                        if (nextLayer != null && !adItem.equals(nextLayer)) {
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                        " current layer is " + nextLayer.layerName + ", start find adData!");
                            }
                            adData = selectLayerAd(nextLayer, adapters, adType, adName);
                            if (adData != null) {
                                adData.layerName = nextLayer.layerName;
                                return adData;
                            }
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                        " current layer is " + nextLayer.layerName
                                                + ", not effective adData is found! start find adData from next layer");
                            }
                        }
                    }
                } else {
                    // Without layer weights every other layer item is tried in list order.
                    Iterator iterator = adItems.iterator();

                    while (iterator.hasNext()) {
                        AdItemList.AdItem item = (AdItemList.AdItem) iterator.next();
                        if (adItem.equals(item)) {
                            continue;
                        }
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                    " current layer is " + item.layerName + ", start find adData!");
                        }
                        adData = selectLayerAd(item, adapters, adType, adName);
                        if (adData != null) {
                            adData.layerName = item.layerName;
                            return adData;
                        }
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                    " current layer is " + item.layerName
                                            + ", not effective adData is found! start find adData from next layer");
                        }
                    }
                }

                // Base fallback happens only when adStrategyCtrl is exactly 2 and base rules exist
                // for the type.
                if (AppConfig.getInstance().adStrategyCtrl != 2
                        || this.baseList == null || !this.baseList.containsKey(adType)) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                " ad_strategy_ctrl = " + AppConfig.getInstance().adStrategyCtrl + " ,can`t find ad adData from base!");
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName,
                                " layerList has not effective adData, start find adData from base!");
                    }
                    // Goes through the full filter and page lookup on the base list, so a base hit
                    // comes back with layer "default" from the base branch.
                    adData = selectAdFromLayers(this.baseList.get(adType), adapters, adType, adName);
                    if (adData == null && Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " no effective adData found from base");
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " start find adData from base!");
                }

                // Base results always get layer "default", even when selectLayerAd already set
                // nothing.
                adData = selectLayerAd(ruleConfig, adapters, adType, adName);
                if (adData != null) {
                    adData.layerName = "default";
                    return adData;
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdData1", null, adType, adName, " this ad is not effective from base");
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return adData;
    }

    /**
     * For a layer item it keeps positive weights and then, by adFlowCtrl, tries order, price and
     * weight. Flow 1 goes order, price, weight; other values go price, then order or weight. A
     * final fallback walks weights for any adapter in the layer. A base rule uses order or weight,
     * then needs a "default" adapter.
     */
    private AdSimpleData selectLayerAd(RuleConfig config, List<AdAdapter> adapters, String adType, String position) {
        if (config == null) {
            return null;
        }

        AdSimpleData result = null;

        if (config instanceof AdItemList.AdItem) {
            AdItemList.AdItem adItem = (AdItemList.AdItem) config;

            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position, " layer.weight = " + adItem.weight);
            }

            Map weightMap = parseKeyValueMap(adItem.weight, ",");
            Map validWeights = new HashMap();

            try {
                Iterator iterator = weightMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // A non-numeric weight ends the collection with the positive weights gathered
                    // so far, and the error is logged.
                    if (Integer.parseInt(entry.getValue().toString()) > 0) {
                        validWeights.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            } catch (Exception e) {
                Logger.logError(e);
            }

            // order is a comma list of names; slot n serves the nth counted request of the type.
            String[] orderArray = null;
            if (!TextUtils.isEmpty(adItem.order)) {
                orderArray = adItem.order.split(",");
            }

            if (validWeights.size() == 0) {
                return null;
            }

            for (AdAdapter adapter : adapters) {
                Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                        "adAdapter name: " + adapter.getPlacementName());
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                        " ad_flow_ctrl = " + AppConfig.getInstance().adFlowCtrl);
            }

            // Flow 1 puts the order slot first while it lasts. Other values put the highest-priced
            // adapter first and use order only after the price pick fails.
            if (AppConfig.getInstance().adFlowCtrl == 1) {
                AdSimpleData orderAd;
                AdSimpleData weightAd;

                // With order "a,b,c", a count of 2 is in range and pickOrderedAd takes "b". A
                // count of 4 is past the list, so the order step is skipped; a missing count also
                // counts as in range.
                if (orderArray != null && (this.orderCounts.get(adType) == null || orderArray.length >= this.orderCounts.get(adType))) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", find order adData, length of orderArray = " + orderArray.length);
                    }
                    orderAd = pickOrderedAd(validWeights, orderArray, adType, position);
                    orderAd = checkAdEffective(adapters, orderAd, adType, position, adItem.layerName);
                    if (orderAd != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + orderAd.name + " from order is selected!");
                        }
                        return orderAd;
                    }
                    // The price step runs with the same positive weights and the layer name, so
                    // only adapters of this layer with a positive price compete.
                    result = pickAdByPrice(validWeights, adapters, adType, position, adItem.layerName, adItem.order);
                    if (result != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + result.name + " from price is selected!");
                        }
                        return result;
                    }
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", has no ad is effective with price! start find ad from weight!");
                    }
                    weightAd = pickWeightedAd(validWeights, adType, position);
                    weightAd = checkAdEffective(adapters, weightAd, adType, position, adItem.layerName);
                    if (weightAd != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + weightAd.name + " from weight is selected!");
                        }
                        return weightAd;
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", order is over, start find adData from price!");
                    }
                    result = pickAdByPrice(validWeights, adapters, adType, position, adItem.layerName, adItem.order);
                    if (result != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + result.name + " from price is selected!");
                        }
                        return result;
                    }
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", has no ad is effective with price! start find ad from weight!");
                    }
                    weightAd = pickWeightedAd(validWeights, adType, position);
                    weightAd = checkAdEffective(adapters, weightAd, adType, position, adItem.layerName);
                    if (weightAd != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + weightAd.name + " from weight is selected!");
                        }
                        return weightAd;
                    }
                }
            } else {
                // Outside flow 1 the price step comes first; order or weight is tried only when no
                // priced adapter wins.
                result = pickAdByPrice(validWeights, adapters, adType, position, adItem.layerName, adItem.order);
                if (result != null) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", adData of name = " + result.name + " from price is selected!");
                    }
                    return result;
                }
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                            " current layer is " + adItem.layerName + ", has no ad is effective with price!");
                }
                // In this branch weight is used only when the order is exhausted; if an in-range
                // order slot is not effective, the method goes straight to the final fallback.
                if (orderArray != null && (this.orderCounts.get(adType) == null || orderArray.length >= this.orderCounts.get(adType))) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", find order adData, length of orderArray = " + orderArray.length);
                    }
                    AdSimpleData orderAd = pickOrderedAd(validWeights, orderArray, adType, position);
                    orderAd = checkAdEffective(adapters, orderAd, adType, position, adItem.layerName);
                    if (orderAd != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + orderAd.name + " from order is selected!");
                        }
                        return orderAd;
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is " + adItem.layerName + ", order is over, start find adData from weight! layer.weight = " + adItem.weight);
                    }
                    AdSimpleData weightAd = pickWeightedAd(validWeights, adType, position);
                    weightAd = checkAdEffective(adapters, weightAd, adType, position, adItem.layerName);
                    if (weightAd != null) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                    " current layer is " + adItem.layerName + ", adData of name = " + weightAd.name + " from weight is selected!");
                        }
                        return weightAd;
                    }
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                        " current layer is " + adItem.layerName + ", this ad is not effective, start find other fill adData!");
            }
            // Last resort for the layer: the highest-ranked positive-weight name that has an
            // adapter in this layer, or the self ad.
            result = pickAdByWeightInLayer(validWeights, adapters, adType, position, adItem.layerName);
        } else {
            // A base rule has no price step. Its full weight map is passed on, and the pickers
            // ignore weights at or below 0.
            AdConditionItem adOrder = (AdConditionItem) config;
            Map weightMap = parseKeyValueMap(adOrder.weight, ",");
            String[] orderArray = null;
            if (!TextUtils.isEmpty(adOrder.order)) {
                orderArray = adOrder.order.split(",");
            }

            if (weightMap.size() == 0) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position, " current layer is base, no weight found!");
                }
                return null;
            }

            AdSimpleData adData;

            // Same range test as the layer branch: order slot while the count is within the list,
            // weighted random after.
            if (orderArray != null && (this.orderCounts.get(adType) == null || orderArray.length >= this.orderCounts.get(adType))) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                            " current layer is base, find order adData, length of orderArray = " + orderArray.length);
                }
                adData = pickOrderedAd(weightMap, orderArray, adType, position);
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                            " current layer is base, order is over, start find adData from weight!" + "layer.weight = " + config.weight);
                }
                adData = pickWeightedAd(weightMap, adType, position);
            }

            if (adData == null) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                            " current layer is base, this ad is not effective, start find other fill adData!");
                }
                result = pickAdByWeightInLayer(weightMap, adapters, adType, position, "default");
            } else {
                // Unlike checkAdEffective, a base pick needs an adapter whose layer name is
                // exactly "default"; an adapter with no layer name does not qualify.
                for (AdAdapter adapter : adapters) {
                    if (null == adapter.getPlacementName() && Logger.isDebug()) {
                        Logger.logInfo("AdStrategyadAdapter.getName():" + adapter);
                    }
                    if (adapter.getPlacementName() == null || !adapter.getPlacementName().equals(adData.name)
                            || !"default".equals(adapter.getLayerName())) {
                        continue;
                    }
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                                " current layer is base, adData of name = " + adData.name + " is selected!");
                    }
                    return adData;
                }
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getLayerAdData", null, adType, position,
                            " current layer is base, this ad is not effective, start find other fill adData!");
                }
                result = pickAdByWeightInLayer(weightMap, adapters, adType, position, "default");
            }
        }

        return result;
    }

    /**
     * Draws a random number below the sum of the positive weights and walks the map, adding
     * weights until the sum passes the draw. With a:2, b:0, c:3 and a then c in map order, draws 0
     * and 1 give a and 2 to 4 give c.
     */
    private AdSimpleData pickWeightedAd(Map<String, String> weightMap, String adType, String page) {
        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "getCalculateWeightData", null, adType, page, " weightValueMap = " + weightMap.toString());
        }

        AdSimpleData result = new AdSimpleData();
        int totalWeight = 0;

        Iterator iterator = weightMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Weights must be numeric; a non-numeric one throws here before any draw.
            int weight = Integer.parseInt((String) entry.getValue());
            if (weight > 0) {
                totalWeight += weight;
            }
        }

        if (totalWeight <= 0) {
            return null;
        }
        Random random = new Random();
        // A total of 0 or less returned above, so nextInt always gets a positive bound here.
        int ranNum = random.nextInt(totalWeight);
        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "getCalculateWeightData", null, adType, page, " ranNum = " + ranNum);
        }

        int cumulativeWeight = 0;
        for (iterator = weightMap.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();

            int weight = Integer.parseInt((String) entry.getValue());
            if (weight <= 0) {
                continue;
            }

            cumulativeWeight += weight;
            if (cumulativeWeight > ranNum) {
                result.name = (String) entry.getKey();
                result.type = adType;
                result.page = page;
                result.weight = weight;

                // If the draw lands on the bidding entry while a bid price exists but its ad is
                // not ready, it is marked finished and no ad is returned for this call.
                if ("fbidding".equals(result.name)
                        && BiddingManager.getInstance().getPrice() > 0.0F
                        && !BiddingManager.getInstance().isAdReady()) {
                    BiddingManager.getInstance().setFinished();
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getCalculateWeightData", null, adType, page, " fbidding is selected,start load ad!");
                    }
                    return null;
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getCalculateWeightData", null, adType, page, " according to Calculate adName = " + result.name);
                }

                return result;
            }
        }

        return null;
    }

    /**
     * Returns the name at slot orderCount of the order list when the weight map gives it a
     * positive weight. A missing count is treated as 1, and a count beyond the list gives null.
     */
    private AdSimpleData pickOrderedAd(Map<String, String> weightMap, String[] orderArray, String adType, String page) {
        AdSimpleData adData = null;
        int orderCount = this.orderCounts.get(adType) == null ? 1 : this.orderCounts.get(adType);

        if (orderArray.length >= orderCount) {
            String adName = orderArray[orderCount - 1];

            // A name in the order list without a positive weight gives null, so callers move on to
            // their next step.
            if (weightMap.containsKey(adName) && Integer.parseInt(weightMap.get(adName)) > 0) {
                adData = new AdSimpleData();
                adData.name = adName;
                adData.type = adType;
                adData.weight = Integer.parseInt(weightMap.get(adName));
            } else if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getOrderAdDataByWeight", null, adType, page, " order, weight not contains " + adName);
            }

            if (!"home".equals(page) && Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getOrderAdDataByWeight", null, adType, page,
                        " order, orderCount = " + orderCount + " and the order of ad name = " + adName);
            }
        }

        // Same bidding rule as pickWeightedAd: a priced but not ready bidding entry is marked
        // finished and null is returned.
        if (adData != null && "fbidding".equals(adData.name)
                && BiddingManager.getInstance().getPrice() > 0.0F && !BiddingManager.getInstance().isAdReady()) {
            BiddingManager.getInstance().setFinished();
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getOrderAdDataByWeight", null, adType, page, " order, current ad is fbidding, fbidding start load");
            }
            return null;
        }

        return adData;
    }

    /**
     * Walks the candidates in WeightSortComparator order and returns the first that has an adapter
     * with the same name in this layer. The self ad name is accepted on the first adapter visited,
     * so it still needs a non-empty adapter list.
     */
    private AdSimpleData pickAdByWeightInLayer(Map<String, String> weightMap, List<AdAdapter> adapters, String adType, String page, String layerName) {
        if (TextUtils.isEmpty(layerName)) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdWeightData", null, adType, page, " layerName = null");
            }
            return null;
        }

        try {
            // Only positive weights become candidates, so names with weight 0 are never offered as
            // fill.
            List<AdSimpleData> adModels = buildWeightedAdList(weightMap, adType, page);

            for (AdSimpleData adModel : adModels) {
                for (AdAdapter adapter : adapters) {
                    // the self ad is always accepted; others need a matching adapter in this layer
                    if (!"fineadboost".equals(adModel.name)
                            && (!adapter.getPlacementName().equals(adModel.name) || !layerName.equals(adapter.getLayerName()))) {
                        continue;
                    }
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdStrategy", "getAdWeightData", null, adType, page, " AdData filled, name = " + adModel.name + " layName = " + layerName);
                    }
                    return adModel;
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Picks one layer item of the rule. With no layer weights it sorts the items by NameComparator
     * and takes the first. Otherwise it draws over the positive layer weights. The chosen item's
     * index is set to its position in the list.
     */
    private AdItemList.AdItem selectLayerByWeight(AdItemList adOrder) {
        if ((adOrder == null) || (adOrder.adItems == null) || (adOrder.adItems.size() == 0)) {
            return null;
        }

        try {
            String weight = adOrder.weight;
            // The sort reorders the stored adItems list itself, so this also changes the order
            // later loops see.
            if (TextUtils.isEmpty(weight)) {
                Collections.sort(adOrder.adItems, new NameComparator(this));
                AdItemList.AdItem item = adOrder.adItems.get(0);
                item.index = 0;
                return item;
            }

            Map weightMap = parseKeyValueMap(weight, ",");

            int totalWeight = 0;
            Iterator iterator = weightMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (Integer.parseInt((String) entry.getValue()) <= 0) {
                    continue;
                }
                totalWeight += Integer.parseInt((String) entry.getValue());
            }

            if (totalWeight <= 0) {
                return null;
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getLayer", null, null, null, " get layer，weight total = " + totalWeight + " weight = " + weight);
            }

            Random random = new Random();
            // With "layer1:7,layer2:3" and layer1 first in map order, draws 0 to 6 pick layer1 and
            // 7 to 9 pick layer2.
            int randomWeight = random.nextInt(totalWeight);

            int cumulativeWeight = 0;
            iterator = weightMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();

                int currentWeight = Integer.parseInt((String) entry.getValue());
                if (currentWeight <= 0) {
                    continue;
                }
                cumulativeWeight += currentWeight;

                // If the drawn key names no item the loop continues, and since the running sum
                // still exceeds the draw, the next positive-weight key with an item is chosen.
                if (cumulativeWeight > randomWeight) {
                    String layerName = (String) entry.getKey();
                    if (!TextUtils.isEmpty(layerName)) {
                        for (AdItemList.AdItem item : adOrder.adItems) {
                            if (layerName.equals(item.layerName)) {
                                item.index = adOrder.adItems.indexOf(item);
                                return item;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Lists the positive-weight names as AdSimpleData, sorted with WeightSortComparator; a null or
     * empty map gives an empty list.
     */
    private List<AdSimpleData> buildWeightedAdList(Map<String, String> weightMap, String adType, String page) {
        List adDataList = new ArrayList();
        if ((weightMap == null) || (weightMap.size() == 0)) {
            return adDataList;
        }

        Iterator iterator = weightMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            int weight = Integer.parseInt((String) entry.getValue());
            if (weight <= 0) {
                continue;
            }

            AdSimpleData adData = new AdSimpleData();
            try {
                adData.name = (String) entry.getKey();
                adData.type = adType;
                adData.page = page;
                adData.weight = Integer.parseInt((String) entry.getValue());
            } catch (Exception e) {
                adData.weight = 1;
            }

            adDataList.add(adData);
        }

        // The comparator's order decides which adapter pickAdByWeightInLayer tries first.
        Collections.sort(adDataList, new WeightSortComparator(this));

        return adDataList;
    }

    /**
     * Gathers the registered adapters of this type whose names are in the weight map, that are
     * among the live adapters, sit in this layer and have a positive price. It then lets
     * pickAdByPriceList choose among them.
     */
    private AdSimpleData pickAdByPrice(Map<String, String> weightMap, List<AdAdapter> adapters, String adType, String page, String layerName, String order) {
        if (TextUtils.isEmpty(layerName)) {
            return null;
        }

        List adAdapters = new ArrayList();

        Iterator iterator = weightMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // For interstitial, the bidding manager joins once whenever its price is above 0. It
            // is added without checking the weight map, the layer or the live adapter list.
            if ("interstitial".equals(adType)) {
                if ((BiddingManager.getInstance().getPrice() > 0.0F)
                        && (!adAdapters.contains(BiddingManager.getInstance()))) {
                    adAdapters.add(BiddingManager.getInstance());
                }

                // Each type reads its own adapter map from AdManager, so a name registered only
                // under another type is ignored.
                InterstitialAdapter interstitialAdapter = AdManager.interstitialAds.get(entry.getKey());
                if (interstitialAdapter != null
                        && adapters.contains(interstitialAdapter)
                        && layerName.equals(interstitialAdapter.getLayerName())
                        && interstitialAdapter.getPrice() > 0.0F) {
                    adAdapters.add(interstitialAdapter);
                }
            }

            if ("native".equals(adType)) {
                NativeAdapter nativeAdapter = AdManager.nativeAds.get(entry.getKey());
                if (nativeAdapter != null
                        && adapters.contains(nativeAdapter)
                        && layerName.equals(nativeAdapter.getLayerName())
                        && nativeAdapter.getPrice() > 0.0F) {
                    adAdapters.add(nativeAdapter);
                }
            }

            if ("banner".equals(adType)) {
                BannerAdapter bannerAdapter = AdManager.bannerAds.get(entry.getKey());
                if (bannerAdapter != null
                        && adapters.contains(bannerAdapter)
                        && layerName.equals(bannerAdapter.getLayerName())
                        && bannerAdapter.getPrice() > 0.0F) {
                    adAdapters.add(bannerAdapter);
                }
            }

            if ("video".equals(adType)) {
                VideoAdapter videoAdapter = AdManager.videoAds.get(entry.getKey());
                if (videoAdapter != null
                        && adapters.contains(videoAdapter)
                        && layerName.equals(videoAdapter.getLayerName())
                        && videoAdapter.getPrice() > 0.0F) {
                    adAdapters.add(videoAdapter);
                }
            }
        }

        // The order string is passed on so price ties can be broken by the current order slot.
        return pickAdByPriceList(adAdapters, weightMap, adType, page, order);
    }

    /**
     * With two or more priced adapters it sorts them and groups the names sharing the first
     * adapter's price. A single non-bidding winner is returned; a bidding winner gives way to the
     * next price group; ties are broken by pickAdWhenPriceEqual. A single priced adapter gives
     * null.
     */
    private AdSimpleData pickAdByPriceList(List<AdAdapter> adapters, Map<String, String> weightMap, String adType, String page, String order) {
        if (Logger.isDebug()) {
            Logger.logDetail("AdStrategy", "getAdDataWithPrice", null, adType, page, " the length of ad Array which has price == " + adapters.size());
        }

        if ((adapters == null) || (adapters.size() == 0)) {
            return null;
        }

        AdSimpleData result = new AdSimpleData();
        Map priorityWeightMap = new HashMap();

        try {
            // Only lists of two or more are decided here; exactly one adapter is just logged and
            // null is returned.
            if (adapters.size() > 1) {
                StringBuilder sb = new StringBuilder();
                for (AdAdapter adapter : adapters) {
                    sb.append(", adName = ");
                    sb.append(adapter.getPlacementName());
                    sb.append(" price = ");
                    sb.append(adapter.getPrice());
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdDataWithPrice", null, adType, page, sb.toString());
                }

                // After this sort the first adapter's price is used as the top price, and equal
                // prices are compared exactly as floats.
                Collections.sort(adapters, new AdapterKeyComparator(this));

                float highestPrice = adapters.get(0).getPrice().floatValue();
                // The first adapter is added even if its name is not in the weight map, so its
                // weight can be null; the tied ones after it are added only when listed.
                priorityWeightMap.put(adapters.get(0).getPlacementName(),
                        weightMap.get(adapters.get(0).getPlacementName()));
                for (AdAdapter adapter : adapters) {
                    if ((adapter.getPrice().floatValue() == highestPrice)
                            && weightMap.containsKey(adapter.getPlacementName())) {
                        priorityWeightMap.put(adapter.getPlacementName(),
                                weightMap.get(adapter.getPlacementName()));
                    }
                }

                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdDataWithPrice", null, adType, page,
                            " the length of maxPriceMap = " + priorityWeightMap.size());
                }

                // One name at the top price means a clear winner, unless it is the bidding entry,
                // which is marked finished and skipped.
                if (priorityWeightMap.size() == 1) {
                    if ("fbidding".equals(adapters.get(0).getPlacementName())) {
                        BiddingManager.getInstance().setFinished();

                        if (Logger.isDebug()) {
                            Logger.logDetail("AdStrategy", "getAdDataWithPrice", null, adType, page,
                                    " the only ad is Facebook bidding，get the second highest priceMap");
                        }

                        // With three or more adapters the second price is grouped like the first.
                        // With exactly two, the second adapter is taken directly.
                        if (adapters.size() > 2) {
                            float secondHighestPrice = adapters.get(1).getPrice().floatValue();

                            Map nextPriorityWeightMap = new HashMap();
                            nextPriorityWeightMap.put(adapters.get(1).getPlacementName(),
                                    weightMap.get(adapters.get(1).getPlacementName()));
                            for (AdAdapter adapter : adapters) {
                                if ((adapter.getPrice().floatValue() == secondHighestPrice)
                                        && weightMap.containsKey(adapter.getPlacementName())) {
                                    nextPriorityWeightMap.put(adapter.getPlacementName(),
                                            weightMap.get(adapter.getPlacementName()));
                                }
                            }

                            if (Logger.isDebug()) {
                                Logger.logDetail("AdStrategy", "getAdDataWithPrice", null, adType, page,
                                        " the length of second highest priceMap = " + nextPriorityWeightMap.size());
                            }

                            if (nextPriorityWeightMap.size() == 1) {
                                result.name = adapters.get(1).getPlacementName();
                                result.type = adType;
                                result.page = page;
                            } else {
                                result = pickAdWhenPriceEqual(nextPriorityWeightMap, adType, page, order);
                            }
                        } else {
                            result.name = adapters.get(1).getPlacementName();
                            result.type = adType;
                            result.page = page;
                        }
                    } else {
                        result.name = adapters.get(0).getPlacementName();
                        result.type = adType;
                        result.page = page;
                    }
                } else {
                    // Among tied top prices the bidding entry is removed so a tie is never settled
                    // in its favour.
                    priorityWeightMap.remove("fbidding");
                    result = pickAdWhenPriceEqual(priorityWeightMap, adType, page, order);
                }
                return result;
            } else if ((adapters.size() == 1) && Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdDataWithPrice", null, adType, page,
                        " adName = " + adapters.get(0).getPlacementName()
                                + " price = " + adapters.get(0).getPrice());
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    /**
     * Breaks a price tie by the current order slot: the tied name equal to the slot's name wins.
     * Otherwise, or when the order is empty or used up, a weighted draw among the tied names
     * decides. An empty name gives null.
     */
    private AdSimpleData pickAdWhenPriceEqual(Map<String, String> weightMap, String adType, String page, String order) {
        AdSimpleData result = new AdSimpleData();

        if (!TextUtils.isEmpty(order)) {
            String[] orderArray = order.split(",");
            // The order count is read here with no default, so it relies on getAdData having
            // counted this type already.
            if (orderArray.length >= this.orderCounts.get(adType).intValue()) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdStrategy", "getAdDataWhenPriceIsEqual", null, adType, page,
                            " current layerOrder = " + orderArray[(this.orderCounts.get(adType).intValue() - 1)]);
                }

                Iterator iterator = weightMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    if (entry.getKey().equals(orderArray[(this.orderCounts.get(adType).intValue() - 1)])) {
                        result.name = ((String) entry.getKey());
                        result.type = adType;
                        result.page = page;
                        return result;
                    }
                }
            } else if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdDataWhenPriceIsEqual", null, adType, page, " current excess layerOrder is over!");
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("AdStrategy", "getAdDataWhenPriceIsEqual", null, adType, page, " current layerOrder is not found!");
            }
        }

        // The weighted draw uses the tied names' weights, and a bidding entry that is not ready
        // can still make it return null.
        result = pickWeightedAd(weightMap, adType, page);
        if ((result != null) && (!TextUtils.isEmpty(result.name))) {
            return result;
        }

        return null;
    }

    /**
     * Only interstitial uses the bidding ad, and only when the bidding manager reports it ready;
     * otherwise no name is set and null is returned.
     */
    private AdSimpleData getBiddingAdData(String adType, String page) {
        AdSimpleData adData = new AdSimpleData();

        if (("interstitial".equals(adType)) && (BiddingManager.getInstance().isAdReady())) {
            adData.name = BiddingManager.getInstance().getPlacementName();
            adData.type = adType;
            adData.page = page;
        }

        if (!TextUtils.isEmpty(adData.name)) {
            return adData;
        }

        return null;
    }
}

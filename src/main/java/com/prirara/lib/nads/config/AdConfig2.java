/*
 * Holds the process-wide ad configuration and answers runtime ad decisions from it.
 * loadLastAppConfig reads two cached JSON strings from AppInitializer.prefs: app-level ad control
 * (weights, gaps, timeouts, video split) and ad config ("adctrl" rules plus "adopt" placements).
 * applyAdCtrl must run before parsePlacements. parsePlacements builds sorted AdItem lists per
 * placement type, and indexPlacement pulls per-network SDK ids out of each item. Callers then ask
 * canShowAd, getAdGap, getDelayConfig, getGiftValue or chooseNetworkSource. requestUpdate fetches
 * fresh config through HttpUtil with AdConfigCallback, and the updating flag stops overlapping
 * requests.
 */
package com.prirara.lib.nads.config;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.ads.model.AdRuleItem;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.common.net.HttpUtil;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.inmobi.InmobiInitializer;
import com.prirara.lib.nads.model.AdDelayController;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.AdLogUtils;
import com.prirara.lib.nads.model.AdRule;
import com.prirara.lib.nads.model.ConditionValue;
import com.prirara.lib.nads.util.ImpressionsUtil;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.RuleConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton whose public fields are replaced or refilled in place by the parse
 * methods and read directly by other ad classes.
 */
public class AdConfig2 {

    /**
     * The holder class is loaded only on the first getInstance call, so the JVM's class
     * initialization creates INSTANCE once and lazily.
     */
    private static class InstanceHolder {
        private static final AdConfig2 INSTANCE = new AdConfig2();
    }

    /**
     * Weight string in the form "third:self", picked from the video_task rules. pickSourceSide and
     * isSourceEnabled read it and treat an empty value as "100:0".
     */
    public static String videoTask;
    /**
     * Lower and upper bounds in seconds, set only by parseFbiddingRequestTime; the defaults span 0
     * to 24 hours.
     */
    public static int fbiddingRequestMin = 0;
    public static int fbiddingRequestMax = 86400;

    public boolean startPosBefore;                                 // startpos 是否为 before
    public int startPosIndex;                                                   // startpos 中的位置值

    /**
     * After loadLastAppConfig this is 0 or 1, because any other configured value is folded to 0.
     */
    public static int bannerStyle = 0;
    /**
     * Hours between refreshes; refreshIfStale multiplies it by 3600, so the default 12 means 43200
     * seconds.
     */
    public static int ngadsUpdateFreq = 12;
    /**
     * Epoch seconds of the last update, compared against System.currentTimeMillis() / 1000 in
     * refreshIfStale.
     */
    public static long lastUpdateTime;

    public static int backpressedCtrl = 2;

    /**
     * Set to null when the cached config has no ad_weight array; pickAdWeight treats null like an
     * empty list and returns -1.
     */
    public ArrayList<AdRule> adWeights = new ArrayList<>(4);                    // 各种广告类型的权重设置，跟据不同的自变量设置不同的权重
    /**
     * Values are numeric strings in seconds; getAdGap falls back to the "default" key when the ad
     * type has no entry.
     */
    public HashMap<String, String> adGaps = new HashMap<>(2);                   // 各种广告显示间隔，同种广告类型显示间隔
    public HashMap<String, String> adGapsBackup = new HashMap<>(2);             // 广告显示间隔的备份
    public HashMap<String, Long> adLoadedTimes = new HashMap<>(4);              // 广告加载时间
    public HashMap<String, String> adTimeouts = new HashMap<>(4);               // 各种广告类型的加载超时
    /**
     * Each list is sorted by AdPriorityComparator after parsing, and matchPlacement looks lists up
     * by type.hashCode().
     */
    public SparseArray<ArrayList<AdItem>> placementsByType
            = new SparseArray<>(4);  // 使用placementType哈希做键
    /**
     * Every stored value is at least 2, because parsePlacements raises smaller or missing
     * max_filled values to 2.
     */
    public SparseIntArray maxFilledByType
            = new SparseIntArray(4);  // 使用placementType哈希做键
    public ArrayList<AdRule> frequencyRules
            = new ArrayList<>(3);                  // 频繁显示开关的条件
    public ArrayList<AdRule> closeMutexRules
            = new ArrayList<>(1);                  // 广告互斥的条件
    public ArrayList<AdRule> closeInitRules
            = new ArrayList<>(1);                  // 开关控制：不初始化的广告类型集合
    public ArrayList<AdRule> closeLoadRules
            = new ArrayList<>(1);                  // 开关控制：不加载的广告类型的开关
    public ArrayList<AdRule> closeShowRules
            = new ArrayList<>(1);                  // 开关控制：不可显示的广告类型的开关
    private ArrayList<RuleConfig> delayRules
            = new ArrayList<>(1);                  // 延迟显示广告的规则
    private ArrayList<RuleConfig> giftRules
            = new ArrayList<>(1);                  // 视频广告激励内容设置
    /**
     * Filled once in applyAdCtrl with no page or activity context, so page-specific close_init
     * conditions are matched against null.
     */
    public ArrayList<String> closeInitNames = new ArrayList<>(1);               // 不初始化的广告类型集合
    /**
     * Rebuilt for each page by refreshCloseLoadNames from closeLoadRules.
     */
    public ArrayList<String> closeLoadNames = new ArrayList<>(1);               // 不加载的广告类型的集合
    public SparseIntArray adTypeCounts = new SparseIntArray(1);
    public SparseIntArray adTypeLimits = new SparseIntArray(3);

    /**
     * Set to true by requestUpdate; no shown method clears it.
     */
    public boolean updateStarted = false;

    /**
     * Holds every parsed AdItem once across all placement types; duplicates are filtered with
     * contains, so this relies on AdItem equality.
     */
    private CopyOnWriteArrayList<AdItem> placements = new CopyOnWriteArrayList<>();

    /**
     * Returns the single instance created by InstanceHolder.
     */
    public static AdConfig2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 各平台的appId
    public String mobvistaAppKey = "";
    /**
     * These SDK ids are written by indexPlacement from each placement's adId. For most networks
     * the last parsed item wins, but inneractiveAppId keeps the first value and adcolonyZones
     * accumulates zones.
     */
    public String mobvistaAppId = "";
    public String adcolonyAppId = "";
    public String inmobiAppId = "";
    public String adcolonyZones = "";
    public String inneractiveAppId = "";
    public String vungleAppId = "";
    public String tapjoyAppId = "";
    public String ironsrcAppKey = "";
    public String unityadsGameId = "";

    /**
     * Keys are String.hashCode of network name + placement id + placement type; unityads keys
     * leave out the type. The map is cleared at the start of each parsePlacements.
     */
    public SparseArray<AdItem> placementByKey  // 为视频中tapjoy，vungle等SDK提供各自广告id信息
            = new SparseArray<>(8);

    private AdConfig2() {
    }

    /**
     * 获取广告列表
     *
     * @return CopyOnWriteArrayList
     */
    public CopyOnWriteArrayList<AdItem> getPlacements() {
        // Recreates the list if it was nulled, so callers never receive null.
        if (placements == null) {
            placements = new CopyOnWriteArrayList<>();
        }
        return placements;
    }

    /**
     * @param pageName 当前页面名称
     */
    public void refreshCloseLoadNames(String pageName) {
        // Refills the existing list instead of replacing it, so any holder of the closeLoadNames
        // reference sees the new names.
        closeLoadNames.clear();
        closeLoadNames.addAll(filterValuesByCondition(closeLoadRules, pageName, null));
    }

    /**
     * @param adRules  规则列表
     * @param pageName 页面名称
     * @return 符合条件的值
     */
    public ArrayList<String> filterValuesByCondition(ArrayList<AdRule> adRules, String pageName, String running_activity) {
        // Null or empty rules give a new empty list, never null.
        if (adRules == null || adRules.isEmpty()) {
            return new ArrayList<String>();
        }
        // Iterates a copy, so replacing closeLoadRules or the other rule lists during the loop
        // does not disturb it.
        ArrayList<AdRule> ruleList = new ArrayList<>(adRules);
        int length = ruleList.size();
        ArrayList<String> list = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            AdRule adRule = ruleList.get(i);
            // pageName and running_activity are passed to the matcher as its second and third
            // context values. For example, a matching rule with value "banner,video" contributes
            // both names; duplicates across rules are kept.
            if (RuleMatcher.matchesRuleSet(adRule.expression, pageName, running_activity, null)) {
                if (!TextUtils.isEmpty(adRule.value)) {
                    String[] adTypes = adRule.value.split(",");
                    Collections.addAll(list, adTypes);
                }
            }
        }
        return list;
    }

    /**
     * 加载上一次版本存在的缓存数据
     */
    public boolean loadLastAppConfig() {
        // The app-config block and the ad-config block sit in separate try blocks, so a parse
        // failure in the first still lets the second load. The method returns true only when the
        // ad config was found and parsed through placements.
        String config = AppInitializer.prefs.getString("last_app_cfg");
        if (TextUtils.isEmpty(config)) {
            return false;
        }
        try {
            JSONObject appCfg = new JSONObject(config);
            // A missing adtype_ctrl object makes adCtrl null; the next line then throws, and the
            // catch below logs it, skipping the rest of this block.
            JSONObject adCtrl = appCfg.optJSONObject("adtype_ctrl");
            ngadsUpdateFreq = adCtrl.optInt("ngads_update_freq", 12);
            bannerStyle = adCtrl.optInt("banner_style");
            if (bannerStyle != 1) {
                bannerStyle = 0;
            }
            backpressedCtrl = adCtrl.optInt("backpressed_ctrl", 2);
            adWeights = parseAdWeights(adCtrl.optJSONArray("ad_weight"));
            // The has() checks leave the previous gap, fbidding and timeout values in place when a
            // key is absent.
            if (adCtrl.has("ad_gap")) {
                adGaps = parseKeyValueMap(adCtrl.optString("ad_gap"), ",");
            }
            if (adCtrl.has("fbidding_request_time")) {
                parseFbiddingRequestTime(adCtrl.optString("fbidding_request_time"));
            }
            if (adCtrl.has("ad_timeout")) {
                adTimeouts = parseKeyValueMap(adCtrl.optString("ad_timeout"), ",");
            }
            // Becomes null when video_task is missing or matches no rule, which makes the video
            // source split fall back to "100:0".
            videoTask = pickDelayWeight(adCtrl.optJSONArray("video_task"));
        } catch (Exception e) {
            Logger.logError(e);
        }

        try {
            config = AppInitializer.prefs.getString("LAST_AD_CONFIG_DATA");
            if (!TextUtils.isEmpty(config)) {
                JSONObject jsonObject = new JSONObject(config);
                // A missing adctrl object throws inside applyAdCtrl, so placements are not parsed
                // and the method returns false.
                applyAdCtrl(jsonObject.optJSONObject("adctrl"));
                parsePlacements(jsonObject.optJSONObject("adopt"));
                boolean childDirected = AppInitializer.prefs.getBoolean("isChildDirected");
                // This only ever switches AdFlags.childDirected on; a false stored value leaves
                // the current flag as it is.
                if (childDirected) {
                    AdFlags.childDirected = true;
                }
                return true;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return false;
    }

    /**
     * 解析向fb请求广告时间间隔
     *
     * @param value 请求间隔，单位为s， 格式为a,b
     */
    private void parseFbiddingRequestTime(String value) {
        // Expects "min,max" in seconds. For "60,600" the bounds become 60 and 600. For "10,600"
        // the min is raised to 86400, which exceeds the max, so both become 86400, and the equal
        // values then leave min at 86399.
        String[] intervals = value.split(",");
        if (intervals == null) {
            return;
        }
        int timeMin, timeMax;
        try {
            if (intervals.length == 2) {
                timeMin = Integer.parseInt(intervals[0]);
                timeMax = Integer.parseInt(intervals[1]);
                if (timeMin < 30) {
                    timeMin = 86400; // 最小值默认为24时
                }
                if (timeMax > 86400) {
                    timeMax = 86400; // 最大值不超过24时
                }
                if (timeMax < timeMin) {
                    timeMin = timeMax = 86400;
                }
                // Equal bounds are split by one second, so min stays strictly below max.
                if (timeMax == timeMin) {
                    timeMin--;
                }
                fbiddingRequestMin = timeMin;
                fbiddingRequestMax = timeMax;
            }
            // A single value resets only the max to 86400 and leaves the min unchanged.
            if (intervals.length == 1) {
                fbiddingRequestMax = 86400; // 不超过24时
            }
        } catch (Exception e) {
            Logger.logError("fbidding_request_time parse error ", e);
        }
    }

    /**
     * 获取广告间隔
     *
     * @param adType 广告类型
     * @return 广告间隔（单位为s）
     */
    public int getAdGap(String adType) {
        // Resolves the gap as the type's entry, else "default", else 0, and then raises it to at
        // least 1 second. With {default=20}, "video" gives 20 and "banner" is raised to 30.
        int ret = 0;
        if (adGaps != null && adGaps.size() > 0) {
            if (adGaps.containsKey(adType)) {
                ret = Integer.parseInt(adGaps.get(adType));
            } else if (adGaps.containsKey("default")) {
                ret = Integer.parseInt(adGaps.get("default"));
            }
        }
        if (ret < 1) {
            ret = 1;
        }
        // 限制横幅的间隔时间不小于30s
        if ("banner".equals(adType)) {
            if (ret < 30) {
                ret = 30;
            }
        }
        if (Logger.isDebug()) {
            Logger.logInfo("[AdType]=" + adType + " [gap]=" + ret);
        }
        return ret;
    }

    /**
     * 在有网络的情况下，是否加载广告
     *
     * @param adType   广告类型
     * @param pageName 页面名称
     * @return 是否加载广告
     */
    public boolean canShowAd(String adType, String pageName) {
        // Offline, it returns false before any weight is drawn.
        if (!DeviceUtil.isNetworkAvailable()) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdConfig_isShowAd_isNetworkAvailable: false_" + adType);
            }
            return false;
        }
        // 权重判断
        int result1;
        result1 = pickAdWeight(adType, pageName, false);
        // pickAdWeight returns -1 (off), 0 (other side won the draw) or 1 (this side won). Video
        // accepts 0 or 1, so it only needs a weight rule to exist; other types need the
        // third-party side to win.
        if ("video".equals(adType)) {
            return result1 >= 0;
        } else {
            return result1 == 1;
        }
    }

    /**
     * 在有网络的情况下，判断自家广告是否自动展示
     *
     * @param adType   广告类型
     * @param pageName 页面名称
     * @return 是否加载广告
     */
    public boolean canShowSelfAd(String adType, String pageName) {
        if (!DeviceUtil.isNetworkAvailable()) {
            return false;
        }
        // Any result other than -1, including a lost draw (0), counts as allowed here.
        boolean can = pickAdWeight(adType, pageName, true) != -1;
        if (!can && Logger.isDebug()) {
            Logger.logInfo("NGAds_AdConfig_AdWeight_canShowSelfAd_self ad is closed!");
        }
        return can;
    }

    /**
     * 依据adtype筛选，adtype为default时，则筛选出整个匹配的数据，然后依据最优规则选取最优的权重值，依据该权重值来选取自家或第三方广告
     *
     * @param adType   广告类型
     * @param pageName 页面名称
     * @return 是否加载广告
     */
    private int pickAdWeight(String adType, String pageName, boolean self) {
        // Chooses one weight rule and turns it into -1, 0 or 1 for the self or third-party side.
        // Rules must match the expression with adType and pageName as context, and their value
        // must be the adType or "default".
        if (adWeights == null || adWeights.size() == 0) {
            // 没有选取到合适的权重数据
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdConfig_AdWeight_isSelf: " + self + "_weightDatas is null! _adtype: " + adType);
            }
            return -1;
        }
        int length = adWeights.size();
        ArrayList<AdRule> rules = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            AdRule item = adWeights.get(i);
            if (item != null) {
                if (!RuleMatcher.matchesRuleSet(item.expression, adType, pageName, null)) {
                    continue;
                } else if (!adType.equals(item.value) && !"default".equals(item.value)) {
                    continue;
                }
                rules.add(item);
            }
        }
        int listLength = rules.size();
        int index = -1;
        int priority = -1;
        // Keeps the rule with the strictly highest priority, so ties go to the earliest rule, and
        // a rule is taken only if its priority exceeds -1.
        for (int i = 0; i < listLength; i++) {
            if (rules.get(i).priority > priority) {
                priority = rules.get(i).priority;
                index = i;
            }
        }
        String weightStr = null;
        if (index != -1) {
            weightStr = rules.get(index).weight;
        }
        if (TextUtils.isEmpty(weightStr)) {
            // 没有选取到合适的权重数据
            return -1;
        } else {
            Logger.logInfo("NGAds_AdConfig_AdWeight_weightStr: " + weightStr + "_adtype: " + adType);
        }
        Random rnd = new Random();
        // The weight string is "third:self". When one side is zero or negative, the checks below
        // decide without drawing.
        String[] weights = weightStr.split(":");
        if (weights.length == 2) {
            int rnd1 = Integer.parseInt(weights[0]);
            int rnd2 = Integer.parseInt(weights[1]);
            // 假如一个开启，一个为0的场景
            if (self && rnd2 <= 0) { // 自家广告不播放，返回-1
                return -1;
            } else if (self && rnd1 <= 0) { // 自家广告需要播放，返回1
                return 1;
            } else if (!self && rnd1 <= 0) { // 第三方广告不需要播放，返回-1
                return -1;
            } else if (!self && rnd2 <= 0) { // 第三方广告需要播放，返回1
                return 1;
            }
            // Draws 1..(a+b). With "30:70", draws 1..30 favour third-party, so self=false returns
            // 1 and self=true returns 0; draws 31..100 give the reverse.
            int winningRndVal = 1 + rnd.nextInt(rnd1 + rnd2);
            if (self) {
                return winningRndVal > rnd1 ? 1 : 0;
            } else {
                return winningRndVal > rnd1 ? 0 : 1;
            }
        }
        // A weight string without exactly two parts counts as no weight.
        return -1;
    }

    /**
     * @param adGap     广告类型与广告显示时间间隔(key-value结构)
     * @param separator 分隔符
     * @return 广告间隔
     */
    private HashMap<String, String> parseKeyValueMap(String adGap, String separator) {
        // Splits on the separator and then on the first colon of each item. "banner:30,video:60"
        // gives {banner=30, video=60}, and "a:b:c" gives a -> "b:c". Items with no colon or an
        // empty key or value are dropped, so an empty input gives an empty map.
        String[] items = adGap.split(separator);
        HashMap<String, String> keyValues = new HashMap<>(items.length);
        String key;
        String value;
        int index;
        for (String item : items) {
            if ((index = item.indexOf(":")) != -1) {
                key = item.substring(0, index);
                value = item.substring(index + 1);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    keyValues.put(key, value);
                }
            }
        }
        return keyValues;
    }

    // 解析广告权重配置
    private ArrayList<AdRule> parseAdWeights(JSONArray array) {
        // Returns null for a missing or empty array, and returns null on a JSON error.
        if (array == null || array.length() == 0) {
            return null;
        }
        try {
            int length = array.length();
            ArrayList<AdRule> weightDatas = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) array.get(i);
                String adType = jsonObject.optString("adtype");
                if (TextUtils.isEmpty(adType)) {
                    continue;
                }
                // A comma-separated adtype such as "banner,video" produces one AdRule per type,
                // each sharing the same weight, condition and priority.
                String[] types = adType.split(",");
                String weight = jsonObject.optString("weight");
                String expression = jsonObject.optString("condition");
                int priority = jsonObject.optInt("priority");
                for (String type : types) {
                    AdRule adRule = new AdRule();
                    adRule.value = type;
                    adRule.weight = weight;
                    adRule.expression = expression;
                    adRule.priority = priority;
                    weightDatas.add(adRule);
                }
            }
            return weightDatas;
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * @param weightDatas 解析向自制获取到的权重配置数据--权重
     * @return 权重
     */
    private String pickDelayWeight(JSONArray weightDatas) {
        // Builds RuleConfig entries from the array and returns the weight of the best rule that
        // RuleMatcher picks with no context values, or null if none matches.
        if (weightDatas == null || weightDatas.length() == 0) {
            return null;
        }
        try {
            int length = weightDatas.length();
            ArrayList<RuleConfig> list = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = (JSONObject) weightDatas.get(i);
                String weight = jsonObject.optString("weight");
                String condition = jsonObject.optString("condition");
                int priority = jsonObject.optInt("priority");
                RuleConfig item = new RuleConfig();
                item.weight = weight;
                item.expression = condition;
                item.priority = priority;
                list.add(item);
            }
            if (list != null && list.size() > 0) {
                int index = RuleMatcher.indexOfBestRule(list, null, null, null);
                if (index != -1) {
                    return list.get(index).weight;
                }
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return null;
    }

    /**
     * 检查是否需要更新缓存数据
     */
    public void refreshIfStale() {
        // Example: with the default 12 hours, an update is requested once more than 43200 seconds
        // have passed since lastUpdateTime.
        if ((System.currentTimeMillis() / 1000 - lastUpdateTime) > 3600 * ngadsUpdateFreq) {
            if (Logger.isDebug()) {
                Logger.logInfo("checkUpdateData ngads_update_freq: " + ngadsUpdateFreq);
            }
            requestUpdate();
        }
    }

    boolean updating = false;

    /**
     * 请求更新缓存数据
     */
    public void requestUpdate() {
        // Skips the request while an earlier one is still marked as in progress.
        if (updating) {
            return;
        }
        String url = buildConfigUrl(PluginConfig.apiDomain, PluginConfig.appKey, PluginConfig.appSecret, PluginConfig.signKey);
        HashMap<String, String> paramObj = new HashMap<>(1);
        // Adds source=0 to the query only when PluginConfig marks the default source.
        if (PluginConfig.isDefaultSource) {
            paramObj.put("source", "0");
        }
        // Both flags are set before the asynchronous call starts, so a second call made meanwhile
        // returns early.
        updating = true;
        updateStarted = true;
        HttpUtil.get(url, paramObj, new AdConfigCallback(this));
    }

    /**
     * 填充配置请求url
     *
     * @param host      域名
     * @param appKey    appKey
     * @param appSecret appSecret
     * @param signKey   signKey
     */
    public String buildConfigUrl(String host, String appKey, String appSecret, String signKey) {
        return "http" + "://" + host + "/v5/1/" + appKey
                + "/" + appSecret + "?t=" + PluginConfig.getTimeToken();
    }

    /**
     * Refills each existing rule list in place, so references held elsewhere stay current.
     * closeInitNames is derived right after closeInitRules is filled, because it depends on it.
     */
    private void applyAdCtrl(JSONObject adctrl) {
        frequencyRules.clear();
        frequencyRules.addAll(parseRuleList(adctrl.optJSONArray("frequency")));
        closeMutexRules.clear();
        closeMutexRules.addAll(parseRuleList(adctrl.optJSONArray("close_mutex")));
        closeInitRules.clear();
        closeInitRules.addAll(parseRuleList(adctrl.optJSONArray("close_init")));
        closeLoadRules.clear();
        closeLoadRules.addAll(parseRuleList(adctrl.optJSONArray("close_load")));
        closeShowRules.clear();
        closeShowRules.addAll(parseRuleList(adctrl.optJSONArray("close_show")));
        closeInitNames.clear();
        closeInitNames.addAll(filterValuesByCondition(closeInitRules, null, null));
        giftRules.clear();
        giftRules.addAll(parseRuleList(adctrl.optJSONArray("gift_ctrl")));
        delayRules.clear();
        delayRules.addAll(parseDelayRules(adctrl.optJSONObject("delay_ctrl")));
    }

    /**
     * @param adCases 解析最新配置的[广告show/load触发条件]
     * @return 广告show/load场景下的触发条件集合
     */
    public ArrayList<AdRule> parseRuleList(JSONArray adCases) {
        // A null array gives an empty list. Each entry is parsed in its own try, so one bad entry
        // is logged and skipped while the rest still load. Priority defaults to 1.
        if (adCases == null) {
            return new ArrayList<>();
        }
        int length = adCases.length();
        ArrayList<AdRule> adCase = new ArrayList<>(length);
        JSONObject adcaseObj;
        String condition;
        String value;
        for (int i = 0; i < length; i++) {
            try {
                adcaseObj = adCases.getJSONObject(i);
                condition = adcaseObj.optString("condition");
                value = adcaseObj.optString("value");
                AdRule adRule = new AdRule();
                adRule.expression = condition;
                adRule.value = value;
                adRule.priority = adcaseObj.optInt("priority", 1);
                adCase.add(adRule);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return adCase;
    }

    /**
     * 解析平台配置信息
     *
     * @param adopt 广告投放顺序
     */
    private void parsePlacements(JSONObject adopt) throws JSONException {
        // For each placement type key, this records max_filled and builds an AdItem for every
        // usable network entry. It fills each item's impression and priority rules, indexes the
        // item, sorts the list and stores it by type hash.
        int maxFilled;
        Iterator<String> placementTypes = adopt.keys();
        if (placementTypes == null) {
            return;
        }
        // Only placements and placementByKey are cleared. placementsByType and maxFilledByType
        // entries for types absent from the new adopt object remain.
        placements.clear();
        placementByKey.clear();
        String placementType;
        int placementTypeHash;
        while (placementTypes.hasNext()) {
            placementType = placementTypes.next();
            placementTypeHash = placementType.hashCode();
            JSONObject adType = adopt.optJSONObject(placementType);
            maxFilled = adType.optInt("max_filled", 2);
            if (maxFilled < 2) {
                maxFilled = 2;
            }
            maxFilledByType.put(placementTypeHash, maxFilled);
            JSONArray adnets = adType.optJSONArray("adnet");
            // A type without networks still has its max_filled stored, but no list is put for it.
            if (adnets == null || adnets.length() == 0) {
                continue;
            }
            int num = adnets.length();
            ArrayList<AdItem> placementList = new ArrayList<>(num);
            JSONObject ad;
            AdItem item;
            double score;
            for (int i = 0; i < num; i++) {
                ad = adnets.getJSONObject(i);
                String name = ad.optString("name");
                // Skips networks whose SDK is not available in this build.
                if (!AdSdkAvailability.isAdSdkAvailable(name)) {// 不能实例化该广告类型
                    if (Logger.isDebug()) {
                        Logger.logInfo("NGAds_AdConfigService_Has not SDK: " + name);
                    }
                    continue;
                }
                score = ad.optDouble("score");
                if (score < 0) {    // 得分小于0，则为无效数据
                    continue;
                }
                item = new AdItem(name, placementType);
                placementList.add(item);
                // The same AdItem can belong to several type lists but is added to the flat
                // placements list once.
                if (!placements.contains(item)) {
                    placements.add(item);
                }
                item.score = score;
                // Scores are capped at 10000.
                if (item.score > 10000) {
                    item.score = 10000;
                }
                item.adId = ad.optString("placement_id");
                item.condition = ad.optString("condition");
                // 设置默认值，如果服务端没有返回则用本地默认的值
                AdLogUtils logUtils = new AdLogUtils();
                logUtils.max_impressions = 1000;
                logUtils.expression = "";
                logUtils.priority = 0;
                item.maxImpressionsList.add(logUtils);
                JSONArray maxImpressionArr = ad.optJSONArray("max_impressions");
                if (maxImpressionArr != null && maxImpressionArr.length() != 0) {
                    int maxImpressionsLength = maxImpressionArr.length();
                    for (int index = 0; index < maxImpressionsLength; index++) {
                        JSONObject maxImpressionItem = maxImpressionArr.getJSONObject(index);
                        AdLogUtils valueItem = new AdLogUtils();
                        int value = maxImpressionItem.optInt("value", 1000);
                        // Configured impression limits below 3 are raised to 3; a missing value
                        // means 1000.
                        if (value < 3) {
                            value = 3;
                        }
                        valueItem.max_impressions = value;
                        valueItem.expression = maxImpressionItem.optString("condition", "");
                        item.maxImpressionsList.add(valueItem);
                    }
                }
                // Selects the impression rule matching the placement type as context;
                // ImpressionsUtil then loads stored counts for the item with this limit in place.
                int index = RuleMatcher.indexOfBestRule((List) item.maxImpressionsList, placementType, null, null);
                if (index != -1) {
                    item.current_impressions = item.maxImpressionsList.get(index);
                } else {
                    item.current_impressions = logUtils;
                }
                ImpressionsUtil.loadImpressions(item);

                JSONArray priorityArr = ad.optJSONArray("priority");
                if (priorityArr != null && priorityArr.length() != 0) {
                    int propityLength = priorityArr.length();
                    for (int priorityIndex = 0; priorityIndex < propityLength; priorityIndex++) {
                        JSONObject priorityObj = priorityArr.getJSONObject(priorityIndex);
                        ConditionValue priorityValue = new ConditionValue();
                        priorityValue.value = priorityObj.optInt("value", 1);
                        // Priority values are clamped to 1..1000, and a missing array yields a
                        // single unconditional priority of 1.
                        if (priorityValue.value < 1) {
                            priorityValue.value = 1;
                        }
                        if (priorityValue.value > 1000) {
                            priorityValue.value = 1000;
                        }
                        priorityValue.condition = priorityObj.optString("condition");
                        item.priorityList.add(priorityValue);
                    }
                } else {
                    // 设置默认值，如果服务端没有返回则用本地默认的值
                    ConditionValue defValue = new ConditionValue();
                    defValue.value = 1;
                    defValue.condition = "";
                    item.priorityList.add(defValue);
                }
                item.current_priority = ValueRuleResolver.getInstance().resolveValue(placementType, item.priorityList);
                // Runs after adId is set, because indexing parses SDK ids out of adId.
                indexPlacement(item);
            }

            // Sorting happens after every item in the type has its score and current_priority,
            // because the comparator works on the finished list.
            Collections.sort(placementList, new AdPriorityComparator(this));
            placementsByType.put(placementTypeHash, placementList);
        }
    }

    /**
     * 为placement建立索引
     *
     * @param item 广告实体类
     */
    private void indexPlacement(AdItem item) {
        // Splits adId per network into SDK-level ids and a placement id. For example, vungle
        // "app_pl1" sets vungleAppId to "app" and indexes the item under hash("vungle" + "pl1" +
        // type).
        if (item == null) {
            return;
        }
        if ("vungle".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            // Only the first underscore separates the parts, so a vungle placement id may itself
            // contain underscores.
            int index = item.adId.indexOf("_");      // 格式: appId_placementId
            if (index > 0) {
                vungleAppId = item.adId.substring(0, index);
                String placementId = item.adId.substring(index + 1);
                if (!TextUtils.isEmpty(placementId)) {
                    placementByKey.put(
                            ("vungle" + placementId + item.type).hashCode(),
                            item);
                }
            }
        }
        if ("tapjoy".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            // The regex escapes the pipes so the split is on the literal "||".
            String[] keys = item.adId.split("\\|\\|");      // 格式: appId||placementId
            if (keys.length >= 2) {
                tapjoyAppId = keys[0];
                String placementId = keys[1];
                if (!TextUtils.isEmpty(placementId)) {
                    placementByKey.put(
                            ("tapjoy" + placementId + item.type).hashCode(),
                            item);
                }
            }
        }
        if ("ironsrc".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            // Only the first two parts are used; any further underscore-separated parts are
            // ignored.
            String[] keys = item.adId.split("_");      // 格式: appKey_placementId
            if (keys.length >= 1) {
                ironsrcAppKey = keys[0];
                if (keys.length >= 2) {
                    String placementId = keys[1];
                    placementByKey.put(
                            ("ironsrc" + placementId + item.type).hashCode(),
                            item);
                }
            }
        }
        if ("inmobi".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            String[] keys = item.adId.split("_");      // 格式: appId_placementId
            if (keys.length >= 1) {
                inmobiAppId = keys[0];
            }
        }
        // inmobi items are handed to InmobiInitializer and return here; no later branch applies to
        // that name.
        if ("inmobi".equals(item.name)) {
            InmobiInitializer.handleAdRequest(item);
            return;
        }
        if ("unityads".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            String[] keys = item.adId.split("_");      // 格式: gameId_placementId
            if (keys.length >= 1) {
                unityadsGameId = keys[0];
                if (keys.length >= 2) {
                    String placementId = keys[1];
                    // Unlike the other networks, the unityads key does not include the placement
                    // type.
                    placementByKey.put(
                            ("unityads" + placementId).hashCode(),
                            item);
                }
            }
        }
        if ("mobvista".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            String[] keys = item.adId.split("_");  // 格式: appKey_appId_unitId
            // Fewer than three parts leaves both ids unchanged; the adapters read the unit id.
            if (keys.length >= 3) {
                mobvistaAppKey = keys[0];
                mobvistaAppId = keys[1];
            }
        }
        if ("adcolony".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            // Each new zone is appended with a trailing comma, so two zones give "z1,z2,".
            String[] array = item.adId.split("_");    // 数组为: {AppId, Zone}
            if (array.length >= 2) {
                adcolonyAppId = array[0];
                if (!adcolonyZones.contains(array[1])) {
                    adcolonyZones = adcolonyZones + array[1] + ",";
                }
            }
        }
        if ("inneractive".equals(item.name) && !TextUtils.isEmpty(item.adId)) {
            String[] array = item.adId.split("_");    // [前半部分appId]_[后半部分spotId]
            if (array.length >= 2) {
                // Only the first inneractive app id is kept; later items do not overwrite it.
                if (TextUtils.isEmpty(inneractiveAppId))
                    inneractiveAppId = array[0];
            }
        }
    }

    /**
     * 在从本次服务端配置中找到与之原有的配置相同的广告平台，保留之前的参数
     *
     * @param iPlacement 要匹配的广告
     * @return AdItem 如果找到了之前配置有相同的配置，就返回之前的配置的项
     */
    public AdBase matchPlacement(AdBase iPlacement) {
        // Finds the currently configured item with the same adId, type and name as the given one
        // but a different object. It copies the given item's priority and load timing into it and
        // returns it; otherwise it returns the argument unchanged.
        AdItem newItem;
        AdItem oldItem;
        if (placementsByType == null || placementsByType.size() == 0) {
            return iPlacement;
        }

        ArrayList<AdItem> items = null;

        try {
            items = placementsByType.get(iPlacement.type.hashCode());
        } catch (Exception e) {
            Logger.logError(e);
        }

        // The argument is returned as is when no list exists for its type or when the list already
        // contains it.
        if (items == null || items.isEmpty() || items.contains(iPlacement)) {
            return iPlacement;
        }

        int length = items.size();
        for (int i = 0; i < length; i++) {
            oldItem = items.get(i);
            if (iPlacement.adId.equals(oldItem.adId)
                    && iPlacement.type.equals(oldItem.type)
                    && iPlacement.name.equals(oldItem.name)
                    && iPlacement != oldItem) {
                // The cast assumes the argument is an AdItem, as every item created by
                // parsePlacements is.
                newItem = (AdItem) iPlacement;
                oldItem.current_priority = newItem.current_priority;
                oldItem.adLoadedTime = iPlacement.adLoadedTime;
                oldItem.lastLoadFailedTime = iPlacement.lastLoadFailedTime;
                oldItem.adStartLoadTime = iPlacement.adStartLoadTime;
                return oldItem;
            }
        }
        return iPlacement;
    }

    private ArrayList<AdRuleItem> parseDelayRules(JSONObject json) {
        if (json == null) {
            return new ArrayList<>();
        }
        // "before:0" sets startPosBefore true and startPosIndex 0, while "after:2" gives false and
        // 2. Anything other than two colon-separated parts leaves both fields unchanged.
        String startPos = json.optString("startpos");    // 格式为 before:0
        if (!TextUtils.isEmpty(startPos)) {
            String[] startPosArr = startPos.split(":");
            if (startPosArr.length == 2) {
                startPosBefore = startPos.contains("before");
                startPosIndex = Integer.parseInt(startPosArr[1]);
            }
        }
        JSONArray delays = json.optJSONArray("values");
        if (delays == null) {
            return new ArrayList<>();
        }

        int length = delays.length();
        ArrayList<AdRuleItem> adCase = new ArrayList<>(length);
        JSONObject delayObj;
        // One try wraps the whole loop, so a bad entry stops parsing and the entries read before
        // it are still returned.
        try {
            for (int i = 0; i < length; i++) {
                delayObj = (JSONObject) delays.get(i);
                AdRuleItem adRuleItem = new AdRuleItem();
                adRuleItem.expression = delayObj.optString("condition");
                adRuleItem.priority = delayObj.optInt("priority", 1);
                // The three comma-separated "key:value" strings are stored raw and only split into
                // maps by getDelayConfig.
                adRuleItem.ruleName = delayObj.optString("posweight");
                adRuleItem.ruleValue = delayObj.optString("delaytime");
                adRuleItem.ruleExtra = delayObj.optString("delaytype");
                adCase.add(adRuleItem);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return adCase;
    }

    /**
     * 获取广告显示配置延时控制
     *
     * @return 广告显示配置延时控制
     */
    public AdDelayController getDelayConfig() {
        // Returns a controller with empty defaults when no delay rule matches; otherwise the best
        // rule's three strings are parsed into its maps.
        int index = RuleMatcher.indexOfBestRule(delayRules, null, null, null);
        AdDelayController delayController = new AdDelayController();
        if (index != -1) {
            AdRuleItem item = (AdRuleItem) delayRules.get(index);
            delayController.beforeWeightMap = parseKeyValueMap(item.ruleName, ",");
            delayController.delayMap = parseKeyValueMap(item.ruleValue, ",");
            delayController.adMap = parseKeyValueMap(item.ruleExtra, ",");
        }
        return delayController;
    }

    /**
     * 获取当前pageName的激励广告激励提示语
     *
     * @param pageName 当前页面名称
     * @return 当前pageName的激励广告激励提示语
     */
    public String getGiftValue(String pageName) {
        String giftValue = "";
        if (giftRules != null && giftRules.size() > 0) {
            // The page name is passed as the matcher's second context value; with no matching rule
            // the result is "".
            int index = RuleMatcher.indexOfBestRule(giftRules, null, pageName, null);
            if (index != -1) {
                giftValue = ((AdRule) giftRules.get(index)).value;
            }
        }
        return giftValue;
    }

    /**
     * 获取优选开发的广告资源
     *
     * @return 获取优选开发的广告资源, 1为自制视频广告资源
     */
    public int chooseNetworkSource(String pageName) {
        // Returns 0 for the third-party video, 1 for the self video or -1 for none. For example,
        // if the side draw picks self but the self video is not ready, third-party is returned
        // only when its weight is above zero and it is ready.
        boolean hasThird = AdManager.getInstance().isVideoReady(pageName);
        boolean hasSelf;
        if (AdManager.getInstance().selfVideoAd != null) {
            hasSelf = AdManager.getInstance().selfVideoAd.isReady();
        } else {
            hasSelf = false;
        }
        // A -1 from the draw falls through to the default branch and returns -1.
        int indexSide = pickSourceSide();
        switch (indexSide) {
            case 0: // 优先显示第三方视频广告
                if (hasThird) {
                    return 0;
                }
                if (isSourceEnabled(1) && hasSelf) {
                    return 1;
                }
                break;
            case 1: // 优先显示自制插屏录屏广告
                if (hasSelf) {
                    return 1;
                }
                if (isSourceEnabled(0) && hasThird) {
                    return 0;
                }
                break;
            default:
                break;
        }
        return -1;
    }

    /**
     * 解析向自制获取到的分发配置数据--权重
     *
     * @return 权重
     */
    private int pickSourceSide() {
        // Weights are "third:self". "0:0" gives -1, "-5:50" gives 1, and "50:-5" gives 0;
        // otherwise a random draw decides.
        String weightStr = videoTask;
        if (TextUtils.isEmpty(weightStr)) {
            weightStr = "100:0";
        }
        Random rnd = new Random();
        String[] weights = weightStr.split(":");
        if (weights.length == 2) {
            int rnd1 = Integer.parseInt(weights[0]);
            int rnd2 = Integer.parseInt(weights[1]);
            if (rnd1 <= 0 && rnd2 <= 0) { // 都关闭，返回-1
                return -1;
            } else if (rnd1 < 0) { // 返回1
                return 1;
            } else if (rnd2 < 0) { // 返回0
                return 0;
            }
            // This draw is 0..(a+b-1) and self wins from a up. With "60:40", draws 60..99 pick
            // self. With the default "100:0", self is never picked.
            int winningRndVal = rnd.nextInt(rnd1 + rnd2);
            return winningRndVal >= rnd1 ? 1 : 0;
        }
        return -1;
    }

    /**
     * @param indexSide index: 0为第三方视频资源, 1为自制资源
     * @return 该资源的权重是否大于0
     */
    private boolean isSourceEnabled(int indexSide) {
        // Re-reads the same "third:self" string and reports whether the requested side's weight is
        // above zero, with "100:0" leaving only side 0 enabled.
        String weightStr = videoTask;
        if (TextUtils.isEmpty(weightStr)) {
            weightStr = "100:0";
        }
        String[] weights = weightStr.split(":");
        if (weights.length == 2) {
            int rnd1 = Integer.parseInt(weights[0]);
            int rnd2 = Integer.parseInt(weights[1]);
            switch (indexSide) {
                case 0:
                    return rnd1 > 0;
                case 1:
                    return rnd2 > 0;
                default:
                    break;
            }
        }
        return false;
    }

}

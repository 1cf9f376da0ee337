/*
 * Holds the app-wide ad settings in one lazily created instance and answers placement questions
 * from them. loadFromCache reads the JSON saved under "last_app_cfg", clamps several switches,
 * parses rule lists and key:value maps into the public fields, and sets the video task weight. It
 * then picks the ad block, possibly an A/B test entry remembered in prefs, and hands it to
 * AdStrategy. resolveAdWeight turns the highest-priority matching weight rule into a random pick,
 * getAdGap floors per-type gaps, and chooseAdSource splits between video and fineAdBoostInstance
 * by taskWeight. Queries made before a load see the constructor defaults.
 */
package com.prirara.lib.ads.model;

import android.text.TextUtils;

import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.manager.VideoManager;
import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.RuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    /**
     * The JVM creates the holder's instance on first use, and class initialization runs that
     * creation once.
     */
    public static AppConfig getInstance() {
        return AppConfig.InstanceHolder.INSTANCE;
    }

    /**
     * Sets the defaults that apply before any load: the three mutex switches are 1, the other
     * switches are 0, and adWeights, adGaps, showAdLevels and adRetryCtrl, which have no field
     * initializer, get empty collections.
     */
    private AppConfig() {
        bannerNativeMutex = 1;
        bannerInterstitialMutex = 1;
        nativeInterstitialMutex = 1;
        adTimeouts = new HashMap<>();
        adShowLimit = 0;
        backpressedCtrl = 0;
        bannerStyle = 0;
        adStrategyCtrl = 0;
        adFlowCtrl = 0;
        adWeights = new ArrayList<>();
        adGaps = new HashMap<>();
        showAdLevels = new HashMap<>();
        adRetryCtrl = new HashMap<>();
    }

    private static class InstanceHolder {
        private static final AppConfig INSTANCE = new AppConfig();
    }

    /**
     * Returns at once if nothing is stored. The steps run in order, so when one throws, the final
     * catch logs it; fields set by earlier steps keep their new values and the rest keep their old
     * ones.
     */
    public void loadFromCache(){

        String json = AppInitializer.prefs.getString("last_app_cfg");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            //解析json数据

            JSONObject ja = new JSONObject(json);
            // Every setting below is read from this object, so without it the next line throws and
            // no field changes.
            JSONObject channel = ja.optJSONObject("adtype_ctrl");
            // The rule list and the three maps are replaced on every load, with empty ones when
            // their keys are missing.
            adWeights = parseAdWeights(channel.optJSONArray("ad_weight"));
            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null, "ad_weight : " + adWeights.toString());
            }

            adGaps = parseKeyValues(channel.optString("ad_gap"), ",");
            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"ad_gap : " + adGaps.toString());
            }

            showAdLevels = parseKeyValues(channel.optString("show_ad_levels"), ",");
            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"show_ad_levels : " + showAdLevels.toString());
            }

            adRetryCtrl = parseRetryCtrl(channel.optJSONObject("ad_retry_ctrl"));
            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"ad_retry_ctrl : " + adRetryCtrl.toString());
            }

            // Clamped to 0, 1 or 2: for example, -3 gives 0 and 7 gives 2. Without the key, the
            // previous value stays.
            if (channel.has("ad_strategy_ctrl")) {
                int adstrategyCtrl = channel.optInt("ad_strategy_ctrl");
                if (adstrategyCtrl < 1) {
                    adStrategyCtrl = 0;
                } else if (adstrategyCtrl > 1) {
                    adStrategyCtrl = 2;
                } else {
                    adStrategyCtrl = 1;
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null, "ad_strategy_ctrl : " + adStrategyCtrl);
            }

            // Any value below 1 becomes 0 and any other value becomes 1.
            if (channel.has("ad_flow_ctrl")) {
                int dev_ctrl = channel.optInt("ad_flow_ctrl");
                if (dev_ctrl < 1) {
                    adFlowCtrl = 0;
                } else {
                    adFlowCtrl = 1;
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"ad_flow_ctrl : " + adFlowCtrl);
            }

            // Only 1 is kept and every other value becomes 0, which AdBannerViews treats as the
            // fixed 320x50 layout.
            if(channel.has("banner_style")){
                bannerStyle = channel.optInt("banner_style");
                if (bannerStyle != 1){
                    bannerStyle = 0;
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null, "banner_style : " + bannerStyle);
            }

            // This block and the two mutex blocks below keep 0 and turn any other value into 1.
            if(channel.has("banner_native_mutex")){
                bannerNativeMutex = channel.optInt("banner_native_mutex");
                if (bannerNativeMutex != 0){
                    bannerNativeMutex = 1;
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"banner_native_mutex : " + bannerNativeMutex);
            }

            if(channel.has("banner_interstitial_mutex")){
                bannerInterstitialMutex = channel.optInt("banner_interstitial_mutex");
                if (bannerInterstitialMutex != 0){
                    bannerInterstitialMutex = 1;
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"banner_interstitial_mutex : "
                        + bannerInterstitialMutex);
            }

            if(channel.has("native_interstitial_mutex")){
                nativeInterstitialMutex = channel.optInt("native_interstitial_mutex");
                if (nativeInterstitialMutex != 0){
                    nativeInterstitialMutex = 1;
                }
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"native_interstitial_mutex : "
                        + nativeInterstitialMutex);
            }

            // Unlike the maps above, timeouts are replaced only when the key exists.
            if(channel.has("ad_timeout")){
                adTimeouts = parseKeyValues(channel.optString("ad_timeout"), ",");
            }

            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"ad_timeout : " + adTimeouts.toString());
            }

            // Sets taskWeight from the best matching video_task rule, or leaves it unchanged when
            // none matches.
            JSONArray videoTaskArray = channel.optJSONArray("video_task");
            loadVideoTask(videoTaskArray);
            // optInt yields 0 when the key is absent, so this switch resets on every load.
            backpressedCtrl = channel.optInt("backpressed_ctrl");
            if (Logger.isDebug()) {
                Logger.logDetail("AppConfig","initFromJson",null,null,null,"backpressed_ctrl : " + backpressedCtrl);
            }

            // Falls back to the plain "ad" block, which may itself be null.
            JSONObject channelAd = resolveAdTest(ja);
            if (channelAd == null) {
                channelAd = ja.optJSONObject("ad");
            }
            AdStrategy.getInstance().loadAdStrategy(channelAd);
        } catch (Exception e) {
            Logger.logError("json parse exception!", e);
        }
    }

    // 解析 "key:value,key:value" 格式的配置
    private Map<String, String> parseKeyValues(String text, String separator) {
        // Splits on separator, which String.split treats as a regex, then splits each pair at its
        // first colon. "banner:30,default:10" gives banner=30 and default=10, and "a:b:c" gives
        // a="b:c". Pairs with no colon or an empty side are dropped, and a repeated key keeps its
        // last value.
        String[] pairs = text.split(separator);
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : pairs) {
            int index = pair.indexOf(":");
            if (index != -1) {
                String key = pair.substring(0, index);
                String value = pair.substring(index + 1);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }



    /**
     * Each call draws again, so answers for the same inputs can differ.
     */
    public boolean canShowAd(String adType, String page){
        if (!DeviceUtil.isNetworkAvailable()) return false;
        if (resolveAdWeight(adType, page, true) == 1){
            return true;
        }
        return false;
    }

    /**
     * True when the own-ad rule does not close the placement, whichever of 0 or 1 is drawn.
     */
    public boolean isAdOpen(String adType, String page) {
        if (!DeviceUtil.isNetworkAvailable()) return false;
        boolean r = (resolveAdWeight(adType, page, true) != -1);
        if (!r && Logger.isDebug()) {
            Logger.logInfo("self ad is closed!");
        }
        return r;
    }

    /**
     * Same as isAdOpen but uses normal-ad mode, where a zero first weight, not a zero second
     * weight, closes the ad.
     */
    public boolean isAdAvailable(String adName, String page) {
        if (!DeviceUtil.isNetworkAvailable()) {
            if (Logger.isDebug()) {
                Logger.logInfo("has no network!");
            }
            return false;
        }
        boolean r = (resolveAdWeight(adName, page, false) != -1);
        if (!r && Logger.isDebug()) {
            Logger.logInfo("ad is closed!");
        }
        return r;
    }

    /**
     * @param adName
     *            广告名称
     * @param page
     *            页面名称
     * @param adWithPage
     *            true 计算自有广告的权重，false 计算普通广告的权重
     * @return -1 表示不显示 0表示 显示a模型广告 1 表示显示g模型广告
     */
    private int resolveAdWeight(String adName, String page, boolean adWithPage) {
        if (adWeights == null || adWeights.size() == 0) {
            return -1;
        }
        // 过滤符合广告用法的规则
        List<RuleConfig> selectedRules = new ArrayList<RuleConfig>();
        for (int i = 0; i < adWeights.size(); ++i) {

            AdWeightItem item = (AdWeightItem) adWeights.get(i);
            // A rule applies when its expression matches this ad and page and its adType is this
            // ad or "default".
            if (item != null
                    && RuleMatcher.matchesRuleSet(item.expression, adName, page, null)
                    && (adName.equals(item.adType) || "default".equals(item.adType))) {
                selectedRules.add(item);
            }
        }

        // Because the search starts at -1 and compares strictly, the first rule of highest
        // priority wins ties, and rules with priority -1 or lower are never picked.
        int priority = -1;
        String weight = null;
        int index = -1;
        for (int i = 0; i < selectedRules.size(); i++) {

            if (selectedRules.get(i).priority > priority) {
                priority = (selectedRules.get(i)).priority;
                index = i;
            }
        }

        if (index != -1) {
            weight = (selectedRules.get(index)).weight;
        }

        if (TextUtils.isEmpty(weight)) {
            return -1;
        }

        // 根据权重计算 A型广告和g型广告
        Random radom = new Random();
        // 100:0 (A型广告与g型广告显示的权重)
        String[] weights = weight.split(":");
        // Weights are "a:g" integer pairs, and any other shape closes the placement.
        if (weights.length == 2) {

            int aWeight = Integer.parseInt(weights[0]);// a的权重
            int gWeight = Integer.parseInt(weights[1]);// g的权重
            // Own-ad mode closes on g <= 0 and returns 1 when a <= 0; normal mode closes on a <= 0
            // and returns 1 when g <= 0.
            if (adWithPage) {
                if(gWeight <= 0){
                    return -1;
                }
                if (aWeight <= 0) {
                    return 1;
                }
            } else {
                if (aWeight <= 0) {
                    return -1;
                }else if(gWeight <= 0){
                    return 1;
                }
            }
            // r is uniform in 1..a+g. For "30:70", own-ad mode returns 1 for r 31..100 (70 of 100
            // draws), while normal mode returns 1 for r 1..30 (30 of 100).
            int r = radom.nextInt(aWeight + gWeight);
            r = r+1;
            if (adWithPage) {
                if (r > aWeight) {
                    return 1;
                }
                return 0;
            } else {
                if (r > aWeight) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } else {
            return -1;
        }
    }

    /**
     * Falls back to the "default" entry when adType has none, and values must be integer text for
     * parseInt.
     */
    public int getAdGap(String adType) {
        int adGap = 0;
        if (adGaps != null && adGaps.size() > 0) {
            if (adGaps.containsKey(adType)) {
                adGap = Integer.parseInt(adGaps.get(adType));
            } else if (adGaps.containsKey("default")) {
                adGap = Integer.parseInt(adGaps.get("default"));
            }
        }
        // Any gap below 1 becomes 1, and banner gaps below 30 become 30. For example, a default of
        // 10 gives 10 for native but 30 for banner, and no entry at all gives 1.
        if (adGap < 1) {
            adGap = 1;
        }
        // banner 广告的间隔最小为 30
        if ("banner".equals(adType) && adGap < 30) {
            adGap = 30;
        }
        if (Logger.isDebug()) {
            Logger.logInfo( "[AdType]=" + adType + " [gap]=" + adGap);
        }
        return adGap;
    }

    /**
     * A null array gives an empty list, and a JSONException stops the loop while keeping the items
     * read so far.
     */
    private List<RuleConfig> parseConditions(JSONArray v) {
        List<RuleConfig> list = new ArrayList<RuleConfig>();
        if (v == null)
            return list;
        try {
            for (int i = 0; i < v.length(); i++) {
                JSONObject obj = (JSONObject) v.get(i);
                AdConditionItem item = new AdConditionItem();
                item.expression = obj.optString("condition");
                // Priority defaults to 1 here, unlike parseAdWeights, whose default is 0.
                item.priority = obj.optInt("priority", 1);
                item.order = obj.optString("order");
                item.weight = obj.optString("weight");
                item.ecpmLevel = obj.optString("ecpmlevel");
                item.video = obj.optString("video");
                item.beforeAd = obj.optString("before");
                item.switchFlag = obj.optInt("switch");
                list.add(item);
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return list;
    }

    private void loadVideoTask(JSONArray data) {
        List<RuleConfig> ruleList = parseConditions(data);
        if (ruleList != null && ruleList.size() > 0) {
            // All three context arguments are null, and -1 leaves taskWeight as it was.
            int index = RuleMatcher.indexOfBestRule(ruleList, null,null,null);
            if (index != -1) {
                try {
                    taskWeight = ruleList.get(index).weight;
                } catch (Exception ignore) {

                }
            }
        }
    }

    /**
     * Flattens each object into one AdWeightItem per comma-separated adtype, all sharing its
     * weight, condition and priority; "banner,native" yields two items. Objects without an adtype
     * are skipped.
     */
    private List<RuleConfig> parseAdWeights(JSONArray v) {

        List<RuleConfig> list = new ArrayList<RuleConfig>();
        if (v == null || v.length() == 0){
            return list;
        }

        try {
            for (int i = 0; i < v.length(); i++) {
                JSONObject obj = (JSONObject) v.get(i);
                String adtypes = obj.optString("adtype");
                if (TextUtils.isEmpty(adtypes)) {
                    continue;
                }

                String amap[] = adtypes.split(",");
                String weight = obj.optString("weight");
                String condition = obj.optString("condition");
                int priority = obj.optInt("priority");

                for (String adType : amap) {
                    AdWeightItem item = new AdWeightItem();
                    item.adType = adType;
                    item.weight = weight;
                    item.expression = condition;
                    item.priority = priority;
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return list;
    }
    /**
     * 解析广告重试配置
     */
    private Map<String, JSONObject> parseRetryCtrl(JSONObject v) {
        // A value that is not an object throws, and the catch keeps the entries collected before
        // it.
        Map<String, JSONObject> map = new HashMap<String, JSONObject>();
        if (v == null)
            return map;
        try {
            Iterator<?> it = v.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                JSONObject val = v.getJSONObject(key);
                map.put(key, val);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Keeps the test choice stable across loads through the stored ad_test_id and ad_test_tid.
     * With no test list or id, the stored pair is cleared and "ad" is used. If the test id matches
     * the stored one, the stored tid is reused, with "0" meaning "ad". Otherwise a new slot is
     * drawn and stored.
     */
    private JSONObject resolveAdTest(JSONObject root) {
        JSONArray testArray = root.optJSONArray("ad_test");
        String testId = root.optString("ad_test_id");
        JSONObject defaultAd = root.optJSONObject("ad");

        // 若没有ad_test和ad_test_id字段，则走普通流程
        if (testArray == null || testArray.length() == 0 || TextUtils.isEmpty(testId)) {

            // 清除保存的参数
            AppInitializer.prefs.putString("ad_test_id", "");
            // Clearing makes a later test start with a fresh draw.
            AppInitializer.prefs.putString("ad_test_tid", "");

            return defaultAd;
        }

        // 若有ad_test和ad_test_id字段

        if (testId.equals(AppInitializer.prefs.getString("ad_test_id"))) {

            String tid = AppInitializer.prefs.getString("ad_test_tid");

            if ("0".equals(tid)) {
                return defaultAd;
            }

            // If no entry has the stored tid, control falls through to a new draw.
            for (int i = 0; i < testArray.length(); i++) {

                try {
                    JSONObject obj = (JSONObject) testArray.get(i);
                    if (obj.optString("tid").equals(tid)) {
                        return obj;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Slot 0 means the "ad" block and slot k means test entry k-1; with two entries, slot 2
        // picks the second entry and stores its tid.
        int rdm = ConfigDecoder.randomInt(testArray.length() + 1);

        if (rdm == 0) {
            AppInitializer.prefs.putString("ad_test_id", testId);
            AppInitializer.prefs.putString("ad_test_tid", "0");
            return defaultAd;
        }

        // If the slot has no object, the "ad" block is returned and nothing is stored.
        try {
            JSONObject obj = testArray.getJSONObject(rdm - 1);
            AppInitializer.prefs.putString("ad_test_id", testId);
            AppInitializer.prefs.putString("ad_test_tid", obj.optString("tid"));
            return obj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultAd;
    }

    // 返回 0 表示视频广告, 1 表示 fineAdBoostInstance 的广告, -1 表示都不可用
    public int chooseAdSource(String adType) {
        boolean supportVideo = VideoManager.getInstance().hasVideo(adType);
        boolean supportShow = (AdManager.fineAdBoostInstance != null) && AdManager.fineAdBoostInstance.isReady();
        int adSource = pickWeightedSource();
        // Falls back to the other source only if its weight is above 0 and it is ready. With the
        // default "100:0" the pick is always 0, so with no video the result is -1.
        switch (adSource) {
            case 0:
                if (supportVideo) {
                    return 0;
                } else if (isSourceEnabled(1) && supportShow) {
                    return 1;
                }
                break;
            case 1:
                if (supportShow) {
                    return 1;
                } else if (isSourceEnabled(0) && supportVideo) {
                    return 0;
                }
                break;
            default:
                break;
        }
        return -1;
    }
    /**
     * Reads taskWeight as "a:b", using "100:0" when empty. Returns -1 when both weights are 0 or
     * below or the text is not a pair, and a negative weight hands every call to the other source.
     */
    private int pickWeightedSource() {
        String taskWeight = AppConfig.getInstance().taskWeight;
        if (TextUtils.isEmpty(taskWeight)) {
            taskWeight = "100:0";
        }
        String[] splits = taskWeight.split(":");
        if (splits.length == 2) {
            int aWeight = Integer.parseInt(splits[0]);
            int bWeight = Integer.parseInt(splits[1]);
            if (aWeight <= 0 && bWeight <= 0) {
                return -1;
            }
            if (aWeight < 0) {
                return 1;
            }
            if (bWeight < 0) {
                return 0;
            }
            // w is uniform in 0..a+b-1, so 1 comes with chance b/(a+b). "70:30" gives 1 for w
            // 70..99, and "0:50" always gives 1.
            int w = new Random().nextInt(aWeight + bWeight);
            if (w >= aWeight) {
                return 1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Unknown sources and malformed weights give false.
     */
    private boolean isSourceEnabled(int adSource) {
        String taskWeight = AppConfig.getInstance().taskWeight;
        if (TextUtils.isEmpty(taskWeight)) {
            taskWeight = "100:0";
        }
        String[] splits = taskWeight.split(":");
        if (splits.length == 2) {
            int aWeight = Integer.parseInt(splits[0]);
            int bWeight = Integer.parseInt(splits[1]);
            switch (adSource) {
                case 0:
                    return aWeight > 0;
                case 1:
                    return bWeight > 0;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Each mutex switch is 0 or 1 after a load and 1 by default.
     */
    public int bannerNativeMutex = 1;
    public int bannerInterstitialMutex = 1;
    public int nativeInterstitialMutex = 1;
    public Map<String, String> adTimeouts = new HashMap<String, String>();
    public int adShowLimit = 0;
    public int backpressedCtrl = 0;

    /**
     * 0 or 1 after a load; AdBannerViews reads it when PluginConfig.cacheVersion is not 1.
     */
    public int bannerStyle = 0;

    public int adStrategyCtrl = 0;
    public int adFlowCtrl = 0;
    // 参数匹配
    public List<RuleConfig> adWeights;
    public Map<String, String> adGaps;
    public Map<String, String> showAdLevels;
    public Map<String, JSONObject> adRetryCtrl;
    /**
     * An "a:b" weight from the best video_task rule; when empty, source choice treats it as
     * "100:0".
     */
    public String taskWeight;

}

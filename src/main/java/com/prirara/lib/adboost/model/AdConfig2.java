/*
 * Holds the app-wide ad settings parsed from the cached JSON configuration string in preferences,
 * and answers rule-based decisions from them. loadLastConfig reads that string and hands the
 * campaign and push sections to other handlers. It fills the singleton's fields from the
 * "adtype_ctrl" object and queues a template download when the stored template version differs or
 * the template directory is missing. The boost, weight, availability and show-style methods each
 * filter a rule list with RuleMatcher, keep the first rule of highest priority and interpret its
 * "a:b" weight string. All getters read fields that loadLastConfig fills.
 */
package com.prirara.lib.adboost.model;

import android.text.TextUtils;

import com.prirara.lib.adboost.AdBoostStorage;
import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RuleConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig2 {
	/**
	 * Eagerly created single instance; loadLastConfig replaces its fields and the getters read
	 * them.
	 */
	private static final AdConfig2 instance = new AdConfig2();
	/** 广告的间隔,允许特殊类型广告设定特殊配置 */
	private HashMap<String, String> adGapMap = new HashMap<String, String>(3);
	/** 权重 */
	private ArrayList<RuleConfig> adWeightRules = new ArrayList<RuleConfig>(2);
	/** 智能加权规则 */
	private ArrayList<RuleConfig> boostRules = new ArrayList<RuleConfig>();
	/** 广告样式加权规则 */
	private HashMap<String, ArrayList<WeightedChoice>> showStyleMap = new HashMap<String, ArrayList<WeightedChoice>>(2);
	/** 模板 */
	private String pageTemplateUrl;
	/**
	 * Copied from "backpressed_ctrl" on every load, so it becomes 0 when the key is absent.
	 */
	public int backpressedCtrl = 0;
	/**
	 * banner 的样式
	 */
	public int bannerStyle;
	// 模版版本号
	private String pageTemplateVersion;
	/**
	 * From "launcher_style" only when present; values above 3 are reset to 0, while negatives are
	 * kept as given.
	 */
	public int launcherStyle;
	/** Offer广告模板 */
	private HashMap<String, String> offerTemplateMap = new HashMap<String, String>(2);
	/**
	 * Raw "native_btn_color" string; optString yields an empty string when the key is absent.
	 */
	public String nativeBtnColor;
	/**
	 * Trimmed keys of the "app" object mapped to their string values; read by getAppValue.
	 */
	private HashMap<String, String> appValueMap = new HashMap<String, String>(1);
	// 后台任务
	public final HashMap<String, Integer> followtaskCountMap = new HashMap<String, Integer>();
	/**
	 * Both followtask maps are final and refilled in place by loadLastConfig, so references held
	 * elsewhere see each new load.
	 */
	public final HashMap<String, Integer> followtaskTimeMap = new HashMap<String, Integer>();
	/**
	 * From "followtask_interval"; zero, negative or missing values become 259200.
	 */
	public int followtaskInterval;

	private AdConfig2() {
	}

	public static AdConfig2 getInstance() {
		return instance;
	}

	public static void loadLastConfig() {
		// Does nothing when no config string is stored. All steps run in order inside one try, so
		// an exception from any step logs and skips every later step, leaving fields already set
		// in place and the rest at their previous values.
		final String lastCfg = AppInitializer.prefs.getString("last_app_cfg");
		if (TextUtils.isEmpty(lastCfg))
			return;
		
		try {
			final AdConfig2 config = getInstance();

			// Runs before the JSON is parsed, so the cached campaign loads even when the stored
			// string is not valid JSON.
			SelfAdCache.loadLastCampaign();
			final JSONObject json = new JSONObject(lastCfg);
			
			// save common campaign
			if(json.has("push")){
				SelfAdCache.loadPushAds(json.optJSONObject("push").optJSONArray("campaign"));
			}
			SelfAdCache.loadEntries(json.optJSONArray("campaign"));

			// 默认属性配置
			final JSONObject appCfg = json.optJSONObject("app");
			if (appCfg != null) {
				// A fresh map is built and assigned only after it is filled; without an "app"
				// object the previous map stays.
				final HashMap<String, String> cfg = new HashMap<String, String>();
				final Iterator<String> keys = appCfg.keys();
				while (keys.hasNext()) {
					final String key = keys.next().trim();
					cfg.put(key, appCfg.optString(key));
				}
				config.appValueMap = cfg;
			}

			final JSONObject ctrlCfg = json.optJSONObject("adtype_ctrl");
			// Each of these replaces the previous value even when its key is absent, because
			// parseKeyValues of an empty string yields an empty map.
			config.adGapMap = parseKeyValues(ctrlCfg.optString("ad_gap"));
			config.adWeightRules = config.parseAdWeightRules(ctrlCfg.optJSONArray("ad_weight"));
			config.offerTemplateMap = parseKeyValues(ctrlCfg.optString("offer_template"));
			config.nativeBtnColor = ctrlCfg.optString("native_btn_color");

			// 规则配置
			config.boostRules = config.parseBoostRules(ctrlCfg.optJSONArray("boost_ctrl"));

			// Applied only when present, so a missing key keeps the previous value; values above 1
			// fall back to 0.
			if (ctrlCfg.has("banner_style")) {
				config.bannerStyle = ctrlCfg.optInt("banner_style");
				if (config.bannerStyle > 1) {
					config.bannerStyle = 0;
				}
			}
			config.backpressedCtrl = ctrlCfg.optInt("backpressed_ctrl");
			if (ctrlCfg.has("launcher_style")) {
				config.launcherStyle = ctrlCfg.optInt("launcher_style");
				if (config.launcherStyle > 3) {
					config.launcherStyle = 0;
				}
			}
			// An absent key gives empty strings here; an empty version still differs from a stored
			// non-empty one and so triggers the download check below.
			config.pageTemplateUrl = ctrlCfg.optString("page_template_url");
			config.pageTemplateVersion = ctrlCfg.optString("page_template_version");

			// task
			config.followtaskInterval = ctrlCfg.optInt("followtask_interval");
			if (config.followtaskInterval <= 0) {
				config.followtaskInterval = 259200;
			}

			final JSONObject followtaskCfg = ctrlCfg.optJSONObject("followtask");
			if (followtaskCfg != null) {
				final HashMap<String, String> fcount, ftime;
				fcount = parseKeyValues(followtaskCfg.optString("followtask_count"));
				ftime = parseKeyValues(followtaskCfg.optString("followtask_time"));
				try {
					// Cleared before refilling, so a non-numeric value stops the fill part-way.
					// Entries before it stay, and a bad fcount value leaves followtaskTimeMap empty.
					// Without "followtask", both maps keep their previous contents.
					config.followtaskCountMap.clear();
					config.followtaskTimeMap.clear();
					for (final Map.Entry<String, String> en : fcount.entrySet()) {
						config.followtaskCountMap.put(en.getKey(), Integer.valueOf(en.getValue()));
					}
					for (final Map.Entry<String, String> en : ftime.entrySet()) {
						config.followtaskTimeMap.put(en.getKey(), Integer.valueOf(en.getValue()));
					}

				} catch (final Exception e) {
					Logger.logError("task map parse exception", e);
				}
			}

			// push
			PushAdHandler.getInstance().loadData(ctrlCfg.optString("optpush_cfg"));

			// show style
			config.showStyleMap = config.parseShowStyles(ctrlCfg.optJSONObject("showstyle"));

			// Paths are rebuilt from PluginConfig before the version check, because both the
			// directory test below and the download callback read them.
			AdBoostStorage.rootDir = PluginConfig.storageDir + File.separator + PluginConfig.serverHost + File.separator;
			AdBoostStorage.templateDir = AdBoostStorage.rootDir + "template" + File.separator;
			// Exposes the same template directory path through the other AdConfig2 class's static
			// field.
			com.prirara.lib.adboost.AdConfig2.reservedString1 = AdBoostStorage.templateDir;
			// A download is queued when no version is stored, the stored version differs, or the
			// template directory is missing. Example: stored "3" and config "4" queue one; stored
			// "4" and config "4", with the directory present, skip it.
			final String localVersion = AppInitializer.prefs.getString("page_template_version");
			if (TextUtils.isEmpty(localVersion) || !localVersion.equals(config.pageTemplateVersion)
					|| !new File(AdBoostStorage.templateDir).exists()) {
				Logger.logInfo("update template version==>" + config.pageTemplateVersion + " url==>" + config.pageTemplateUrl);
				downloadTemplate();
			}

			// Stored as soon as the download is queued; a later load queues again only if the
			// version changes or the template directory does not exist.
			AppInitializer.prefs.putString("page_template_version", config.pageTemplateVersion);

			// 服务器推荐广告组
			PushAdManager.getInstance().parseConfig(json.optString("push"));

		} catch (final Exception e) {
			Logger.logError("json parse exception!", e);
		}
	}

	/**
	 *  解析 "key:value,key:value" 格式的字符串
	 */
	private static HashMap<String, String> parseKeyValues(String preString) {
		// Example: "banner:30,default:5,x:" gives {banner=30, default=5}. Pieces without a colon
		// or with an empty side are dropped, only the first colon splits so "a:b:c" maps a to
		// "b:c", and a later duplicate key overwrites an earlier one.
		final String[] strarray = preString.split(",");
		final HashMap<String, String> map = new HashMap<String, String>();
		for (final String s : strarray) {
			final int p = s.indexOf(":");
			if (p != -1) {
				final String key = s.substring(0, p);
				final String value = s.substring(p + 1);
				if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
					map.put(key, value);
				}
			}
		}
		return map;
	}

	private static void downloadTemplate() {
		// Reads pageTemplateUrl, so loadLastConfig must set it first; the request is queued and
		// the callback writes and unpacks the archive.
		final HttpRequest req = new HttpRequest(PluginConfig.buildPlainUrl(PluginConfig.imgDomain, getInstance().pageTemplateUrl));
		HttpClient.enqueue(req, new TemplateDownloadCallback());
	}

	/**
	 *  解析字段 adtype weight priority condition
	 */
	private ArrayList<RuleConfig> parseBoostRules(JSONArray boostCtrlJsons) {
		// Each item with a non-empty "adtype" becomes one AdTypeRule per comma-separated type, all
		// sharing its weight, priority (0 when absent) and condition. Example:
		// {"adtype":"banner,full","priority":2} yields two rules. Type names are not trimmed. A
		// JSONException ends the loop and returns the rules built so far.
		if (boostCtrlJsons == null || boostCtrlJsons.length() == 0) {
			return new ArrayList<RuleConfig>();
		}
		final ArrayList<RuleConfig> list = new ArrayList<RuleConfig>(boostCtrlJsons.length());
		try {
			for (int i = 0; i < boostCtrlJsons.length(); i++) {
				final JSONObject item = (JSONObject) boostCtrlJsons.get(i);
				final String adType = item.optString("adtype");
				if (TextUtils.isEmpty(adType)) {
					continue;
				}
				String[] arradType = adType.split(",");
				final String weight = item.optString("weight");
				final int pr = item.optInt("priority");
				final String expr = item.optString("condition");
				for (String s : arradType) {
					final AdTypeRule rule = new AdTypeRule();
					rule.adType = s;
					rule.weight = weight;
					rule.priority = pr;
					rule.expression = expr;
					list.add(rule);
				}
			}

		} catch (final JSONException e) {
			Logger.logError(e);
		}

		return list;
	}

	/**
	 * 智能加权决策，没有匹配的规则时返回 <code>-1</code>
	 */
	public int getBoostDecision(final String adType, final String posId) {
		// Result codes: -1 when no rule matches or the weight has no two parts; 3 when the offer
		// control page matches or PluginConfig.retryCount is not 1; otherwise from the
		// "actual:virtual" weight, 1 if both are positive, 2 if only virtual, 3 if only actual, 4
		// if neither.
		if (boostRules == null || boostRules.size() == 0) {
			return -1;
		}

		final List<AdTypeRule> ll = new ArrayList<AdTypeRule>();
		// 1. 找出满足条件的所有boost
		for (int i = 0; i < boostRules.size(); i++) {
			final AdTypeRule item = (AdTypeRule) boostRules.get(i);
			// A rule applies when its condition passes and its type equals adType or is "default";
			// adType must not be null, since equals is called on it.
			if (item != null && RuleMatcher.matchesRuleSet(item.expression, adType, posId, null)
					&& (adType.equals(item.adType) || "default".equals(item.adType))) {
				ll.add(item);
			}
		}

		// 2.选择priority
		int maxPriority = -1;
		int maxPriIndex = -1;
		// Strict greater-than keeps the earliest of equal priorities, and priorities below 0 are
		// never chosen because the search starts at -1. Example: priorities 2, 5, 5 select index
		// 1.
		for (int i = 0; i < ll.size(); i++) {
			if (ll.get(i).priority > maxPriority) {
				maxPriority = ll.get(i).priority;
				maxPriIndex = i;
			}
		}
		if (maxPriIndex == -1) {
			return -1;
		}

		final String w = ll.get(maxPriIndex).weight;
		{
		// 3. 命中 offer 控制时直接返回 3
			if (RuleMatcher.isCtrlPage("offer", null, null)) {
				return 3;
			}
		}

		// 4. 根据权重决策
		if (PluginConfig.retryCount == 1) {
			// Example: "2:0" gives 3, "0:1" gives 2 and "0:0" gives 4. A non-numeric part throws
			// NumberFormatException to the caller.
			final String[] str = w.split(":");
			if (str.length == 2) {
				final int actualwd = Integer.parseInt(str[0]);
				final int virtualwd = Integer.parseInt(str[1]);
				if (actualwd > 0 && virtualwd > 0) {
					return 1;
				}

				if (virtualwd > 0) {
					return 2;
				}

				if (actualwd > 0) {
					return 3;
				}

				return 4;
			}
		}
		else {
			return 3;
		}
		// Reached only when retryCount is 1 and the weight does not split into exactly two parts.
		return -1;
	}

	/**
	 * 非智能加权决策
	 * 
	 */
	public int getWeightDecision(final String adType, final String posId) {
		// The weight here is read as "virtual:actual", the reverse of getBoostDecision. Returns 1
		// when ConfigDecoder.randomInt(sum) yields a value below the virtual weight, else 2. With
		// "3:1" the sum is 4, and any value below 3 gives 1.
		if (boostRules == null || boostRules.size() == 0) {
			return -1;
		}

		// Same filtering and first-highest-priority selection as getBoostDecision, over the same
		// boostRules list.
		final int boostRulesSize = boostRules.size();

		ArrayList<RuleConfig> arr = new ArrayList<RuleConfig>(boostRulesSize);

		// 1. 找出满足条件的所有boost
		for (int i = 0; i < boostRulesSize; i++) {
			final AdTypeRule item = (AdTypeRule) boostRules.get(i);
			if (item != null && RuleMatcher.matchesRuleSet(item.expression, adType, posId, null)
					&& (adType.equals(item.adType) || "default".equals(item.adType)))
				arr.add(item);
		}

		// 2.选择priority
		int maxPriority = -1;
		int maxPriIndex = -1;
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).priority > maxPriority) {
				maxPriority = arr.get(i).priority;
				maxPriIndex = i;
			}
		}
		if (maxPriIndex == -1) {
			return -1;
		}

		final String w = ((AdTypeRule) arr.get(maxPriIndex)).weight;
		final String[] str = w.split(":");
		// Weights without exactly two parts give -1; non-numeric parts throw
		// NumberFormatException.
		if (str.length == 2) {
			final int virtualWeight = Integer.parseInt(str[0]);

			final int actualWeight = Integer.parseInt(str[1]);

			int decision = virtualWeight + actualWeight;
			// 获得随机数判断是否走虚拟广告
			decision = ConfigDecoder.randomInt(decision);
			if (decision < virtualWeight) {
				return 1;
			}
			else {
				return 2;
			}
		}

		return -1;
	}

	/**
	 *  解析 ad_weight 配置
	 */
	private ArrayList<RuleConfig> parseAdWeightRules(JSONArray adCtrlJsons) {
		// Same comma expansion as parseBoostRules, but into ConfigItem entries whose label holds
		// each type; pickWeighted reads these.
		if (adCtrlJsons == null || adCtrlJsons.length() == 0) {
			return new ArrayList<RuleConfig>();
		}
		final int size = adCtrlJsons.length();
		final ArrayList<RuleConfig> list = new ArrayList<RuleConfig>(size);
		try {
			for (int i = 0; i < size; i++) {
				final JSONObject item = (JSONObject) adCtrlJsons.get(i);
				final String adType = item.optString("adtype");
				if (TextUtils.isEmpty(adType)) {
					continue;
				}

				final String[] arradType = adType.split(",");
				final String weightConfig = item.optString("weight");
				final String expression = item.optString("condition");
				final int priority = item.optInt("priority");
				for (String s : arradType) {
					final ConfigItem ci = new ConfigItem();
					ci.label = s;
					ci.weight = weightConfig;
					ci.expression = expression;
					ci.priority = priority;
					list.add(ci);
				}
			}
		}
		catch (final JSONException e) {
			Logger.logError(e);
		}

		return list;

	}

	/**
	 * 根据权重配置的结果随机，判断是否有广告可用
	 */
	public boolean isAdAvailable(final String adType, final String posId) {
		// Any pick of 0 or 1 counts as available, so only rule presence and the zero checks
		// decide. Example: weight "5:0" gives false, while "0:3" and "5:3" give true.
		if (!DeviceUtil.isAllowed())
			return false;

		int result = pickWeighted(adType, posId, true);

		return (result != -1);
	}

	/**
	 *  按权重随机选择，没有可用配置时返回 <code>-1</code>
	 */
	private int pickWeighted(final String adType, final String posId, final boolean isavailable) {

		// Reads the chosen weight as "first:second" and draws r uniformly in 1..first+second. With
		// isavailable set it returns 1 when r falls in the second share, else 0; without it the
		// outcomes are swapped. Example: "1:3" with isavailable: r=1 gives 0, and r of 2 to 4
		// gives 1. A zero needed share gives -1, and a zero other share gives 1.
		if (adWeightRules == null || adWeightRules.size() == 0) {
			return -1;
		}

		final int adWeighSize = adWeightRules.size();

		ArrayList<RuleConfig> arr = new ArrayList<RuleConfig>(adWeighSize);

		// 1. 找出满足条件的所有weight
		for (int i = 0; i < adWeighSize; i++) {
			final ConfigItem item = (ConfigItem) adWeightRules.get(i);
			if (item != null && RuleMatcher.matchesRuleSet(item.expression, adType, posId, null)
					&& (adType.equals(item.label) || "default".equals(item.label))) {
				arr.add(item);
			}
		}

		// 2.选择priority
		int maxPriority = -1;
		int maxPriIndex = -1;
		for (int i = 0; i < arr.size(); i++) {
			if (arr.get(i).priority > maxPriority) {
				maxPriority = arr.get(i).priority;
				maxPriIndex = i;
			}
		}
		final String w = maxPriIndex != -1 ? arr.get(maxPriIndex).weight : null;
		final Random randomizer = new Random();

		if (TextUtils.isEmpty(w))
			return -1;
		final String[] str = w.split(":");
		
		if (str.length == 2) {
			final int firstWeight = Integer.parseInt(str[0]);
			final int secondWeight = Integer.parseInt(str[1]);
			if (isavailable) {
				// 判断是否可用
				if (secondWeight <= 0)
					return -1;
				if (firstWeight <= 0)
					return 1;
			}
			else {
				if (firstWeight <= 0)
					return -1;
				if (secondWeight <= 0)
					return 1;
			}
			
			final int prob = secondWeight + firstWeight;
			final int r = randomizer.nextInt(prob) + 1;
			if (isavailable)
				return (r > firstWeight) ? 1 : 0;
			return (r > firstWeight) ? 0 : 1;
		}

		return -1;
	}

	/**
	 * 解析 showstyle 配置，每个 key 对应一组样式
	 */
	private HashMap<String, ArrayList<WeightedChoice>> parseShowStyles(JSONObject showstyles) {
		// Each key maps to one WeightedChoice per array item, with priority defaulting to 1 and
		// the title "title_" plus PluginConfig.language preferred over "title". A null input, or
		// any key whose value is not an array, makes the whole result null. A JSONException drops
		// only that key, including items already parsed for it.
		final String lang = PluginConfig.language;
		if (showstyles == null)
			return null;
		final HashMap<String, ArrayList<WeightedChoice>> data = new HashMap<String, ArrayList<WeightedChoice>>();
		final Iterator<String> keys = showstyles.keys();

		while (keys.hasNext()) {
			try {
				final String key = keys.next();
				final JSONArray adtypeItem = showstyles.optJSONArray(key);
				if (adtypeItem == null) {
					return null;
				}
				final int len = adtypeItem.length();
				final ArrayList<WeightedChoice> aitem = new ArrayList<WeightedChoice>(len);
				for (int index = 0; index < len; index++) {
					final JSONObject item = (JSONObject) adtypeItem.get(index);
					final WeightedChoice picker = new WeightedChoice();

					picker.expression = item.optString("condition");
					picker.priority = item.optInt("priority", 1);
					picker.weight = item.optString("weight");
					picker.count = item.optInt("closepos");
					picker.interval = item.optInt("closedelay");
					if (item.has("title_" + lang))
						picker.adType = item.optString("title_" + lang);
					else
						picker.adType = item.optString("title");
					picker.configValue = item.optString("showdecorate");

					aitem.add(picker);
				}
				data.put(key, aitem);
			}
			catch (final JSONException e) {
				Logger.logError(e);
			}
		}

		return data;
	}

	/**
	 * 显示样式
	 * 
	 */
	public WeightedChoice getShowStyle(final String pageType) {
		// Among the choices whose condition passes, one with an empty condition is taken only when
		// nothing is picked yet. Any later conditional choice with a higher priority replaces it,
		// and ties keep the earliest. Example: [A no condition, B priority 2, C priority 2] picks
		// B, and [A] alone picks A.
		if (showStyleMap == null || !showStyleMap.containsKey(pageType))
			return null;

		List<WeightedChoice> panels = showStyleMap.get(pageType);
		List<WeightedChoice> arr = new ArrayList<WeightedChoice>();
		for (WeightedChoice item : panels) {
			if (RuleMatcher.matchesRuleSet(item.expression, null, null, null)) {// 过滤条件
				arr.add(item);
			}
		}
		int maxPriorityIndex = -1;
		int maxPriority = -1;
		for (int i = 0; i < arr.size(); i++) {
			if (TextUtils.isEmpty(arr.get(i).expression)) {
				if (maxPriorityIndex != -1)
					continue;
			}
			else if (arr.get(i).priority > maxPriority) {
				maxPriority = arr.get(i).priority;
			}
			else
				continue;
			maxPriorityIndex = i;
		}
		if (arr.size() > 0 && maxPriorityIndex >= 0 && maxPriorityIndex < arr.size()) {
			return arr.get(maxPriorityIndex);
		}

		return null;

	}

	/**
	 * Offer 模板编号，没有配置时返回 <code>0</code>
	 */
	public int getOfferTemplate(final String offerType) {
		// A non-numeric "offer_template" value throws NumberFormatException to the caller.
		if (offerTemplateMap != null && offerTemplateMap.size() > 0 && offerTemplateMap.containsKey(offerType))
			return Integer.parseInt(offerTemplateMap.get(offerType));
		return 0;
	}

	/**
	 * @param preName
	 * 广告类型
	 */
	
	public int getAdGap(final String preName) {
		// Uses the entry for preName, else "default", else 0, then raises it to at least 1, and to
		// at least 30 for "banner". Example: {default=0} gives 1 for most types and 30 for banner.
		int adGap = 0;
		if (adGapMap != null && adGapMap.size() > 0) {
			if (adGapMap.containsKey(preName)) {
				adGap = Integer.parseInt(adGapMap.get(preName));
			}
			else if (adGapMap.containsKey("default")) {
				adGap = Integer.parseInt(adGapMap.get("default"));
			}
		}
		if (adGap < 1)
			adGap = 1;
		if ("banner".equals(preName) && adGap < 30) {
			adGap = 30;
		}
		Logger.logInfo("[AdType]=" + preName + " [gap]=" + adGap);
		return adGap;
	}

	/**
	 * Returns an empty string for unknown types, so callers cannot tell a missing key from an
	 * empty configured value.
	 */
	public String getAppValue(final String type) {
		if (appValueMap != null && appValueMap.size() > 0 && appValueMap.containsKey(type)) {
			return appValueMap.get(type);
		}
		return "";
	}
}

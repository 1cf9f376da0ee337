/*
 * Holds process-wide settings in mutable static fields, such as identity, consent flags, domains,
 * timing values in seconds and source, weight and rule collections, plus helpers that build plain
 * http URLs from those domains. parseWeights fills priorityMap from a "key:weight" list, and
 * pickWeighted later draws a key from it, so a pick returns "" until a non-empty list has been
 * parsed. Several URL builders append a short time token as a "t" query value.
 */
package com.prirara.lib.plugin;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

public final class PluginConfig {
	public static String channel;
	public static int versionCode;
	public static String packageName;
	public static String channelId;
	public static String appKey;
	public static int updateCount;
	public static long startTime;
	public static int sessionCount;
	public static String age;
	public static String appName = "";
	public static String geoCountry = "";
	public static String apiDomain;
	public static String imgDomain;
	/** Facebook bid endpoint for ads/facebook/BidRequester; empty keeps Audience Network's own. */
	public static String bidUrl;
	public static String sdkVersion;
	public static String storageDir;
	public static boolean agreed = false;
	public static boolean confirmedGdpr = false;
	public static boolean debugMode = false;
	public static boolean dialogEnabled = true;
	public static String contactEmail = "game7gmail.com";
	public static int retryCount = 0;
	public static int lastErrorCode = -1;
	public static int cacheVersion = 0;
	public static long updateTime = 0L;
	/**
	 * 21600 seconds is six hours.
	 */
	public static int updateIntervalSeconds = 21600;
	/**
	 * 259200 seconds is three days.
	 */
	public static int maxCacheSeconds = 259200;
	/**
	 * 300 seconds is five minutes.
	 */
	public static int retryIntervalSeconds = 300;
	public static boolean callbackOnConfirm = false;
	public static String language = "en";
	public static String apiUrl;
	public static String geoIp;
	public static String adDomain;
	public static int regionCode = -1;
	public static String geoInfo;
	public static String geoRegionName;
	public static String geoTimezone;
	public static String serverHost = "";
	public static String reportHost = "";
	public static String deviceToken = "";
	public static String userAgent = "";
	public static HashSet<String> blockedKeys = new HashSet();
	public static Map<String, SourceInfo> sourceMap = new HashMap();
	public static AliyunLogConfig sourceAdapter = new AliyunLogConfig();
	public static Map<String, Integer> priorityMap = new HashMap();
	public static Map<String, Integer> weightMap = new HashMap();
	public static List<RuleConfig> ruleList = new ArrayList();
	public static int level;
	public static String sex;
	public static String appSecret;
	public static String signKey;
	public static boolean isDefaultSource;
	public static int pluginRef;

	public PluginConfig() {
	}

	public static String buildApiUrl(String domain, String path, String type, String code) {
		return "http://" + domain + "/v3/1/" + path + "/" + type + "/" + code + "?t=" + getTimeToken();
	}

	public static String buildImgUrl(String domain, String path) {
		return "http://img." + domain + "/res/1/" + path;
	}

	// Parses "key:weight,key:weight" into priorityMap
	public static void parseWeights(String configStr) {
		// Null or empty input keeps the current map; otherwise the map is replaced, dropping every
		// key from earlier calls.
		if (!TextUtils.isEmpty(configStr)) {
			// The new map is published before parsing, so if Integer.valueOf throws on a
			// non-numeric weight, priorityMap keeps only the pairs put before that item.
			priorityMap = new HashMap();
			String[] list = configStr.split(",");
			if (list.length > 0) {
				String[] items = list;
				int count = list.length;

				for(int index = 0; index < count; ++index) {
					String item = items[index];
					String[] kv = item.split(":");
					// Items without exactly one colon are skipped, and a repeated key keeps its
					// last weight.
					if (kv.length == 2) {
						String key = kv[0];
						Integer value = Integer.valueOf(kv[1]);
						priorityMap.put(key, value);
					}
				}
			}
		}

	}

	// Picks a random key from priorityMap by weight, skipping ignoreKeys
	public static String pickWeighted(List<String> ignoreKeys) {
		String key = "";
		if (priorityMap != null && priorityMap.size() > 0) {
			int cumulative = 0;
			int total = 0;
			Iterator iterator = priorityMap.entrySet().iterator();

			Entry entry;
			while(iterator.hasNext()) {
				entry = (Entry)iterator.next();
				// The first pass totals only eligible entries: not ignored, positive weight and
				// non-empty key.
				if ((ignoreKeys == null || !ignoreKeys.contains(entry.getKey())) && (Integer)entry.getValue() > 0 && !TextUtils.isEmpty((CharSequence)entry.getKey())) {
					total += (Integer)entry.getValue();
				}
			}

			// No eligible weight gives "" rather than calling nextInt with zero.
			if (total < 1) {
				return "";
			} else {
				// The draw lies in [0, total). The second pass walks the same eligible entries in
				// the same order, and the first whose running sum exceeds it wins. With a:1 then
				// b:3, a draw of 0 picks a and 1 to 3 pick b.
				int random = (new Random()).nextInt(total);
				iterator = priorityMap.entrySet().iterator();

				while(iterator.hasNext()) {
					entry = (Entry)iterator.next();
					if (ignoreKeys == null || !ignoreKeys.contains(entry.getKey())) {
						String tmp = (String)entry.getKey();
						int weight = (Integer)entry.getValue();
						if (weight > 0 && !TextUtils.isEmpty(tmp)) {
							cumulative += weight;
							if (random < cumulative) {
								key = tmp;
								break;
							}
						}
					}
				}

				return key;
			}
		} else {
			return "";
		}
	}

	public static long getTimeToken() {
		// Keeps the last four digits of the millisecond clock, so the value stays within 0 to
		// 9999.
		return System.currentTimeMillis() % 10000L;
	}

	public static String buildDmUrl(String template, String dmValue) {
		// Every "$DM$" in the template is replaced, and the template supplies host and path
		// without a scheme.
		String url = template.replace("$DM$", dmValue);
		return "http://" + url + "?t=" + getTimeToken();
	}

	public static String buildPlainUrl(String host, String path) {
		return "http://" + host + "/" + path;
	}

	public static String buildSynseedUrl(String domain, String path, String type, String code) {
		// Puts a fixed "/1/" between path and type and adds no time token.
		return "http://" + domain + "/v3/synseed/" + path + "/1/" + type + "/" + code;
	}
}

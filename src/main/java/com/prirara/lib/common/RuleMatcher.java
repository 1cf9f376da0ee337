/*
 * Decides which configured rules apply to the current app, device and request, reading the shared
 * PluginConfig.ruleList or a list passed in. splitRules breaks a rule expression on "||" into
 * alternative sections, and parseRule turns each section into key:value pairs joined by "$$". Keys
 * ending in _in or _out include or exclude values from the request (ad type, page, entry) or from
 * the environment (version, OS, geo, network, screen, installed apps and more). A section passes
 * only when every filter it contains passes. Public methods treat sections as alternatives and,
 * where one answer is needed, settle conflicts between rules by their priority field. The matchers
 * read static state from PluginConfig and AppInitializer.prefs, and the vtime check also writes to
 * those prefs.
 */
package com.prirara.lib.common;

import android.os.Build;
import android.text.TextUtils;

import com.prirara.lib.plugin.RuleConfig;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.AppInitializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 规则匹配引擎，负责解析和匹配广告/页面控制规则。
 */
public class RuleMatcher {

    /**
     * 检查页面是否被广告控制规则命中
     *
     * @param adType    广告类型
     * @param className 页面类名
     * @param entry     入口
     */
    public static boolean isCtrlPage(String adType, String className, String entry) {
        // A null list returns false, and so does a list in which no rule evaluates to 1.
        // resolveRuleVerdict also treats sections carrying control keys such as custom_ctrl as
        // non-hits.
        if (PluginConfig.ruleList == null || !resolveRuleVerdict(PluginConfig.ruleList, adType, className, entry)) {
            return false;
        }
        if (Logger.isDebug()) Logger.logInfo(adType + " page==>" + className + " is ctrl");
        return true;
    }

    /**
     * 检查规则组中是否有任意一条规则匹配（OR逻辑）
     */
    public static boolean matchesRuleSet(String rules, String adType, String page, String entry) {
        // An empty or null expression has no restrictions, so it matches. Otherwise the first
        // section that passes the ad type, page and entry filters, and then all environment
        // filters, returns true. Example: "adtype_in:a||page_in:P" with adType "b" and page "P"
        // fails the first section and passes the second.
        if (TextUtils.isEmpty(rules)) return true;
        for (String rule : splitRules(rules)) {
            HashMap<String, String> ruleMap = parseRule(rule);
            if (!matchesAdTypeFilter(ruleMap, adType)) continue;
            if (!matchesPage(ruleMap, page)) continue;
            if (!matchesEntry(ruleMap, entry)) continue;
            if (matchesAllFilters(ruleMap)) return true;
        }
        return false;
    }

    /**
     * 检查规则组是否匹配指定广告类型
     */
    public static boolean matchesAdType(String rules, String adType) {
        // Uses the same OR over sections as matchesRuleSet, but checks only the adtype filter and
        // the environment filters. Page and entry keys in a section are ignored, so a
        // page-restricted section still matches here.
        if (TextUtils.isEmpty(rules)) return true;
        for (String rule : splitRules(rules)) {
            HashMap<String, String> ruleMap = parseRule(rule);
            if (!matchesAdTypeFilter(ruleMap, adType)) continue;
            if (matchesAllFilters(ruleMap)) return true;
        }
        return false;
    }

    /**
     * Works like matchesAdType but checks the environment through matchesAllFiltersNoLevel, so
     * level_in and level_out keys do not decide the result.
     */
    private static boolean matchesAdTypeSimple(String rules, String adType) {
        if (TextUtils.isEmpty(rules)) return true;
        for (String rule : splitRules(rules)) {
            HashMap<String, String> ruleMap = parseRule(rule);
            if (!matchesAdTypeFilter(ruleMap, adType)) continue;
            if (matchesAllFiltersNoLevel(ruleMap)) return true;
        }
        return false;
    }

    /**
     * 检查广告家族是否启用
     */
    public static boolean isAdFamilyEnabled() {
        // Only sections that carry an ad_family key and pass all environment filters compete; ad
        // type, page and entry keys are not checked.
        List<RuleConfig> rules = PluginConfig.ruleList;
        if (rules == null || rules.size() == 0) return false;

        // bestPriority starts at 0, so a rule counts only if its priority is above 0, and it
        // replaces an earlier one only when strictly higher; on a tie the earlier value stays.
        // Example: rule A (priority 2, ad_family:0) followed by rule B (priority 5, ad_family:1)
        // ends with "1" and returns true. With no qualifying section, bestValue stays null and the
        // result is false.
        int bestPriority = 0;
        String bestValue = null;
        for (RuleConfig rule : rules) {
            for (String ruleItem : splitRules(rule.expression)) {
                Map<String, String> ruleMap = parseRule(ruleItem);
                if (!ruleMap.containsKey("ad_family")) continue;
                if (!matchesAllFilters(ruleMap)) continue;

                String value = ruleMap.get("ad_family");
                if (rule.priority > bestPriority) {
                    bestPriority = rule.priority;
                    bestValue = value;
                    // Once this rule takes the lead, its remaining sections are skipped; they
                    // share the same priority, so none of them could pass the strict comparison
                    // anyway.
                    break;
                }
            }
        }
        return "1".equals(bestValue);
    }

    /**
     * 找到最优匹配的规则索引
     */
    public static int indexOfBestRule(List<? extends RuleConfig> rules, String adType, String page, String entry) {
        // Returns -1 for a null or empty list and when no rule matches.
        if (rules == null || rules.size() == 0) return -1;

        int rulesSize = rules.size();
        int index;
        // The first pass records which rules match the ad type, page and entry through
        // matchesRuleSet; the second pass picks among them.
        boolean[] match = new boolean[rulesSize];

        for (int i = 0; i < rulesSize; i++) {
            match[i] = matchesRuleSet(rules.get(i).expression, adType, page, entry);
        }

        index = -1;
        // Starting at -1 lets a matching rule with priority 0 win, and the strict > keeps the
        // lowest index among equal priorities. Example: matches at index 1 (priority 3) and index
        // 4 (priority 3) return 1.
        int highestRule = -1;
        for (int j = 0; j < rulesSize; j++) {
            if (!match[j]) continue;
            int priority = rules.get(j).priority;
            if (priority > highestRule) {
                highestRule = priority;
                index = j;
            }
        }
        return index;
    }

    /**
     * 按广告类型过滤规则列表
     */
    public static List<RuleConfig> filterByAdType(List<? extends RuleConfig> rules, String adType) {
        // A null input gives null rather than an empty list. The output keeps input order and
        // holds only rules whose matchesAdType check passed.
        if (rules == null) return null;
        int rulesSize = rules.size();
        List<RuleConfig> filtered = new ArrayList<>();
        boolean[] match = new boolean[rulesSize];

        for (int i = 0; i < rulesSize; i++) {
            match[i] = matchesAdType(rules.get(i).expression, adType);
        }
        for (int i2 = 0; i2 < rulesSize; i2++) {
            if (match[i2]) filtered.add(rules.get(i2));
        }
        return filtered;
    }

    /**
     * 简单广告类型过滤（不检查级别条件）
     */
    public static List<RuleConfig> filterByAdTypeSimple(List<? extends RuleConfig> rules, String adType) {
        // Same as filterByAdType except that level filters are not applied, because matching goes
        // through matchesAdTypeSimple.
        if (rules == null) return null;
        int rulesSize = rules.size();
        List<RuleConfig> filtered = new ArrayList<>();
        boolean[] match = new boolean[rulesSize];

        for (int i = 0; i < rulesSize; i++) {
            match[i] = matchesAdTypeSimple(rules.get(i).expression, adType);
        }
        for (int i2 = 0; i2 < rulesSize; i2++) {
            if (match[i2]) filtered.add(rules.get(i2));
        }
        return filtered;
    }

    /**
     * 按广告类型和页面过滤规则列表
     */
    public static List<RuleConfig> filterByAdTypeAndPage(List<? extends RuleConfig> rules, String adType, String page) {
        // A null rules list throws NullPointerException here. Entry is passed as null, so a
        // section with entry_in never matches, while one with only entry_out passes that check.
        int rulesSize = rules.size();
        List<RuleConfig> result = new ArrayList<>();
        boolean[] match = new boolean[rulesSize];

        for (int i = 0; i < rulesSize; i++) {
            match[i] = matchesRuleSet(rules.get(i).expression, adType, page, null);
        }
        for (int i2 = 0; i2 < rulesSize; i2++) {
            if (match[i2]) result.add(rules.get(i2));
        }
        return result;
    }

    /**
     * 解析多条规则，返回最高优先级规则的判定
     */
    private static boolean resolveRuleVerdict(List<? extends RuleConfig> rules, String adType, String page, String entry) {
        // Returns false when the list is null or empty.
        if (rules == null || rules.size() == 0) return false;

        int rulesSize = rules.size();
        int[] verdicts = new int[rulesSize];
        int noMatchCount = 0;

        for (int i = 0; i < rulesSize; i++) {
            // evaluateRule yields only 0 or 1, so noMatchCount reaching rulesSize means no rule
            // hit.
            verdicts[i] = evaluateRule(rules.get(i).expression, adType, page, entry);
            if (verdicts[i] == 0) noMatchCount++;
        }

        if (noMatchCount == rulesSize) return false;

        // Among the hits, the one with the highest priority above 0 sets the verdict. Only hits
        // with value 1 reach this loop, so the result after the all-zero check is true. If every
        // hit has priority 0 or below, verdict keeps its initial true.
        boolean verdict = true;
        int bestRuleIndex = 0;
        for (int k = 0; k < rulesSize; k++) {
            if (verdicts[k] == 0) continue;
            int priority = rules.get(k).priority;
            if (priority > bestRuleIndex) {
                bestRuleIndex = priority;
                verdict = (verdicts[k] == 1);
            }
        }
        return verdict;
    }

    /**
     * 检查是否有匹配的规则
     */
    public static boolean hasMatchingRule() {
        // Any exception raised while parsing or evaluating, including one from a null expression,
        // is logged and turned into false.
        try {
            List<RuleConfig> rules = PluginConfig.ruleList;
            if (rules == null || rules.size() == 0) return false;

            // Returns true as soon as any section of any rule passes all environment filters; ad
            // type, page, entry and control keys play no part.
            for (RuleConfig rule : rules) {
                for (String ruleItem : splitRules(rule.expression)) {
                    Map<String, String> ruleMap = parseRule(ruleItem);
                    if (matchesAllFilters(ruleMap)) return true;
                }
            }
            return false;
        } catch (Exception e) {
            Logger.logError("conditionResult error", e);
            return false;
        }
    }

    /**
     * 返回 1 表示命中；含特殊控制键或未命中时返回 0
     */
    private static int evaluateRule(String rules, String adType, String page, String entry) {
        // An empty expression yields 0 here, whereas matchesRuleSet treats it as a match.
        if (TextUtils.isEmpty(rules)) return 0;

        for (String rule : splitRules(rules)) {
            Map<String, String> ruleMap = parseRule(rule);

            // A section holding any of these control keys ends the scan with 0 for the whole
            // expression, so later sections are never read. Earlier sections have already had
            // their chance to return 1. This keeps control-only sections from counting as page
            // hits in resolveRuleVerdict.
            if (ruleMap.containsKey("custom_ctrl") || ruleMap.containsKey("cross_filter")
                    || ruleMap.containsKey("gift_template") || ruleMap.containsKey("icon_template")
                    || ruleMap.containsKey("check_ctrl")) {
                return 0;
            }

            if (!matchesAdTypeFilter(ruleMap, adType)) continue;
            if (!matchesPage(ruleMap, page)) continue;
            if (!matchesEntry(ruleMap, entry)) continue;

            if (matchesAllFilters(ruleMap)) return 1;
        }
        return 0;
    }

    /**
     * 解析规则字符串为键值对映射；page_in 与 page_out 同时存在时只保留先出现的一个
     */
    private static HashMap<String, String> parseRule(String rule) {
        // Each "$$"-separated item is split at its first colon, so a value may contain further
        // colons. Items with no colon, or with a colon as first or last character, are dropped, so
        // no entry has an empty key or value. A repeated key keeps its last value. Example:
        // "adtype_in:a,b$$vcode_in:10-20" gives adtype_in mapped to "a,b" and vcode_in mapped to
        // "10-20".
        HashMap<String, String> ruleMap = new HashMap<>();
        String[] parts = rule.split("\\$\\$");
        int partsLength = parts.length;

        for (int i = 0; i < partsLength; i++) {
            String item = parts[i];
            if (!TextUtils.isEmpty(item)) {
                int colonIndex = item.indexOf(":");
                if (colonIndex > 0 && colonIndex < item.length() - 1) {
                    ruleMap.put(item.substring(0, colonIndex), item.substring(colonIndex + 1));
                }
            }
        }
        // The order test uses the first textual occurrence of each word in the raw section.
        // Whichever of page_in and page_out appears first there is kept, and the other is removed.
        if (rule.contains("page_in") && rule.contains("page_out")) {
            if (rule.indexOf("page_in") < rule.indexOf("page_out")) {
                ruleMap.remove("page_out");
            } else {
                ruleMap.remove("page_in");
            }
        }
        return ruleMap;
    }

    /**
     * Splits on "||" and drops empty pieces, so "a||||b" gives two sections; a null input throws.
     */
    private static List<String> splitRules(String rules) {
        List<String> list = new ArrayList<>();
        for (String part : rules.split("\\|\\|")) {
            if (!TextUtils.isEmpty(part)) list.add(part);
        }
        return list;
    }

    /**
     * 检查所有过滤条件是否匹配（包含级别检查）
     */
    private static boolean matchesAllFilters(Map<String, String> ruleMap) {
        // Every filter returns true when its keys are absent, so a section with no environment
        // keys passes. The && chain stops at the first failing filter, so later filters run only
        // when every earlier one passed; this includes the prefs reads and the write done by the
        // vtime check.
        return matchesVersionCode(ruleMap)
                && matchesOsCode(ruleMap)
                && matchesLanguage(ruleMap)
                && matchesDate(ruleMap)
                && matchesHour(ruleMap)
                && matchesSdkCode(ruleMap)
                && matchesGeo(ruleMap)
                && matchesAreaCode(ruleMap)
                && matchesNetwork(ruleMap)
                && matchesDeviceType(ruleMap)
                && matchesMarket(ruleMap)
                && matchesResolution(ruleMap)
                && matchesLevel(ruleMap)
                && matchesVersionTime(ruleMap)
                && matchesDeviceModel(ruleMap)
                && matchesIp(ruleMap)
                && matchesIpFeature(ruleMap)
                && matchesPackageName(ruleMap)
                && matchesAge(ruleMap)
                && matchesSex(ruleMap)
                && matchesTag(ruleMap);
    }

    /**
     * 检查所有过滤条件（不包含级别检查）
     */
    private static boolean matchesAllFiltersNoLevel(Map<String, String> ruleMap) {
        // Same chain as matchesAllFilters without matchesLevel; the remaining checks run in the
        // same order.
        return matchesVersionCode(ruleMap)
                && matchesOsCode(ruleMap)
                && matchesLanguage(ruleMap)
                && matchesDate(ruleMap)
                && matchesHour(ruleMap)
                && matchesSdkCode(ruleMap)
                && matchesGeo(ruleMap)
                && matchesAreaCode(ruleMap)
                && matchesNetwork(ruleMap)
                && matchesDeviceType(ruleMap)
                && matchesMarket(ruleMap)
                && matchesResolution(ruleMap)
                && matchesVersionTime(ruleMap)
                && matchesDeviceModel(ruleMap)
                && matchesIp(ruleMap)
                && matchesIpFeature(ruleMap)
                && matchesPackageName(ruleMap)
                && matchesAge(ruleMap)
                && matchesSex(ruleMap)
                && matchesTag(ruleMap);
    }

    /**
     * Compares entry by exact string equality through matchesNetworkType. Under entry_in an empty
     * entry fails; under entry_out it passes.
     */
    private static boolean matchesEntry(Map<String, String> ruleMap, String entry) {
        if (ruleMap.containsKey("entry_in") || ruleMap.containsKey("entry_out")) {
            boolean match = matchesNetworkType(ruleMap, "entry", entry);
            return passThrough(match, "entry", entry);
        }
        return true;
    }

    /**
     * Exact, case-sensitive page match. parseRule has already removed one of page_in and page_out
     * when both appear.
     */
    private static boolean matchesPage(Map<String, String> ruleMap, String page) {
        if (ruleMap.containsKey("page_in") || ruleMap.containsKey("page_out")) {
            boolean match = matchesNetworkType(ruleMap, "page", page);
            return passThrough(match, "page", page);
        }
        return true;
    }

    /**
     * Ad type filter with exact matching; if both adtype_in and adtype_out are present, only
     * adtype_in is consulted.
     */
    private static boolean matchesAdTypeFilter(Map<String, String> ruleMap, String adType) {
        if (ruleMap.containsKey("adtype_in") || ruleMap.containsKey("adtype_out")) {
            boolean match = matchesNetworkType(ruleMap, "adtype", adType);
            return passThrough(match, "adtype", adType);
        }
        return true;
    }

    private static boolean matchesDeviceType(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("devicetype_in") || ruleMap.containsKey("devicetype_out")) {
            // Phones count as 1 and tablets as 2; a 0 in the list stands for every device type.
            int deviceType = DeviceUtil.isTablet() ? 2 : 1;
            boolean match = false;

            if (ruleMap.containsKey("devicetype_in")) {
                // With devicetype_in, a list holding the current type or 0 passes, and
                // devicetype_out is not consulted. Example: "devicetype_in:2" fails on a phone,
                // while "devicetype_in:0" passes on both.
                if (matchesIntList(ruleMap, deviceType, "devicetype_in") || matchesIntList(ruleMap, 0, "devicetype_in")) {
                    match = true;
                }
                return passThrough(match, "devicetype_in", deviceType + "");
            }

            if (ruleMap.containsKey("devicetype_out")) {
                // With devicetype_out, the device passes only when neither its type nor 0 is
                // listed, so "devicetype_out:0" excludes every device.
                if (!matchesIntList(ruleMap, 0, "devicetype_out") && !matchesIntList(ruleMap, deviceType, "devicetype_out")) {
                    match = true;
                }
                return passThrough(match, "devicetype_out", deviceType + "");
            }
            return true;
        }
        return true;
    }

    private static boolean matchesMarket(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("market_in") || ruleMap.containsKey("market_out")) {
            // market_in passes if DeviceUtil.isFromMarket accepts any comma-separated name, and
            // when present it decides alone. market_out fails as soon as one listed name is
            // accepted.
            if (ruleMap.containsKey("market_in")) {
                String value = ruleMap.get("market_in");
                String[] mkList = value.split(",");

                for (String market : mkList) {
                    if (DeviceUtil.isFromMarket(market)) return true;
                }

                if (Logger.isDebug()) Logger.logInfo("market_in of " + value + " return false!");
                return false;
            }

            if (ruleMap.containsKey("market_out")) {
                String value = ruleMap.get("market_out");
                String[] mkList = value.split(",");

                for (String market : mkList) {
                    if (DeviceUtil.isFromMarket(market)) {
                        if (Logger.isDebug()) Logger.logInfo("market_out of " + value + " return false!");
                        return false;
                    }
                }
                return true;
            }
            return true;
        }
        return true;
    }

    private static boolean matchesNetwork(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("net_in") || ruleMap.containsKey("net_out")) {
            // The network type string from DeviceUtil must equal one listed value exactly. An
            // empty type fails net_in and passes net_out.
            String networkType = DeviceUtil.getNetworkType();
            boolean match = matchesNetworkType(ruleMap, "net", networkType);
            return passThrough(match, "net", networkType);
        }
        return true;
    }

    private static boolean matchesLevel(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("level_in") || ruleMap.containsKey("level_out")) {
            // PluginConfig.level is compared against exact numbers and inclusive ranges; this is
            // the filter that the NoLevel chain leaves out.
            int level = PluginConfig.level;
            boolean match = matchesIntInOut(ruleMap, "level", level);
            return passThrough(match, "level", "" + level);
        }
        return true;
    }

    private static boolean matchesGeo(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("geo_in") || ruleMap.containsKey("geo_out")) {
            // Compares PluginConfig.geoCountry exactly, case included, against the comma-separated
            // list.
            String geo = PluginConfig.geoCountry;
            boolean match = matchesNetworkType(ruleMap, "geo", geo);
            return passThrough(match, "geo", geo);
        }
        return true;
    }

    private static boolean matchesAreaCode(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("areacode_in") || ruleMap.containsKey("areacode_out")) {
            // The area code is read from prefs under geo_areacode. An empty stored value fails
            // areacode_in and passes areacode_out.
            String areaCode = AppInitializer.prefs.getString("geo_areacode");
            boolean match = matchesNetworkType(ruleMap, "areacode", areaCode);
            return passThrough(match, "areacode", areaCode);
        }
        return true;
    }

    private static boolean matchesSdkCode(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("sdkcode_in") || ruleMap.containsKey("sdkcode_out")) {
            // The compared value is the fixed number 3935, not anything read at run time. For
            // example, "sdkcode_in:3900-4000" passes and "sdkcode_out:3935" fails.
            boolean match = matchesIntInOut(ruleMap, "sdkcode", 3935);
            return passThrough(match, "sdkcode", "3935");
        }
        return true;
    }

    private static boolean matchesVersionCode(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("vcode_in") || ruleMap.containsKey("vcode_out")) {
            // Uses the app version code from DeviceUtil. Example: "vcode_in:100-199,250" passes
            // for 150 and 250 but not for 200.
            int versionCode = DeviceUtil.getVersionCode();
            boolean match = matchesIntInOut(ruleMap, "vcode", versionCode);
            return passThrough(match, "vcode", "" + versionCode);
        }
        return true;
    }

    private static boolean matchesOsCode(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("oscode_in") || ruleMap.containsKey("oscode_out")) {
            // Build.VERSION.SDK_INT is the Android API level, so "oscode_out:21-23" excludes API
            // levels 21 through 23.
            int osVersion = Build.VERSION.SDK_INT;
            boolean match = matchesIntInOut(ruleMap, "oscode", osVersion);
            return passThrough(match, "oscode", "" + osVersion);
        }
        return true;
    }

    private static boolean matchesDeviceModel(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("devicemodel_in") || ruleMap.containsKey("devicemodel_out")) {
            // Build.MODEL is matched by case-insensitive substring, not equality;
            // "devicemodel_in:ab" passes for a model string "XAB-1".
            String deviceModel = Build.MODEL;
            boolean match = matchesStringValue(ruleMap, "devicemodel", deviceModel);
            return passThrough(match, "devicemodel", deviceModel);
        }
        return true;
    }

    private static boolean matchesIp(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("ip_in") || ruleMap.containsKey("ip_out")) {
            // The stored ip from prefs is substring-matched. An empty stored value passes under
            // ip_in, through the special case in matchesStringValue, and under ip_out.
            String ip = AppInitializer.prefs.getString("ip");
            boolean match = matchesStringValue(ruleMap, "ip", ip);
            return passThrough(match, "ip", ip);
        }
        return true;
    }

    private static boolean matchesIpFeature(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("ipfeature_in") || ruleMap.containsKey("ipfeature_out")) {
            // Uses the same substring match on the prefs value ipfeature. Unlike ip, an empty
            // stored value fails ipfeature_in.
            String ipFeature = AppInitializer.prefs.getString("ipfeature");
            boolean match = matchesStringValue(ruleMap, "ipfeature", ipFeature);
            return passThrough(match, "ipfeature", ipFeature);
        }
        return true;
    }

    private static boolean matchesPackageName(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("pkgname_in") || ruleMap.containsKey("pkgname_out")) {
            // Checks names against the installed-app set built in matchesInstalledApps. The detail
            // argument here is the literal key name rather than a value.
            return passThrough(matchesListKey(ruleMap, "pkgname"), "pkgname", "pkgname");
        }
        return true;
    }

    private static boolean matchesVersionTime(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("vtime_in") || ruleMap.containsKey("vtime_out")) {
            // last is the number of seconds since getLastVersionTime first recorded the current
            // version code, cast to int.
            long vtime = getLastVersionTime();
            int last = (int) ((System.currentTimeMillis() / 1000) - vtime);
            // A single number N means last < N. So "vtime_in:86400" passes during the first day
            // after the version was first seen, and "vtime_out:86400" passes only after that day.
            // Ranges stay inclusive.
            boolean match = matchesIntInOutNegated(ruleMap, "vtime", last);
            return passThrough(match, "vtime", "" + last);
        }
        return true;
    }

    private static boolean matchesHour(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("time_in") || ruleMap.containsKey("time_out")) {
            // Calendar field 11 is HOUR_OF_DAY (0-23), and adding 1 shifts it to 1-24, so
            // "time_in:1-6" covers 00:00 to 05:59.
            int hour = Calendar.getInstance().get(11) + 1;
            boolean match = matchesIntInOut(ruleMap, "time", hour);
            return passThrough(match, "time", "" + hour);
        }
        return true;
    }

    private static boolean matchesLanguage(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("language_in") || ruleMap.containsKey("language_out")) {
            // PluginConfig.language must equal a listed value exactly, case included.
            String language = PluginConfig.language;
            boolean match = matchesNetworkType(ruleMap, "language", language);
            return passThrough(match, "language", language);
        }
        return true;
    }

    private static boolean matchesResolution(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("resolution_in") || ruleMap.containsKey("resolution_out")) {
            // Width and height come from ScreenUtil for the application context held by
            // AppInitializer.
            int screenWidth = ScreenUtil.getScreenWidth(AppInitializer.application);
            int screenHeight = ScreenUtil.getScreenHeight(AppInitializer.application);

            if (ruleMap.containsKey("resolution_in")) {
                // A listed "WxH" matches when both sides are strictly within 100 pixels. Example:
                // a 1080x1920 screen passes "1000x1900" (980 < 1000 < 1180 and 1820 < 1900 < 2020)
                // but fails "1180x1920", since 1180 is not below 1180. Items without exactly one x
                // are skipped, and a non-numeric side throws NumberFormatException out of this
                // method.
                String value = ruleMap.get("resolution_in");
                String[] resolutions = value.split(",");
                if (resolutions.length > 0) {
                    for (String res : resolutions) {
                        String[] widthHeight = res.split("x");
                        if (widthHeight.length == 2) {
                            int w = Integer.parseInt(widthHeight[0]);
                            int h = Integer.parseInt(widthHeight[1]);
                            if (screenWidth + 100 > w
                                    && screenWidth - 100 < w
                                    && screenHeight + 100 > h
                                    && screenHeight - 100 < h) {
                                return true;
                            }
                        }
                    }
                    if (Logger.isDebug()) Logger.logInfo("resolution_in of " + value + " return false!");
                    return false;
                }
            }

            // Reached only without resolution_in; any listed size within the same tolerance fails
            // the filter.
            if (ruleMap.containsKey("resolution_out")) {
                String value = ruleMap.get("resolution_out");
                String[] resolutions = value.split(",");
                if (resolutions.length > 0) {
                    for (String res : resolutions) {
                        String[] widthHeight = res.split("x");
                        if (widthHeight.length == 2) {
                            int w = Integer.parseInt(widthHeight[0]);
                            int h = Integer.parseInt(widthHeight[1]);
                            if (screenWidth + 100 > w
                                    && screenWidth - 100 < w
                                    && screenHeight + 100 > h
                                    && screenHeight - 100 < h) {
                                if (Logger.isDebug()) Logger.logInfo("resolution_out of " + value + " return false!");
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
            return true;
        }
        return true;
    }

    private static boolean matchesDate(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("date_in") || ruleMap.containsKey("date_out")) {
            // Today's date as yyyyMMdd compares numerically in calendar order, so a "date_in"
            // range of two such numbers is an inclusive date range. The date uses the device's
            // default time zone.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            boolean match = matchesIntInOut(ruleMap, "date", Integer.parseInt(date));
            return passThrough(match, "date", date);
        }
        return true;
    }

    private static boolean matchesSex(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("sex_in") || ruleMap.containsKey("sex_out")) {
            // When PluginConfig.sex is empty, the filter passes whether sex_in or sex_out is
            // given; otherwise values must match exactly.
            String value = PluginConfig.sex;
            if (!TextUtils.isEmpty(value)) {
                boolean match = matchesNetworkType(ruleMap, "sex", value);
                return passThrough(match, "sex", value);
            }
            return true;
        }
        return true;
    }

    private static boolean matchesAge(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("age_in") || ruleMap.containsKey("age_out")) {
            // Age is compared as a string for exact equality with listed values, not as a number,
            // and an empty age passes.
            String value = PluginConfig.age;
            if (!TextUtils.isEmpty(value)) {
                boolean match = matchesNetworkType(ruleMap, "age", value);
                return passThrough(match, "age", value);
            }
            return true;
        }
        return true;
    }

    private static boolean matchesTag(Map<String, String> ruleMap) {
        if (ruleMap.containsKey("tag_in") || ruleMap.containsKey("tag_out")) {
            // Tag keys are matched against PluginConfig.channel by case-insensitive substring; an
            // empty channel passes.
            String value = PluginConfig.channel;
            if (!TextUtils.isEmpty(value)) {
                boolean match = matchesStringValue(ruleMap, "tag", value);
                return passThrough(match, "tag", value);
            }
            return true;
        }
        return true;
    }

    /**
     * 通用 _in/_out 逻辑：_in 取匹配结果，_out 取相反结果
     */
    private static boolean matchesIntInOut(Map<String, String> ruleMap, String prefix, int value) {
        // _in wins when both suffixes are present. Example: "level_in:3-5" passes for 4, and
        // "level_out:3-5" passes for 6 but not for 4.
        String key = prefix + "_in";
        if (ruleMap.containsKey(key)) {
            return matchesIntList(ruleMap, value, key);
        }
        key = prefix + "_out";
        if (ruleMap.containsKey(key)) {
            return !matchesIntList(ruleMap, value, key);
        }
        return true;
    }

    /**
     * 通用 _in/_out 逻辑（用于 vtime，单个数值表示上限）
     */
    private static boolean matchesIntInOutNegated(Map<String, String> ruleMap, String prefix, int value) {
        String key = prefix + "_in";
        if (ruleMap.containsKey(key)) {
            // Delegates to matchesIntListBelow, so single numbers act as exclusive upper bounds
            // instead of exact values.
            return matchesIntListBelow(ruleMap, value, key);
        }
        key = prefix + "_out";
        if (ruleMap.containsKey(key)) {
            return !matchesIntListBelow(ruleMap, value, key);
        }
        return true;
    }

    /**
     * 解析逗号分隔的数值范围列表；单个数值时判断当前值是否小于它
     */
    private static boolean matchesIntListBelow(Map<String, String> ruleMap, int current, String key) {
        // Example: "100-200,50" passes for 30 through the bound 50 and for 150 through the range,
        // but fails for 300. An item that fails to parse, or a range missing its second number,
        // counts as a match.
        String value = ruleMap.get(key);
        for (String item : value.split(",")) {
            if (item.contains("-")) {
                String[] parts = item.split("-");
                try {
                    int min = Integer.parseInt(parts[0]);
                    int max = Integer.parseInt(parts[1]);
                    if (min <= current && max >= current) return true;
                } catch (Exception e) {
                    return true;
                }
            } else {
                try {
                    if (current < Integer.parseInt(item)) return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Comma-separated items are either exact integers or inclusive "min-max" ranges, and the first
     * hit returns true. An item that fails to parse counts as a hit. Example: "21-23,28" matches
     * 22 and 28 but not 24.
     */
    private static boolean matchesIntList(Map<String, String> ruleMap, int current, String key) {
        String value = ruleMap.get(key);
        for (String item : value.split(",")) {
            if (item.contains("-")) {
                String[] parts = item.split("-");
                try {
                    int min = Integer.parseInt(parts[0]);
                    int max = Integer.parseInt(parts[1]);
                    if (current >= min && current <= max) return true;
                } catch (Exception e) {
                    return true;
                }
            } else {
                try {
                    if (current == Integer.parseInt(item)) return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查列表键（包名/应用列表）的匹配
     */
    private static boolean matchesListKey(Map<String, String> ruleMap, String key) {
        // _in passes when any alternative in the list is fully installed, and _out passes when
        // none is. _in is consulted first and decides alone.
        String key2 = key + "_in";
        boolean containsIn = ruleMap.containsKey(key2);
        String value = null;
        if (containsIn) {
            value = ruleMap.get(key2);
            return TextUtils.isEmpty(value) || matchesInstalledApps(ruleMap, key2);
        }
        key2 = key + "_out";
        containsIn = ruleMap.containsKey(key2);
        if (containsIn) {
            value = ruleMap.get(key2);
            return TextUtils.isEmpty(value) || !matchesInstalledApps(ruleMap, key2);
        }
        return true;
    }

    /**
     * 检查字符串值的 _in/_out 匹配
     */
    private static boolean matchesStringValue(Map<String, String> ruleMap, String key, String value) {
        // Matching is by case-insensitive substring through matchesValueTokens, with _in checked
        // before _out.
        String key2 = key + "_in";
        boolean match = true;
        if (ruleMap.containsKey(key2)) {
            if (TextUtils.isEmpty(value)) {
                // 当前值为空时只有 ip 视为匹配
                return "ip".equals(key);
            }
            String ruleValue = ruleMap.get(key2);
            match = TextUtils.isEmpty(ruleValue) || matchesValueTokens(ruleMap, value, key2);
            return match;
        }
        key2 = key + "_out";
        if (ruleMap.containsKey(key2)) {
            // Under _out, an empty current value always passes.
            if (TextUtils.isEmpty(value)) return true;
            String ruleValue = ruleMap.get(key2);
            match = TextUtils.isEmpty(ruleValue) || !matchesValueTokens(ruleMap, value, key2);
            return match;
        }
        return match;
    }

    /**
     * 检查已安装应用中是否包含规则中的应用
     */
    private static boolean matchesInstalledApps(Map<String, String> ruleMap, String key) {
        String value = ruleMap.get(key);
        value = value.toLowerCase();

        // Commas separate alternatives, and "&" joins packages that must all be installed.
        // Example: "a&b,c" passes if both a and b are installed, or if c is. Rule names and
        // installed names are both lowercased before lookup.
        HashSet<String> installed = new HashSet<>();
        // Names come from PluginConfig.blockedKeys and are lowercased, so the lookup ignores case
        // on both sides.
        for (String pkg : PluginConfig.blockedKeys) installed.add(pkg.toLowerCase());
        for (String apkList : value.split(",")) {
            boolean containsApp = false;
            for (String apk : apkList.split("\\&")) {
                // containsApp is reset for each name, and the loop stops at the first missing one,
                // so it ends true only when every "&"-joined name was found.
                containsApp = false;

                if (installed.contains(apk)) {
                    containsApp = true;
                } else {
                    break;
                }
            }

            if (containsApp) return true;
        }
        return false;
    }

    /**
     * 检查值列表中的匹配
     */
    private static boolean matchesValueTokens(Map<String, String> ruleMap, String value, String key) {
        // Each rule token is searched for inside each comma-separated piece of the current value,
        // with both sides lowercased first. Example: rule "ab,cd" against value "xAB1,zz" matches,
        // because "xab1" contains "ab".
        String ruleValue = ruleMap.get(key);
        ruleValue = ruleValue.toLowerCase();
        value = value.toLowerCase();

        String[] rrList = ruleValue.split(",");
        String[] vrList = value.split(",");

        for (String rv : rrList) {
            for (String vv : vrList) {
                if (!TextUtils.isEmpty(vv) && vv.contains(rv)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 精确值的 _in/_out 匹配（网络类型、地区、语言、页面等）
     */
    private static boolean matchesNetworkType(Map<String, String> ruleMap, String key, String currentNetwork) {
        // With _in present, an empty current value fails; with _out present, it passes; with
        // neither, the filter passes. _in is checked first and decides alone.
        String key2 = key + "_in";
        boolean match;
        boolean containsIn = ruleMap.containsKey(key2);

        if (containsIn) {
            if (TextUtils.isEmpty(currentNetwork)) return false;
            match = containsNetworkType(ruleMap, currentNetwork, key2);
            return match;
        }

        key2 = key + "_out";
        containsIn = ruleMap.containsKey(key2);
        if (containsIn) {
            if (TextUtils.isEmpty(currentNetwork)) return true;
            match = containsNetworkType(ruleMap, currentNetwork, key2);
            return !match;
        }
        return true;
    }

    private static boolean containsNetworkType(Map<String, String> ruleMap, String currentNetwork, String key) {
        String value = ruleMap.get(key);

        // Uses exact, case-sensitive equality with each comma-separated item; "wifi,4g" contains
        // "4g" but not "4G".
        for (String networkValue : value.split(",")) {
            if (currentNetwork.equals(networkValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查自定义控制规则
     */
    public static boolean isCustomCtrl(String key) {
        // An empty key or empty rule list gives false, and any exception during evaluation is
        // logged and also gives false.
        try {
            List<RuleConfig> rules = PluginConfig.ruleList;
            if (rules == null || rules.size() == 0 || TextUtils.isEmpty(key)) {
                return false;
            }

            int bestPriority = 0;
            String bestValue = null;
            for (RuleConfig rule : rules) {
                for (String ruleItem : splitRules(rule.expression)) {
                    Map<String, String> ruleMap = parseRule(ruleItem);

                    // A section counts only if it is marked custom_ctrl, defines the requested key
                    // itself and passes the environment filters. The key's value from the
                    // highest-priority rule (above 0) is the answer, and only "1" means true.
                    // Example: "custom_ctrl:1$$k:1" at priority 3 beats "custom_ctrl:1$$k:0" at
                    // priority 2, so isCustomCtrl("k") returns true.
                    if (!ruleMap.containsKey("custom_ctrl")) continue;
                    if (!ruleMap.containsKey(key)) continue;
                    if (!matchesAllFilters(ruleMap)) continue;

                    String value = ruleMap.get(key);
                    if (rule.priority > bestPriority) {
                        bestPriority = rule.priority;
                        bestValue = value;
                        break;
                    }
                }
            }
            return "1".equals(bestValue);
        } catch (Exception e) {
            Logger.logError("checkCtrl error", e);
            return false;
        }
    }

    /**
     * 检查交叉过滤规则
     */
    public static boolean isCrossFiltered(String adType) {
        List<RuleConfig> rules = PluginConfig.ruleList;
        if (rules == null || rules.size() == 0) return false;

        int bestPriority = 0;
        String bestValue = null;
        for (RuleConfig rule : rules) {
            // Rules with an empty expression are skipped before splitting.
            if (TextUtils.isEmpty(rule.expression)) continue;

            for (String ruleItem : splitRules(rule.expression)) {
                Map<String, String> ruleMap = parseRule(ruleItem);

                // Environment filters run before the ad type filter, and both must pass. The
                // cross_filter value of the highest-priority qualifying rule decides.
                if (!ruleMap.containsKey("cross_filter")) continue;
                if (!matchesAllFilters(ruleMap)) continue;
                if (!matchesAdTypeFilter(ruleMap, adType)) continue;

                String value = ruleMap.get("cross_filter");
                if (rule.priority > bestPriority) {
                    bestPriority = rule.priority;
                    bestValue = value;
                    break;
                }
            }
        }
        return "1".equals(bestValue);
    }

    /**
     * 检查图标模板规则
     */
    public static boolean isIconTemplate() {
        List<RuleConfig> rules = PluginConfig.ruleList;
        if (rules == null || rules.size() == 0) return false;

        int priority = 0;
        String value = null;

        for (RuleConfig rule : rules) {
            for (String ruleItem : splitRules(rule.expression)) {
                Map<String, String> ruleMap = parseRule(ruleItem);
                // Uses the same highest-priority selection as isAdFamilyEnabled, keyed on
                // icon_template; request filters are not checked.
                if (!ruleMap.containsKey("icon_template")) continue;
                if (!matchesAllFilters(ruleMap)) continue;

                String v = ruleMap.get("icon_template");
                if (rule.priority > priority) {
                    priority = rule.priority;
                    value = v;
                    break;
                }
            }
        }
        return "1".equals(value);
    }

    /**
     * 检查礼物模板规则
     */
    public static boolean isGiftTemplate() {
        List<RuleConfig> rules = PluginConfig.ruleList;
        if (rules == null || rules.size() == 0) return false;

        int priority = 0;
        String value = null;

        for (RuleConfig rule : rules) {
            for (String ruleItem : splitRules(rule.expression)) {
                Map<String, String> ruleMap = parseRule(ruleItem);
                // Uses the same selection, keyed on gift_template.
                if (!ruleMap.containsKey("gift_template")) continue;
                if (!matchesAllFilters(ruleMap)) continue;

                String v = ruleMap.get("gift_template");
                if (rule.priority > priority) {
                    priority = rule.priority;
                    value = v;
                    break;
                }
            }
        }
        return "1".equals(value);
    }

    private static long getLastVersionTime() {
        // The stored value has the form "versionCode&&epochSeconds". A missing value, or one whose
        // version code differs from the current one, is replaced with the current pair and now is
        // returned, so the vtime count restarts from zero after each version change.
        String vtime = AppInitializer.prefs.getString("last_version_time");
        int vcode = DeviceUtil.getVersionCode();
        long now = System.currentTimeMillis() / 1000;

        if (TextUtils.isEmpty(vtime)) {
            AppInitializer.prefs.putString("last_version_time", "" + vcode + "&&" + now);
            return now;
        }

        String[] logList = vtime.split("&&");
        if (logList.length == 2) {
            if (vcode != Integer.parseInt(logList[0])) {
                AppInitializer.prefs.putString("last_version_time", "" + vcode + "&&" + now);
                return now;
            }
            return Long.parseLong(logList[1]);
        }
        // A stored value that does not split into exactly two parts returns now and is left
        // unchanged.
        return now;
    }

    /**
     * 根据页面查找最优匹配规则
     */
    public static RuleConfig findRuleForPage(List<? extends RuleConfig> rules, String page) {
        try {
            // Collects candidates first, then returns the one with the highest priority. Any
            // exception, including one from a null rules list, is printed and null is returned.
            List<RuleConfig> resultList = new ArrayList<>();

            // Without a page, rules with an empty expression qualify, and so do rules in which no
            // section has a non-empty page_in; page_out excludes nothing in this branch.
            if (TextUtils.isEmpty(page)) {
                for (RuleConfig r : rules) {
                    String expression = r.expression;
                    if (TextUtils.isEmpty(expression)) {
                        resultList.add(r);
                    } else {
                        boolean exists = true;
                        for (String section : splitRules(expression)) {
                            Map<String, String> ruleMap = parseRule(section);
                            if (ruleMap.containsKey("page_in")) {
                                String value = ruleMap.get("page_in");
                                if (!TextUtils.isEmpty(value)) exists = false;
                            }
                        }
                        if (exists) resultList.add(r);
                    }
                }
            } else {
                for (RuleConfig r : rules) {
                    String expression = r.expression;
                    if (TextUtils.isEmpty(expression)) {
                        resultList.add(r);
                    } else {
                        List<String> rList = splitRules(expression);
                        boolean exists = false;

                        // A section whose page_in lists the page marks the rule and stops the
                        // scan. A section whose page_out omits the page also marks it, while one
                        // that lists the page clears the mark and stops the scan. So a later
                        // page_out section can set the mark even after an earlier page_in section
                        // missed.
                        for (String section : rList) {
                            Map<String, String> ruleMap = parseRule(section);

                            if (ruleMap.containsKey("page_in")) {
                                String value = ruleMap.get("page_in");
                                if (!TextUtils.isEmpty(value)) {
                                    String[] vrList = value.split(",");
                                    for (String vinfo : vrList) {
                                        if (page.equals(vinfo)) exists = true;
                                    }
                                    if (exists) break;
                                }
                            }

                            if (ruleMap.containsKey("page_out")) {
                                String value = ruleMap.get("page_out");
                                if (!TextUtils.isEmpty(value)) {
                                    String[] vrList = value.split(",");
                                    exists = true;
                                    for (String vinfo : vrList) {
                                        if (page.equals(vinfo)) exists = false;
                                    }
                                    if (!exists) break;
                                }
                            }
                        }

                        if (exists) resultList.add(r);

                        // Rules with no non-empty page_in or page_out in any section also qualify
                        // as page-independent. For those, exists stayed false above, so each rule
                        // is added at most once.
                        boolean b = true;
                        for (String s : rList) {
                            Map<String, String> ruleMap = parseRule(s);
                            if (ruleMap.containsKey("page_in")) {
                                String value = ruleMap.get("page_in");
                                if (!TextUtils.isEmpty(value)) b = false;
                            }
                            if (ruleMap.containsKey("page_out")) {
                                String value = ruleMap.get("page_out");
                                if (!TextUtils.isEmpty(value)) b = false;
                            }
                        }
                        if (b) resultList.add(r);
                    }
                }
            }

            if (resultList.size() == 0) return null;

            // The first candidate's priority is the baseline, so negative priorities work here,
            // and the strict > keeps the earliest candidate on ties. An empty candidate list has
            // already returned null.
            int priority = 0;
            int index = 0;
            for (int i = 0; i < resultList.size(); i++) {
                RuleConfig rule = resultList.get(i);

                if (i == 0) {
                    priority = rule.priority;
                    continue;
                }

                if (rule.priority > priority) {
                    priority = rule.priority;
                    index = i;
                }
            }
            return resultList.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns result unchanged; key and detail do not affect the outcome.
     */
    private static boolean passThrough(boolean result, String key, String detail) {
        return result;
    }
}

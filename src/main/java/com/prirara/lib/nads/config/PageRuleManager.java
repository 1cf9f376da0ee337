/*
 * Decides whether a show is intercepted under a "start:N,len:M" page rule. It keeps two counters
 * in AdConfig2: adTypeCounts per type, and adTypeLimits per type, or per type and page when the
 * key is in pageInKeys. AdCtrlManager.checkAdRule adds keys to pageInKeys, and resetCounters
 * removes them and zeroes the matching limit counter.
 */
package com.prirara.lib.nads.config;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理pageRuleData规则
 */
public class PageRuleManager {

    private PageRuleManager() {
    }

    public static PageRuleManager getInstance() {
        return PageRuleHolder.INSTANCE;
    }

    public List<String> pageInKeys = new ArrayList<>(3);

    private static class PageRuleHolder {
        private static final PageRuleManager INSTANCE = new PageRuleManager();
    }

    /**
     * 配置页面展示限制
     *
     * @return 是否拦截展示
     */
    public boolean checkPageRange(final String rule, final String type, final String realKey, boolean addTypeLimit) {
        // An empty rule never intercepts.
        if (TextUtils.isEmpty(rule)) {
            return false;
        }

        int start = 0;
        int len = 0;
        try {
            String[] params = rule.split(",");
            // Any other shape leaves start and len at 0, which the next check treats as show
            // directly. A bad number in the len part leaves start parsed but len at 0.
            if (params.length == 2) { //start:0,len:3
                String startStr = params[0].replace("start:", "");
                String lenStr = params[1].replace("len:", "");
                start = Integer.parseInt(startStr);
                len = Integer.parseInt(lenStr);
            }
        } catch (NumberFormatException e) {
            Logger.logError(e);
        }
        if (start <= 0 && len <= 0) {//错误范围参数  直接展示
            return false;
        }
        //第一层 规则初始判定
        boolean intercepted = true;
        int hash = type.hashCode();
        Integer value = AdConfig2.getInstance().adTypeCounts.get(hash);
        int adTypeValue = value == null ? 0 : value;
        adTypeValue += 1;
        // With addTypeLimit false, the count is forced to start, so the check below always passes
        // and the show goes through.
        if (!addTypeLimit) {//不累计时取起始值
            adTypeValue = start;
        }
        AdConfig2.getInstance().adTypeCounts.put(hash, adTypeValue);

        //第二层 规则初始判定(有否点进页面)
        String destKey = type;
        // The page-level key is used only after checkAdRule has registered it for a page_in rule.
        if (pageInKeys.contains(type + "_" + realKey)) {
            destKey = type + "_" + realKey;
        }
        int destHash = destKey.hashCode();
        Integer destValue = AdConfig2.getInstance().adTypeLimits.get(destHash);
        int destLimit = destValue == null ? 0 : destValue;
        destLimit += 1;
        AdConfig2.getInstance().adTypeLimits.put(destHash, destLimit);//统计页面有效次数

        // Example with "start:2,len:3" and no resets: call 1 is intercepted, call 2 is shown
        // (count equals start), call 3 is shown (limit 3 equals len), and call 4 is intercepted. A
        // resetCounters call zeroes the limit counter, so len passes count again from that point.
        if (adTypeValue == start || (adTypeValue > start && len == destLimit)) {
            intercepted = false;
        }
        return intercepted;
    }

    /**
     * PageRule 重置管理
     */
    public void resetCounters(final String type, final String rootKey) {
        // The page key is removed here, so later checks fall back to the plain type key until
        // checkAdRule adds it again.
        if (pageInKeys.contains(type + "_" + rootKey)) { //有否点进页面 置0
            pageInKeys.remove(type + "_" + rootKey);
            AdConfig2.getInstance().adTypeLimits.put((type + "_" + rootKey).hashCode(), 0);
        } else {
            // Without a page key, only the plain type's limit counter is zeroed; adTypeCounts is
            // never reset here.
            AdConfig2.getInstance().adTypeLimits.put(type.hashCode(), 0);
        }
    }
}

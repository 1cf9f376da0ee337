/*
 * Provides two frequency checks for ad managers, where a true result holds a show back.
 * checkLevelLimit lets one call in every ad_level calls through for a type and page. checkGapLimit
 * blocks while the time since the last interstitial is shorter than the configured gap. Counts
 * live in AdStrategy when the level info has ad_condition_index and in a per-page map otherwise;
 * checkGapLimit resets both once the gap has passed.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.PluginConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseAdManager {
    protected int gapMillis = -1;
    /**
     * Per-page call counts used when AdStrategy gives no ad_condition_index; replaced by an empty
     * map when the gap expires.
     */
    private Map<String, Integer> showTimesByPage = new HashMap<>();

    public boolean checkLevelLimit(String type, String page) {

        // Interstitials on the home page are never level-limited.
        if ("interstitial".equals(type) && "home".equals(page)) {
            return false;
        }
        Map<String, Integer> adLevelInfo = AdStrategy.getInstance().getAdLevelInfo(type, page);
        int ad_condition_index = 0;
        int ad_show_times = 1;
        if (adLevelInfo.containsKey("ad_condition_index")) {
            ad_condition_index = adLevelInfo.get("ad_condition_index");
            ad_show_times = adLevelInfo.get("ad_show_times");
        } else {
            if (showTimesByPage.containsKey(page)) {
                ad_show_times = showTimesByPage.get(page);
            }
        }
        int ad_level = adLevelInfo.get("ad_level");
        int ad_index = adLevelInfo.get("ad_index");
        // An ad_index outside 1..ad_level is clamped to ad_level, the last slot of each cycle.
        if (ad_index > ad_level || ad_index < 1) {
            ad_index = ad_level;
        }
        int current_index = ad_show_times % ad_level;
        if (current_index == 0) {
            current_index = ad_level;
        }
        if (Logger.isDebug()) {
            Logger.logDetail("BaseManager", "hasLevelsCtrl", null, type, page,
                    " ad_level = " + ad_level + ", ad_index = " + ad_index + ", current showIndex = " + current_index);
        }

        // only one show in every ad_level calls passes, at position ad_index
        boolean isRet;
        // Example: ad_level 3 and ad_index 2 give (t + 1) % 3 == 0, so the calls with t = 2, 5, 8
        // return false and the rest return true; an ad_level of 1 returns false every time.
        if (ad_level <= 1) {
            isRet = false;
        } else if ((ad_show_times + ad_level - ad_index) % ad_level == 0) {
            isRet = false;
        } else {
            isRet = true;
            if (adLevelInfo.containsKey("ad_condition_index")) {
                AdStrategy.getInstance().setShowTimes(type, page, ad_condition_index, ad_show_times + 1);
            } else {
                showTimesByPage.put(page, ad_show_times + 1);
            }
        }
        // The count advances on every call, blocked or not, so the cycle keeps moving.
        if (!isRet) {
            if (adLevelInfo.containsKey("ad_condition_index")) {
                AdStrategy.getInstance().setShowTimes(type, page, ad_condition_index, ad_show_times + 1);
            } else {
                showTimesByPage.put(page, ad_show_times + 1);
            }
        }
        return isRet;

    }

    public boolean checkGapLimit(String type, String page) {
        gapMillis = AppConfig.getInstance().getAdGap("interstitial") * 1000;
        // Before any recorded show, the plugin update time serves as the start of the gap.
        if (InterstitialManager.getInstance().lastShowTime == 0) {
            InterstitialManager.getInstance().lastShowTime = PluginConfig.updateTime;
        }
        long currentIntervals = System.currentTimeMillis() - InterstitialManager.getInstance().lastShowTime;
        if (Logger.isDebug()) {
            Logger.logDetail("BaseManager", "hasGapCtrl", null, type, page,
                    " gap = " + (gapMillis / 1000) + ", current Intervals =  " + (currentIntervals / 1000));
        }
        boolean isRet;
        // A gap of 0 or less, or an elapsed time of 0 or less, never blocks.
        if (currentIntervals > 0 && currentIntervals < gapMillis) {
            isRet = true;
        } else {
            isRet = false;
            // Once the gap has passed, the level cycle restarts at count 1 in both count stores.
            AdStrategy.getInstance().setShowTimes(type, page, -1, 1);
            showTimesByPage = new HashMap<>();
        }
        return isRet;
    }
}

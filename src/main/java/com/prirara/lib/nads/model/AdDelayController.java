/*
 * Answers two per-page questions from string maps: hasBefore makes a weighted random choice, and
 * getDelayTime returns a fixed or randomly ranged delay. Both use the "default" key when the page
 * is not in the map. An empty map or an empty value gives true for hasBefore and 0 for
 * getDelayTime. While AdConfig2's startPosIndex counter is positive, it overrides the weights in
 * hasBefore.
 */
package com.prirara.lib.nads.model;

import android.text.TextUtils;

import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.config.AdConfig2;

import java.util.HashMap;
import java.util.Random;

public class AdDelayController {

    /**
     * Values are either one integer such as "3" or a range "left-right" such as "2-5".
     */
    public HashMap<String, String> delayMap;//延时时间map
    public HashMap<String, String> adMap;//没用到
    /**
     * Values are "before|other" weight pairs.
     */
    public HashMap<String, String> beforeWeightMap;// before权重map

    /**
     * Each value in the weight map is "before|other". For "3|7", nextInt(10) returns true for
     * 0..2, so the chance is 3 in 10. Two numbers that add up to zero or less give false.
     */
    public boolean hasBefore(String page) {
        // Each call consumes one count and returns the configured startPosBefore without reading
        // the weights. For example, startPosIndex 2 fixes the first two answers.
        if (AdConfig2.getInstance().startPosIndex > 0) {
            AdConfig2.getInstance().startPosIndex--;
            return AdConfig2.getInstance().startPosBefore;
        }

        if (beforeWeightMap == null || beforeWeightMap.isEmpty()) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdDelay_hasBefore_posweightMap is empty!!! default before out");
            }
            return true;
        }

        String weight = null;
        // containsKey is used so that a page mapped to null or "" does not fall back to "default";
        // it reaches the empty check and returns true.
        if (beforeWeightMap.containsKey(page)) {
            weight = beforeWeightMap.get(page);
        } else {
            weight = beforeWeightMap.get("default");
        }

        if (TextUtils.isEmpty(weight)) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdDelay_hasBefore_weight String is empty!!! default before out");
            }
            return true;
        }

        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_AdDelay_hasBefore_weight: " + weight);
        }

        // String.split takes a regex, so the pipe must be escaped. A value with any number of
        // parts other than two, such as "5" or "3|7|1", returns true.
        String[] weightArray = weight.split("\\|");
        if (weightArray.length == 2) {
            int before = 0;
            int total = 0;
            try {
                before = Integer.parseInt(weightArray[0]);
                total = Integer.parseInt(weightArray[1]);
            } catch (NumberFormatException e) {
                Logger.logError(e);
                return true;//出现异常,则默认输出
            }

            if (before + total <= 0) {
                return false;
            }
            int ran = new Random().nextInt(before + total);
            if (ran < before) {
                return true;
            } else {
                return false;
            }

        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdDelay_weight config is error!!! default before out" + weight);
            }
            return true;
        }
    }

    /**
     * A missing or malformed value gives 0 rather than an exception.
     */
    public int getDelayTime(String page) {
        if (delayMap == null || delayMap.isEmpty()) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdDelay_getDelayTime_delaytimeMap is empty!!! DelayTime = 0");
            }
            return 0;
        }

        String delayTime = null;
        if (delayMap.containsKey(page)) {
            delayTime = delayMap.get(page);
        } else {
            delayTime = delayMap.get("default");
        }

        if (TextUtils.isEmpty(delayTime)) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_AdDelay_getDelayTime_delayTime String is empty!!! DelayTime = 0");
            }
            return 0;
        }

        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_AdDelay_getDelayTime_delayTime: " + delayTime);
        }

        // "2-5" splits into two parts and "3" into one. "-3" becomes ["", "3"], and parsing the
        // empty part fails, so it returns 0.
        String[] timeArray = delayTime.split("-");

        if (timeArray.length == 2) {
            int left = 0;
            int right = 0;
            try {
                left = Integer.parseInt(timeArray[0]);
                right = Integer.parseInt(timeArray[1]);
                // The draw is reduced modulo the range width and then offset. For "2-5" the width
                // is 4, so a non-negative draw gives 0..3 and the result is 2..5.
                int now = ConfigDecoder.randomInt(right) % (right - left + 1);
                return now + left;
            } catch (NumberFormatException e) {
                Logger.logError(e);
                return 0;
            }
        } else if (timeArray.length == 1) {
            try {
                return Integer.valueOf(timeArray[0]);
            } catch (NumberFormatException e) {
                Logger.logError(e);
                return 0;
            }
        } else {
            return 0;
        }
    }

}

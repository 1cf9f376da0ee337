package com.prirara.lib.data.analysis.platform;

import android.app.Activity;

import com.gameanalytics.sdk.GameAnalytics;
import com.prirara.lib.common.DeviceUtil;

/**
 * GameAnalytics, started only when the host switched it on (DataAgent.initGaAnalySwitch) and the
 * SDK is on the classpath. The game and secret keys come from the manifest meta-data.
 */
public class GameAnalyticsTracker {
    public static boolean enabled;

    public static void init(Activity activity) {
        if (enabled) {
            GameAnalytics.initializeWithGameKey(activity,
                    DeviceUtil.getMetaString("GAMEANALYTICS_GAME_KEY"), DeviceUtil.getMetaString("GAMEANALYTICS_SECRET_KEY"));
        }
    }
}

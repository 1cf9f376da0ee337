package com.prirara.lib.data.analysis.platform;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

/**
 * Adjust event tracking. AnalyticsManager calls init only when the Adjust SDK is present.
 */
public class AdjustTracker {

    /**
     * Starts Adjust with the ADJUST_APPTOKEN manifest entry; only an exact "production"
     * ADJUST_ENVIRONMENT selects production, anything else sandbox.
     */
    public static void init() {
        try {
            String env = "production".equals(DeviceUtil.getMetaString("ADJUST_ENVIRONMENT")) ? "production" : "sandbox";
            Adjust.onCreate(new AdjustConfig(AppInitializer.application, DeviceUtil.getMetaString("ADJUST_APPTOKEN"), env));
        } catch (Exception e) {
            Logger.logError("Adjust - init error", e);
        }
    }

    public static void trackEvent(String token) {
        sendEvent(new AdjustEvent(token));
    }

    public static void sendEvent(AdjustEvent event) {
        if (Logger.isDebug()) {
            Logger.logInfo("Adjust - trackEvent " + event.eventToken);
        }
        Adjust.trackEvent(event);
    }
}

/*
 * Decides whether the app runs under EU restrictions, from a stored flag and the user's policy
 * agreement.
 */
package com.prirara.lib.data.utils;

import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

/**
 * 隐私协议
 *
 */

public class PolicyUtil {

    /**
     * The "is_eu" value is read once and cached, with -1 marking it as unread, so a stored -1 is
     * read again on each call. 0 means not restricted, 1 means restricted until the policy is
     * agreed, and any other value counts as restricted.
     */
    public static boolean isEuRestricted() {
        if (cachedEuFlag == -1) {
            cachedEuFlag = AppInitializer.prefs.getInt("is_eu");
        }
        switch (cachedEuFlag) {
            case 0:
                return false;
            case 1:
                // When regionCode is set, the in-memory agreed flag decides; otherwise the saved
                // "agree_policy" preference does.
                if (PluginConfig.regionCode != -1) {
                    return !PluginConfig.agreed;
                } else {
                    return !AppInitializer.prefs.getBoolean("agree_policy");
                }
            case -1:
            default:
                return true;
        }
    }

    private static int cachedEuFlag = -1;

}

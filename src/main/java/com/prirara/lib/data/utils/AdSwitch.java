package com.prirara.lib.data.utils;

import com.prirara.lib.plugin.PluginConfig;

/**
 * Returns true when the configured value for the key (or for "default") is 0,
 * and when "ad" has no entry at all.
 */
public class AdSwitch {
    public static boolean isEnabled(String key) {
        // A missing "ad" entry returns true before the "default" lookup, unlike other keys.
        if ("ad".equals(key)) {
            if (PluginConfig.weightMap == null || !PluginConfig.weightMap.containsKey("ad")) {
                return true;
            }
        }

        if (PluginConfig.weightMap != null && PluginConfig.weightMap.containsKey(key)) {
            // 0 means enabled; any other number disables.
            return PluginConfig.weightMap.get(key) == 0;
        } else {
            if (PluginConfig.weightMap != null && PluginConfig.weightMap.containsKey("default")) {
                return PluginConfig.weightMap.get("default") == 0;
            } else {
                // No map, or neither the key nor "default" present, means disabled.
                return false;
            }
        }
    }
}

/*
 * Initializes the Appnext SDK at most once per successful run and passes it a consent parameter
 * that is "true" only when both PluginConfig.agreed and PluginConfig.confirmedGdpr are set, and
 * "false" otherwise.
 */
package com.prirara.lib.nads.appnext;

import com.appnext.base.Appnext;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

public class AppnextInitializer {

    /**
     * Set before init is attempted, so later calls return immediately.
     */
    protected static boolean initialized;

    public static void initialize() {
        if (initialized) return;
        initialized = true;

        boolean accepted = PluginConfig.agreed && PluginConfig.confirmedGdpr;
        int consent = 0;
        if (accepted) consent = 1;

        try {
            Appnext.init(AppInitializer.application);
            if(consent == 1){
                Appnext.setParam("consent", "true");
            }else{
                Appnext.setParam("consent", "false");
            }
        } catch (Exception e) {
            Logger.logError(e);
            //如果初始化失败需要重新执行初始化动作
            initialized = false;
        }
    }
}

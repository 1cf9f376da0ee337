/*
 * Starts Vungle SDK initialization, one attempt at a time, and sets consent from
 * PluginConfig.agreed. Both adapters and their load and play listeners call initVungle.
 * VungleInitListener clears the initializing flag on success or error.
 */
package com.prirara.lib.ads.vungle;

import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

public final class VungleSdk {

    /**
     * Last auto-cached placement reported by the init listener.
     */
    public static String placementId = "";
    private static VungleSdk instance = new VungleSdk();
    boolean initializing = false;

    private VungleSdk() {
    }

    public static VungleSdk getInstance() {
        return instance;
    }

    public void initVungle() {
        if (initializing) {
            if (Logger.isDebug()) {
                Logger.logInfo("now is init loading....");
            }
        } else {
            try {
                // The first argument, AdFlags.lastPage, is the value Vungle.init takes as the app
                // id.
                Vungle.init(AdFlags.lastPage, AppInitializer.application, createInitCallback());

                if (PluginConfig.agreed) {
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
                } else {
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
                }
                // Set only after the init and consent calls return; an exception leaves it false,
                // so the next call tries again.
                initializing = true;
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
    }


    private InitCallback createInitCallback() {
        return new VungleInitListener(this);
    }
}

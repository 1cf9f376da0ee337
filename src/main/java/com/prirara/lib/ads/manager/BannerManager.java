package com.prirara.lib.ads.manager;

import android.widget.FrameLayout;

import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.ads.view.AdView;
import com.prirara.lib.common.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton via the holder class; frameLayouts is static and shared.
 */
public class BannerManager {

    private static class InstanceHolder {
        private static final BannerManager instance = new BannerManager();
    }

    private static Map<Integer, FrameLayout> frameLayouts = new HashMap<>();

    AdView adView;

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return BannerManager.InstanceHolder.instance;
    }

    public boolean hasBanner() {
        try {
            // A true result from canShowAd blocks the banner.
            if (AdsAgent.canShowAd("banner", null)) {
                return false;
            }

            // With bannerNativeMutex set to 1, a native ad that is showing blocks the banner; any
            // other value lets both show.
            if (AppConfig.getInstance().bannerNativeMutex == 1) {
                if (NativeManager.getInstance().nativeShowing) {
                    if (Logger.isDebug()) {
                        Logger.logInfo("hasBanner return false because banner_native_mutex = 1 and nativeShow = true");
                    }
                    return false;
                }
            }

            if (AdManager.getInstance().hasBanner()) {
                return true;
            }
        } catch (Exception e) {
            // Any exception yields false.
            Logger.logError("hasBanner error", e);
        }
        return false;
    }

}

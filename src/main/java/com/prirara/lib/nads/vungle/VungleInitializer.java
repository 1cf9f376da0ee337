/*
 * Starts the Vungle SDK and resolves placements for the Vungle adapters. init runs the SDK
 * start-up unless one is pending or already done, guarded by the shared initializing flag that
 * VungleInitCallback clears. After a successful start, activateCachedAds queues one cache task per
 * ad type that has a Vungle item with a cached adapter. Placement ids are the ad id text after its
 * first underscore, and configured ads are found by hashing "vungle", the placement and the ad
 * type.
 */
package com.prirara.lib.nads.vungle;

import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;

import java.util.ArrayList;

public class VungleInitializer {

    /**
     * Set after Vungle.init returns and cleared by each VungleInitCallback method; package-private
     * so the callbacks can reset it.
     */
    static boolean initializing = false;

    /**
     * Called from adapters and error callbacks. It returns early while an init is pending, when
     * the SDK is already initialised, or when no app id is configured.
     */
    public static void init() {
        if (initializing) {
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_VungleSDK now is init loading....");
            }
            return;
        }

        if (Vungle.isInitialized()) {
            return;
        }

        try {
            String vungleAppId = AdConfig2.getInstance().vungleAppId;

            if (TextUtils.isEmpty(vungleAppId)) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_VungleSDK vungleAppId is null!");
                }
                return;
            }

            // Consent is set from PluginConfig.agreed before init, so the SDK starts with the
            // current choice.
            if (PluginConfig.agreed) {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
            } else {
                Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
            }

            Vungle.init(vungleAppId, AppInitializer.application, createInitCallback());
            // Set only after init returns without throwing; an exception leaves it false, so a
            // later call tries again.
            initializing = true;
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    private static InitCallback createInitCallback() {
        return new VungleInitCallback();
    }

    /**
     * Example: "vungle_PLACE_1" gives "PLACE_1", since everything after the first underscore is
     * kept. An id with no underscore, or one starting with "_", gives null.
     */
    protected static String getPlacementId(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        String mark = "_";
        int markPosition = adId.indexOf(mark);
        if (markPosition > 0) {
            try {
                return adId.substring(markPosition + 1);
            } catch (Exception e) {
                Logger.logError(e);
            }
        }
        return null;
    }

    /**
     * Key example: placement "P1" with type "interstitial" hashes "vungleP1interstitial". It
     * returns null for an empty placement or a missing entry.
     */
    protected static AdBase getAdByPlacement(String type, String placementId) {
        if (!TextUtils.isEmpty(placementId)) {
            return AdConfig2.getInstance().placementByKey.get(("vungle" + placementId + type).hashCode());
        }
        return null;
    }

    /**
     * 激活vungle请求广告
     */
    static void activateCachedAds() {
        // For each type list, the scan stops at the first Vungle item that has a cached adapter
        // and posts one cache task for that type. Vungle items without an adapter are skipped, and
        // the scan continues.
        if (AdConfig2.getInstance().placementsByType != null) {
            int length = AdConfig2.getInstance().placementsByType.size();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    ArrayList<AdItem> list = AdConfig2.getInstance().placementsByType.valueAt(i);
                    if (list != null) {
                        int len = list.size();
                        if (len > 0) {
                            for (int j = 0; j < len; j++) {
                                AdItem item = list.get(j);
                                if ("vungle".equals(item.name)) {
                                    // 每种类型只处理1个
                                    if (AdManager.getInstance().getCachedAdapter(item) != null) {
                                        AdManager.getInstance().postCacheTask(item.type, "vungle");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

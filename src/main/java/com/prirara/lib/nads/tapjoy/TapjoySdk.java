/*
 * Connects the Tapjoy SDK and, once it connects, asks AdManager to re-cache tapjoy ads. initSdk
 * sets the static initialized flag first so that repeated calls return early. It then passes the
 * user's consent to Tapjoy and connects with the configured app id and a TapjoyConnectListener.
 * The flag is cleared again on a missing app id, an exception or a connect failure, which lets an
 * adapter's next onLoaded try again.
 */
package com.prirara.lib.nads.tapjoy;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.tapjoy.Tapjoy;

import java.util.ArrayList;
import java.util.Hashtable;

public class TapjoySdk {

    protected static boolean initialized = false;


    public static void initSdk() {
        if (initialized) {
            return;
        }
        initialized = true;
        String dataConsent = "0";
        boolean consent = false;
        // Consent is given only when both flags are true; otherwise "0" and false are sent.
        if (PluginConfig.agreed
                && PluginConfig.confirmedGdpr) {
            dataConsent = "1";
            consent = true;
        }

        try {
            // 参数consent-一个字符串:"1"(用户同意使用 Tapjoy 设备数据)或"0"(拒绝 Tapjoy 设备数据)。
            Tapjoy.setUserConsent(dataConsent);
            Tapjoy.subjectToGDPR(consent);
            if (TextUtils.isEmpty(AdConfig2.getInstance().tapjoyAppId)) {
                if (Logger.isDebug()) {
                    Logger.logInfo("NGAds_TapjoySDK tapjoyAppKey is null!");
                }
                initialized = false;
                return;
            }
            // When already connected, this returns with initialized still true and registers no
            // listener.
            if (Tapjoy.isConnected()) {
                return;
            }
            Hashtable<String, Object> connectFlags = new Hashtable<>();
            // The logging flag follows this library's debug setting, as the string "true" or
            // "false".
            if (Logger.isDebug()) {
                // 启用调试日志记录以查看详细的 Tapjoy 日志
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");

            } else {
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");
            }
            Tapjoy.connect(GdprManager.currentActivity, AdConfig2.getInstance().tapjoyAppId, connectFlags, new TapjoyConnectListener());

        } catch (Exception e) {
            Logger.logError(e);
            initialized = false;
        }
    }

    // 连接成功后，每种广告类型中第一个已有适配器的 tapjoy 配置重新发起缓存
    static void applyTapjoyPriority() {
        if (AdConfig2.getInstance().placementsByType != null) {
            int ltvSize = AdConfig2.getInstance().placementsByType.size();
            if (ltvSize > 0) {
                // Each ad type's list is scanned in order, and the break stops at the first tapjoy
                // item that already has a cached adapter, so at most one cache task is posted per
                // type. Example: for items [other, tapjoy without adapter, tapjoy with adapter],
                // the third item posts the task for that type.
                for (int ai = 0; ai < ltvSize; ai++) {
                    ArrayList<AdItem> adItemList = AdConfig2.getInstance().placementsByType.valueAt(ai);
                    if (adItemList != null) {
                        int adSize = adItemList.size();
                        if (adSize > 0) {
                            for (int bi = 0; bi < adSize; bi++) {
                                AdItem adItem = adItemList.get(bi);
                                if ("tapjoy".equals(adItem.name)
                                        && AdManager.getInstance().getCachedAdapter(adItem) != null) {
                                    AdManager.getInstance().postCacheTask(adItem.type, "tapjoy");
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

/*
 * Connects purchases to the Adjust purchase-verification SDK, which is configured from manifest
 * meta-data. init reads the ADJUST_SWITCH flag, app token and environment, then initializes
 * AdjustPurchase. verifyPurchase checks the same switch again and requires
 * PluginConfig.deviceToken and a priced purchase. It then fills the two static token maps and
 * hands the purchase to AdjustPurchase with a PurchaseVerificationListener. That listener reads
 * the maps once verification finishes to choose which Adjust events to send, so the maps are state
 * shared between this class and the callback.
 */
package com.prirara.lib.data.analysis;

import android.text.TextUtils;

import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.AdjustPurchase;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.data.params.PurchaseInfo;
import com.prirara.lib.plugin.PluginConfig;

import java.util.HashMap;
import java.util.Map;

public class AdjustPurchaseTracker {

    /**
     * Revenue event tokens keyed by verification outcome; PurchaseVerificationListener looks up
     * "success", "failed", "unknow" and "other".
     */
    static Map<String, String> revenueEventTokens = new HashMap<>();
    /**
     * Event tokens keyed by SKU, used only for purchases that pass verification.
     */
    static Map<String, String> skuEventTokens = new HashMap<>();

    public static void init() {
        boolean isADJPActive = DeviceUtil.getMetaBoolean("ADJUST_SWITCH");
        if (Logger.isDebug()) Logger.logInfo("AdjustPurchase -  onCreate switch =>" + isADJPActive);
        if (isADJPActive) {
            try {
                String appToken = DeviceUtil.getMetaString("ADJUST_APPTOKEN");
                String env = DeviceUtil.getMetaString("ADJUST_ENVIRONMENT");
                // An empty environment, or any value other than "sandbox" or "production", falls
                // back to "sandbox", so ADJPConfig only ever receives one of those two strings.
                if (TextUtils.isEmpty(env)) {
                    env = "sandbox";
                    if (Logger.isDebug()) Logger.logInfo("AdjustPurchase -  ADJUST_ENVIRONMENT is null!");
                } else if (!env.equals("sandbox") && !env.equals("production")) {
                    if (Logger.isDebug()) Logger.logErrorMessage("AdjustPurchase -  ADJUST_ENVIRONMENT is not valid!!!" + " ADJUST_ENVIRONMENT==>" + env + ", ADJUST_ENVIRONMENT will be set to sandbox!");
                    env = "sandbox";
                }

                if (Logger.isDebug()) {
                    Logger.logInfo("AdjustPurchase -  ADJUST_APPTOKEN: " + appToken);
                }
                ADJPConfig config = new ADJPConfig(appToken, env);
                config.setLogLevel(ADJPLogLevel.VERBOSE);
                AdjustPurchase.init(config);
            } catch (Exception e) {
                // A configuration failure is logged and not rethrown.
                Logger.logError("AdjustPurchase - onCreate error", e);
            }
        }

    }

    /**
     * 验证购买并上报收入事件
     *
     * @param info               要验证的购买信息
     * @param purchaseCallBack 结果回调
     */
    protected static void verifyPurchase(PurchaseInfo info, PurchaseCallBack purchaseCallBack) {
        boolean isADJPActive = DeviceUtil.getMetaBoolean("ADJUST_SWITCH");
        if (!isADJPActive) {
            if (Logger.isDebug()) {
                Logger.logInfo("AdjustPurchase - you has not open adjust purchase analytics or has no adjust purchase library, please confirm\uff01 if you want use adjust purchase analytics,please Turn on the switch!");
            }
            return;
        }
        // Without PluginConfig.deviceToken there is no revenue token list to parse, so
        // verification is skipped and the callback is never called.
        if (TextUtils.isEmpty(PluginConfig.deviceToken)) {
            if (Logger.isDebug()) {
                Logger.logInfo("AdjustPurchase - tokens is null, you need set first");
            }
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getPriceCurrencyCode()) || info.getPrice() <= 0) {
            if (Logger.isDebug()) {
                Logger.logInfo("AdjustPurchase - the price or priceCurrencyCode of this purchase is empty!");
            }
            return;
        }
        try {
            // The maps are filled before the SDK call so the listener finds them populated when
            // verification finishes.
            parseTokenMaps();
            AdjustPurchase.verifyPurchase(info.getSku(), info.getPurchaseToken(), info.getReceiptData(), new PurchaseVerificationListener(purchaseCallBack, info));
        } catch (Exception e) {
            Logger.logError("AdjustPurchase -  verifyPurchase", e);

        }
    }


    /**
     * Parses "key:value,key:value" strings into the maps, and only while a map is still empty, so
     * later changes to the source strings are not picked up. Example: "success:abc,failed:def,bad"
     * gives {success=abc, failed=def}. "bad" has no colon and is skipped, as is any piece with two
     * colons, and a repeated key keeps its last value.
     */
    private static void parseTokenMaps() {
        if (revenueEventTokens.isEmpty() && !TextUtils.isEmpty(PluginConfig.deviceToken)) {
            String[] tokens = PluginConfig.deviceToken.split(",");
            for (String token : tokens) {
                String[] tk = token.split(":");
                if (tk != null && tk.length == 2) {
                    revenueEventTokens.put(tk[0], tk[1]);
                }
            }
        }

        if (skuEventTokens.isEmpty() && !TextUtils.isEmpty(PluginConfig.userAgent)) {
            String[] tokens = PluginConfig.userAgent.split(",");
            for (String token : tokens) {
                String[] tk = token.split(":");
                if (tk != null && tk.length == 2) {
                    skuEventTokens.put(tk[0], tk[1]);
                }
            }
        }
    }
}

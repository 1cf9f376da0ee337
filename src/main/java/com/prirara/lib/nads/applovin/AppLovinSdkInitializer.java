/*
 * Starts the AppLovin SDK only when the app metadata supplies a non-empty applovin.sdk.key.
 */
package com.prirara.lib.nads.applovin;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.plugin.AppInitializer;

public class AppLovinSdkInitializer {
    public static void initSdk() {
        try {
            String key = DeviceUtil.getMetaString("applovin.sdk.key");
            if (Logger.isDebug()) {
                Logger.logDetail("AppLovinSDK", "initAd", "applovin", null, null, "sdk_key = " + key);
            }
            if (!TextUtils.isEmpty(key)) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AppLovinSDK", "initAd", "applovin", null, null, "init ad");
                }
                AppLovinSdk.initializeSdk(AppInitializer.application);
            }
        } catch (Exception e) {
            // Any exception, such as the SDK classes being absent, is reported as a load failure
            // under an AdBase tagged applovin/sdk_key instead of being thrown.
            AdManager.getInstance().adapterListener.onLoadFailed(new AdBase("applovin", "sdk_key"), "applovin sdk not found,if not use applovin, please ignore!", e);
        }
    }
}

/*
 * Reads the AppLovin SDK key from the app's metadata. Only when a key is present, it sets the user
 * consent flag from PluginConfig.agreed and then initializes the AppLovin SDK. Any exception along
 * the way, for example when the SDK classes are absent from the app, is reported through the
 * shared ads callback instead of being thrown to the caller.
 */
package com.prirara.lib.ads.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.PluginConfig;

public final class AppLovinInitializer {

    /**
     * sdk初始化
     */
    public static void initSdk(Context context) {
        try {
            String sdkKey = DeviceUtil.getMetaString("applovin.sdk.key");
            if (Logger.isDebug())
                Logger.logDetail("AppLovinSDK", "initAd", "applovin", null, null, "sdk_key = " + (TextUtils.isEmpty(sdkKey) ? sdkKey : "***"));
            // An empty or missing key skips both the consent setting and initialization silently,
            // and no error is reported for that case.
            if (!TextUtils.isEmpty(sdkKey)) {
                // Consent is applied before initializeSdk runs below, so the SDK starts with the
                // current choice already set.
                if (PluginConfig.agreed) {
                    AppLovinPrivacySettings.setHasUserConsent(true, context);
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(false, context);
                }
                if (Logger.isDebug())
                    Logger.logDetail("AppLovinSDK", "initAd", "applovin", null, null, "init ad");
                AppLovinSdk.initializeSdk(context);
            }
        } catch (Exception e) {
            AdsAgent.callbackHolder.onAdError(new AdData("applovin", "sdk_key"), "applovin sdk not found,if not use applovin, please ignore!", e);
        }
    }

}

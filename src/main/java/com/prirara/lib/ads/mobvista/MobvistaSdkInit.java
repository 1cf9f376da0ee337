/*
 * Initializes the Mintegral SDK. It first sets the user private info type "authority_all_info" to
 * 1 when PluginConfig.agreed is true and to 0 otherwise. It then reads the app id and key from
 * AppInitializer.prefs and calls init only when both are non-empty. Any Exception along the way is
 * caught and reported through AdsAgent.callbackHolder as an error for "mobvista" and "app_id"
 * instead of being thrown to the caller.
 */
package com.prirara.lib.ads.mobvista;

import android.text.TextUtils;

import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

import java.util.Map;

public class MobvistaSdkInit {
    public static void initSdk() {
        try {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            if (PluginConfig.agreed) {
                // The consent setting is applied before init and runs even when init is later
                // skipped.
                sdk.setUserPrivateInfoType(AppInitializer.application, "authority_all_info", 1);
            } else {
                sdk.setUserPrivateInfoType(AppInitializer.application, "authority_all_info", 0);
            }
            String mobvistaAppId = null;
            String mobvistaAppKey = null;
            // With no prefs, both values stay null and init is skipped without any error being
            // reported.
            if (AppInitializer.prefs != null) {
                mobvistaAppId = AppInitializer.prefs.getString("mobvistaAppId");
                mobvistaAppKey = AppInitializer.prefs.getString("mobvistaAppKey");
            }

            if (Logger.isDebug()) {
                Logger.logDetail("MobvistaSDK", "initAd", "mobvista", null, null, "mobvistaAppId =  " + mobvistaAppId + " mobvistaAppKey = " + mobvistaAppKey);
            }
            if (mobvistaAppId != null && mobvistaAppKey != null && !TextUtils.isEmpty(mobvistaAppId) && !TextUtils.isEmpty(mobvistaAppKey)) {

                // The configuration map built from the id and key is passed to init together with
                // the application context.
                Map<String, String> map = sdk.getMTGConfigurationMap(mobvistaAppId, mobvistaAppKey);
                sdk.init(map, AppInitializer.application);
                if (Logger.isDebug()) {
                    Logger.logDetail("MobVistaSDK", "onAdInit", "mobvista", null, null, "init ad");
                }


            }
        } catch (Exception e) {
            AdsAgent.callbackHolder.onAdError(new AdData("mobvista", "app_id"), "mobvista sdk not found,if not use mobvista, please ignore!", e);
        }


    }
}

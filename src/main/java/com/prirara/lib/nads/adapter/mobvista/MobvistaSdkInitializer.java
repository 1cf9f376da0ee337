/*
 * Initializes the Mintegral SDK, first passing the user's consent level and then the app id and
 * key from the nads AdConfig2. The consent level is set before the credentials check, so it
 * applies even when init is skipped.
 */
package com.prirara.lib.nads.adapter.mobvista;

import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;

/**
 * Mobvista.Com 实现
 */
public class MobvistaSdkInitializer {

    public static void initSdk() {
        try {
            MIntegralSDK mIntegralSDK = MIntegralSDKFactory.getMIntegralSDK();
            // PluginConfig.agreed maps to level 1 for "authority_all_info", and its absence to 0.
            if (PluginConfig.agreed) {
                mIntegralSDK.setUserPrivateInfoType(AppInitializer.application, "authority_all_info", 1);
            } else {
                mIntegralSDK.setUserPrivateInfoType(AppInitializer.application, "authority_all_info", 0);
            }
            String mobvistaAppId = AdConfig2.getInstance().mobvistaAppId, mobvistaAppKey = AdConfig2.getInstance().mobvistaAppKey;
            if (Logger.isDebug()) {
                Logger.logDetail("MobvistaSDK", "initAd", "mobvista", null, null,
                        "mobvistaAppId =  " + mobvistaAppId + " mobvistaAppKey = " + mobvistaAppKey);
            }
            // If either the app id or the key is empty, init is skipped silently and no error is
            // reported.
            if (TextUtils.isEmpty(mobvistaAppId) || TextUtils.isEmpty(mobvistaAppKey)) {
                return;
            }
            mIntegralSDK.init(mIntegralSDK.getMTGConfigurationMap(mobvistaAppId, mobvistaAppKey), AppInitializer.application);
            if (Logger.isDebug()) {
                Logger.logDetail("MobVistaSDK", "onAdInit", "mobvista", null, null, "init ad");
            }
        } catch (Exception e) {
            // Any exception during setup is reported to AdManager's adapterListener as a mobvista
            // app_id error with the exception attached, instead of propagating.
            AdManager.getInstance().adapterListener.onError(new AdBase("mobvista", "app_id"), "mobvista sdk not found,if not use mobvista, please ignore!", e);
        }
    }

}

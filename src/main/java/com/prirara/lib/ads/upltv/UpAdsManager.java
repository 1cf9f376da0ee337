/*
 * Initializes the UP ads SDK with the application and the automatic global zone. It turns on SDK
 * debugging when the HOLA_DEBUG meta boolean from DeviceUtil is true, and it forwards app resumes
 * to the SDK.
 */
package com.prirara.lib.ads.upltv;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.plugin.AppInitializer;
import com.up.ads.UPAdsSdk;

public class UpAdsManager {

    public static void initSdk() {
        UPAdsSdk.init(AppInitializer.application, UPAdsSdk.UPAdsGlobalZone.UPAdsGlobalZoneAuto);
        if (DeviceUtil.getMetaBoolean("HOLA_DEBUG")) {
            UPAdsSdk.setDebuggable(true);
        }
    }

    public static void onResume() {
        UPAdsSdk.onApplicationResume();
    }
}

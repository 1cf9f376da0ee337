/*
 * Reads the AdColony app id and a comma-separated list of zone ids from the shared prefs, then
 * configures the AdColony SDK with them. The boolean outcome is stored in AdFlags.videoEnabled, so
 * later calls skip configuration once it has succeeded. A configure failure, such as the SDK being
 * absent, is reported through the ads callback holder instead of being thrown.
 */
package com.prirara.lib.ads.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public class AdColonyInitializer {
    public static void init() {
        String adColonyAppId = AppInitializer.prefs.getString("adcolonyAppId");
        String adColonyZoneId = AppInitializer.prefs.getString("adcolonyZoneId");
        if(Logger.isDebug()){
            Logger.logDetail("AdColonySDK", "initAd", "adcolony",
                    null, null, "adcolonyAppId = "+ adColonyAppId+", adcolonyZoneId = "+adColonyZoneId);
        }
        // If either value is empty, configure is never attempted and AdFlags.videoEnabled keeps
        // its current value.
        if(TextUtils.isEmpty(adColonyAppId) || TextUtils.isEmpty(adColonyZoneId)){
            return;
        }
        // A pref value of "z1,z2" gives the two zone ids {"z1", "z2"}, which are passed together
        // to configure.
        String[] adColonyZoneIds = adColonyZoneId.split(",");
        try {
            if (!AdFlags.videoEnabled) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdColonySDK", "initAd", "adcolony", null, null, "init ad");
                }
                AdFlags.videoEnabled = AdColony.configure(GdprManager.currentActivity, adColonyAppId, adColonyZoneIds);
            }
        }catch (Exception e){
            AdsAgent.callbackHolder.onAdError(new AdData("adcolony", "app_id"), "adcolony sdk not found,if not use adcolony, please ignore!",e);
        }
    }
}

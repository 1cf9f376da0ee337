/*
 * Configures the ad SDK once, using the app id and the comma-separated zone list from AdConfig2
 * and a GDPR consent derived from PluginConfig. AdFlags.videoEnabled is the shared guard that each
 * adapter checks before calling here.
 */
package com.prirara.lib.nads.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

public class AdColonyInitializer {
    public static void initialize() {
        if (AdFlags.videoEnabled) {
            return;
        }
        // The flag is set before configuring, so repeated or nested calls return at the top;
        // configure's result, or a failure, then overwrites it. If either id is empty, configure
        // is skipped and the flag stays true.
        AdFlags.videoEnabled = true;
        String consentStr = "0";
        boolean required = false;
        // Consent is "1" and marked required only when both flags hold; in every other case "0" is
        // sent, not required.
        if (PluginConfig.agreed && PluginConfig.confirmedGdpr) {
            consentStr = "1";
            required = true;
        }

        String appId = AdConfig2.getInstance().adcolonyAppId;
        String zoneId = AdConfig2.getInstance().adcolonyZones;
        if (Logger.isDebug()) {
            Logger.logDetail("AdColonySDK", "initAd", "adcolony", null,
                    null, "adcolonyAppId = " + appId + ", adcolonyZoneId = " + zoneId);
        }
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId)) {
            // For example, "z1,z2" becomes two zone ids.
            String[] zoneIds = zoneId.split(",");
            try {
                AdColonyAppOptions options = new AdColonyAppOptions()
                        .setGDPRConsentString(consentStr).setGDPRRequired(required);
                AdFlags.videoEnabled = AdColony.configure(GdprManager.currentActivity, options, appId, zoneIds);
            } catch (Exception e) {
                AdFlags.videoEnabled = false;
                AdManager.getInstance().adapterListener.onAdError(new AdData("adcolony", "app_id"),
                        "adcolony sdk not found,if not use adcolony, please ignore!", e);
            }
        }
    }
}

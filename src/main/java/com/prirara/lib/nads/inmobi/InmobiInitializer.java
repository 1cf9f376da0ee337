/*
 * Holds InMobi SDK setup and the placement ids for each ad format. handleAdRequest splits an
 * AdItem's adId of the form "<appId>_<placementId>" and stores the placement part in the static
 * field that matches the item's type. Adapters such as InMobiVideoAdapter read that field when
 * they load. initSdk starts the SDK with a consent object built from PluginConfig, and sets
 * initialized only after InMobiSdk.init has been called with a non-empty app id.
 */
package com.prirara.lib.nads.inmobi;

import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiInitializer {
    /**
     * Guards initSdk; it stays false when the app id is empty, so a later call tries again.
     */
    public static boolean initialized = false;
    private static String appId;

    /**
     * Per-format placement ids, empty until handleAdRequest sees an AdItem of that type.
     */
    public static String videoMessage = "";
    public static String nativeMessage = "";
    public static String bannerMessage = "";
    public static String interstitialMessage = "";

    public static void initSdk() {
        try {
            if (initialized) return ;
            String gdpr = "0";
            boolean gdprAvailable = false;
            // Consent is reported as given only when both flags are set; otherwise gdpr stays "0"
            // and availability stays false.
            if (PluginConfig.agreed && PluginConfig.confirmedGdpr) {
                gdpr = "1";
                gdprAvailable = true;
            }
            JSONObject consent = new JSONObject();
            consent.put("gdpr", gdpr);
            consent.put("gdpr_consent_available", gdprAvailable);

            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            String inmobiAppId = AdConfig2.getInstance().inmobiAppId;
            if (!TextUtils.isEmpty(inmobiAppId)) {
                InMobiSdk.init(GdprManager.currentActivity, inmobiAppId, consent);
                if (Logger.isDebug()){
                    Logger.logInfo("InMoBiAdSdk init appId:" + inmobiAppId + " gdpr:" + gdpr + " gdprAvailable:" + gdprAvailable);
                }
                initialized = true;
            } else {
                if (Logger.isDebug()){
                    Logger.logInfo("InMoBiAdSdk un init appId is empty:" + inmobiAppId);
                }
            }


        } catch (JSONException e) {
            // JSON and null-pointer failures are only printed, and initialized stays false.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static String getStatusDescription(InMobiAdRequestStatus status) {
        if (status != null) {
            // Produces "<message>,code:<statusCode>"; a null status gives an empty string.
            return status.getMessage() + ",code:" + status.getStatusCode();
        } else return "";
    }

    private static void storeMessage(AdItem adItem, int index) {
        String type = adItem.type;
        int formatCode = 0;
        // Maps the item's type to a slot: interstitial 1, banner 2, native 3, video 4; any other
        // type stays 0 and nothing is stored.
        if ("interstitial".equals(type)) {
            formatCode = 1;
        } else if ("banner".equals(type)) {
            formatCode = 2;
        } else if ("native".equals(type)) {
            formatCode = 3;
        } else if ("video".equals(type)) {
            formatCode = 4;
        }

        // The placement part is extracted before the switch, even when no slot matches.
        String message = extractSpotId(adItem, index);
        switch (formatCode) {
            case 1 :
                interstitialMessage = message;
                break;
            case 2 :
                bannerMessage = message;
                break;
            case 3 :
                nativeMessage = message;
                break;
            case 4 :
                videoMessage = message;
                break;
            default:
                break;
        }
    }

    public static void handleAdRequest(AdItem adItem) {
        try {
            parseAdId(adItem);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private static void parseAdId(AdItem adItem) {
        if (!TextUtils.isEmpty(adItem.adId)) {
            // adId has the form "<appId>_<placementId>"
            int index = adItem.adId.indexOf("_");
            // index > 0 needs at least one character before the first underscore, so "_5" and
            // "abc" are skipped; "abc_987" gives index 3, appId "abc" and placement "987".
            if (index > 0) {
                // Only the first item's app part is kept; later items do not replace it.
                if (TextUtils.isEmpty(appId)) {
                    appId = adItem.adId.substring(0, index);
                }
                storeMessage(adItem, index);
            }
        }

    }

    public static String extractSpotId(AdItem adItem, int index) {
        try {
            String adId = adItem.adId;
            // Takes everything after the first underscore, so "a_b_c" yields "b_c" and "abc_"
            // yields an empty string.
            return adId.substring(index + 1, adId.length());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return null;
        }
    }
}

/*
 * Keeps the InMobi app id and the four placement ids (video, banner, native, interstitial) in
 * static fields, writes them to AppInitializer.prefs, and starts the InMobi SDK once. onAdData
 * splits an incoming ad id into an app id and a placement id, and files the placement id under the
 * ad's type. saveIds then writes every non-empty value to prefs. init takes the app id from memory
 * or prefs, builds a consent object from PluginConfig flags, calls InMobiSdk.init, and then calls
 * isAdReady on each format adapter. The native and video adapters read their placement ids back
 * from prefs through getLong, so ids must be saved before those adapters can load.
 */
package com.prirara.lib.ads.inmobi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiAdSdk {
    /**
     * Set true only after an app id was found and InMobiSdk.init returned without throwing. init
     * returns at once when it is true, and the native and video adapters refuse to load while it
     * is false.
     */
    public static boolean initialized = false;
    private static String appId;
    private static String videoId = "";
    private static String nativeId = "";
    private static String bannerId = "";
    private static String interstitialId = "";

    public static void init() {
        try {
            if (initialized)
                return;
            // Consent is "1" with gdpr_consent_available true only when both PluginConfig.agreed
            // and PluginConfig.confirmedGdpr hold; in every other case "0" and false are sent.
            String gdpr = "0";
            boolean gdprConsentAvailable = false;
            if (PluginConfig.agreed && PluginConfig.confirmedGdpr) {
                gdpr = "1";
                gdprConsentAvailable = true;
            }
            JSONObject consentObject = new JSONObject();
            consentObject.put("gdpr", gdpr);
            consentObject.put("gdpr_consent_available", gdprConsentAvailable);

            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            // An app id already taken from onAdData wins; prefs is read only when none is held in
            // memory.
            if (TextUtils.isEmpty(appId)) {
                appId = AppInitializer.prefs.getString("appId");
            }
            if (!TextUtils.isEmpty(appId)) {
                InMobiSdk.init(GdprManager.currentActivity, appId, consentObject);
                InMobiNativeAd.getInstance().isAdReady();
                InMobiBannerAd.getInstance().isAdReady();
                InMobiVideoAd.getInstance().isAdReady();
                InMobiInterstitialAd.getInstance().isAdReady();
                if (Logger.isDebug()) {
                    Logger.logInfo("InMoBiAdSdk init appId:" + appId + " gdpr:" + gdpr + " gdprAvailable:" + gdprConsentAvailable);
                }
                logInitId("video", getLong("InMoBiVideoId"));
                logInitId("banner", getLong("InMoBiBannerId"));
                logInitId("native", getLong("InMoBiNativeId"));
                logInitId("interstitial", getLong("InMoBiInterstitialId"));

                initialized = true;

            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("InMoBiAdSdk un init appId is empty:" + appId);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public static void onAdData(@NonNull AdData adData) {
        try {
            parseAppId(adData);

        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a missing, empty or non-numeric value, or when prefs access throws a
     * NullPointerException; callers treat 0 as no placement configured. For example, "12345" gives
     * 12345L and "abc" gives 0.
     */
    public static long getLong(String key) {
        try {
            String id = AppInitializer.prefs.getString(key);
            if (!TextUtils.isEmpty(id)) {
                return Long.parseLong(id);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // The ad id has the form "<appId>_<placementId>".
    private static void parseAppId(AdData adData) {
        // Example: "app_77" gives j = 3, app id "app" (only if none is held yet) and placement
        // "77". Only the first underscore splits, so "a_b_c" gives placement "b_c". An id with no
        // underscore, or one that starts with an underscore, has j <= 0 and is ignored.
        if (!TextUtils.isEmpty(adData.adId)) {
            int j = adData.adId.indexOf("_");
            if (j > 0) {
                if (TextUtils.isEmpty(appId))
                    appId = adData.adId.substring(0, j);
                storeAdId(adData, j);
            }
        }
    }

    /**
     * An empty or unrecognised type leaves all four fields unchanged. An ad id that ends with an
     * underscore stores an empty id, which saveIds then skips.
     */
    private static void storeAdId(AdData adData, int j) {
        String type = adData.type;
        String id = extractAdId(adData, j);
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "video":
                    videoId = id;
                    break;
                case "banner":
                    bannerId = id;
                    break;
                case "native":
                    nativeId = id;
                    break;
                case "interstitial":
                    interstitialId = id;
                    break;
            }
        }
    }

    /**
     * For 0 < j < length, j + 1 is at most length, so this returns the text after the underscore,
     * or "" when the underscore is last.
     */
    private static String extractAdId(AdData adData, int j) {
        try {
            return adData.adId.substring(j + 1, adData.adId.length());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only non-empty values are written, so an id already stored in prefs is never replaced by a
     * blank one. The "appId" key is the one init reads back.
     */
    public static void saveIds() {
        try {
            if (!TextUtils.isEmpty(appId)) {
                logSetConfig("appId", appId);
                AppInitializer.prefs.putString("appId", appId);
            }
            if (!TextUtils.isEmpty(bannerId)) {
                logSetConfig("InMoBiBannerId", bannerId);
                AppInitializer.prefs.putString("InMoBiBannerId", bannerId);
            }
            if (!TextUtils.isEmpty(videoId)) {
                logSetConfig("InMoBiVideoId", videoId);
                AppInitializer.prefs.putString("InMoBiVideoId", videoId);
            }
            if (!TextUtils.isEmpty(nativeId)) {
                logSetConfig("InMoBiNativeId", nativeId);
                AppInitializer.prefs.putString("InMoBiNativeId", nativeId);
            }
            if (!TextUtils.isEmpty(interstitialId)) {
                logSetConfig("InMoBiInterstitialId", interstitialId);
                AppInitializer.prefs.putString("InMoBiInterstitialId", interstitialId);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void logSetConfig(String key, String value) {
        if (Logger.isDebug()) {
            Logger.logDetail("InMoBiAdSdk", "setAdFixedConfig", null, null, null, "set InMoBi" + key + "==>" + value);
        }
    }

    private static void logInitId(String key, long id) {
        if (Logger.isDebug()) {
            Logger.logDetail("InMoBiAdSdk", " init ", null, null, null, key + " id:" + id);
        }
    }

    /**
     * Produces "<message>,code:<status code>", or "" for a null status, for use in log and error
     * text.
     */
    public static String describeStatus(InMobiAdRequestStatus adStatus) {
        if (null != adStatus) {
            String error = adStatus.getMessage() +
                    ",code:" + adStatus.getStatusCode();
            return error;
        }
        return "";
    }
}

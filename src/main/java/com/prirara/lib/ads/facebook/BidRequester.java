/*
 * Starts and assembles server-side bid requests for Audience Network interstitials and banners.
 * requestBid picks the endpoint and hands a BidLoader to a new single-thread executor, so it
 * returns at once and the loader's work runs on that executor's thread. The loader then calls
 * getAdvertisingId and buildBidRequest here. buildBidRequest turns the placement, app, device and
 * user token into an OpenRTB-style JSON string. getAdvertisingId reads the Google Play advertising
 * ID through reflection, so the Play services classes are looked up only at run time.
 */
package com.prirara.lib.ads.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.BidderTokenProvider;
import com.prirara.lib.common.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class BidRequester {

    /**
     * Endpoint choice, in order: a non-empty PluginConfig.bidUrl wins. Otherwise an empty
     * AdSettings URL prefix gives the default host, and a prefix such as "test" is put into the
     * host as an.test.facebook.com.
     */
    public static void requestBid(Context context, String placement_id, String appId, String platform_id, AdSize adSize, int timeout_ms, BidCallback bidCallback) {

        String endPointUrlString;

        String urlPrefix = AdSettings.getUrlPrefix();

        if (!TextUtils.isEmpty(com.prirara.lib.plugin.PluginConfig.bidUrl)) {
            endPointUrlString = com.prirara.lib.plugin.PluginConfig.bidUrl;
        } else if (TextUtils.isEmpty(urlPrefix)) {
            endPointUrlString = "https://an.facebook.com/placementbid.ortb";
        } else {
            endPointUrlString = String.format("https://an.%s.facebook.com/placementbid.ortb", urlPrefix);
        }

        // Each call makes its own executor. submit returns immediately, and the loader, including
        // any call to onBidFailure, runs on that executor's thread.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        BidLoader bidLoader = new BidLoader(context, placement_id, appId, platform_id, adSize, timeout_ms, endPointUrlString, bidCallback);

        executorService.submit(bidLoader);
    }

    /**
     * Any exception, including checked ones such as a failed package lookup, is rethrown unchanged
     * through rethrow, so the caller's catch sees the original type.
     */
    static String buildBidRequest(Context context, String placement_id, String appId, String platform_id, AdSize adSize, String advertising_id, int timeout_ms) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            JSONArray impArray;

            // A size of -1 by -1 is treated as native and yields a "native" imp. Any other size
            // becomes a "banner" imp whose instl flag is "1" only when the size equals
            // AdSize.INTERSTITIAL.
            if (adSize.getWidth() == -1 && adSize.getHeight() == -1) {
                impArray =
                        new JSONArray().put(
                                new JSONObject()
                                        .put("id", "native imp")
                                        .put("tagid", placement_id)
                                        .put(
                                                "native",
                                                new JSONObject().put("h", adSize.getHeight()).put("w", adSize.getWidth())));
            } else {
                impArray =
                        new JSONArray().put(
                                new JSONObject()
                                        .put("id", "imp")
                                        .put("tagid", placement_id)
                                        .put("instl", adSize.equals(AdSize.INTERSTITIAL) ? "1" : "0")
                                        .put(
                                                "banner",
                                                new JSONObject().put("h", adSize.getHeight()).put("w", adSize.getWidth())));
            }

            // The carrier stays null unless READ_PHONE_STATE is granted and the telephony service
            // exists. JSONObject.put with a null value leaves the key out of the device object.
            String carrierName = null;
            if (context.getPackageManager().checkPermission(
                    "android.permission.READ_PHONE_STATE",
                    context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager)
                        context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    carrierName = telephonyManager.getNetworkOperatorName();
                }
            }

            JSONObject bidRequest = new JSONObject();
            // Fixed values: dnt and coppa are sent as 0 and at as 1. tmax carries the caller's
            // timeout, for example 2000 from the interstitial session. buyeruid holds the token
            // from BidderTokenProvider, and the same platform_id goes into ext.platformid.
            bidRequest.put("id", "sample app bid req")
                    .put("imp", impArray)
                    .put(
                            "app",
                            new JSONObject()
                                    .put("bundle", packageInfo.packageName)
                                    .put("ver", packageInfo.versionName)
                                    .put("publisher", new JSONObject().put("id", appId)))
                    .put(
                            "device",
                            new JSONObject()
                                    .put("ua", System.getProperty("http.agent"))
                                    .put("make", Build.MANUFACTURER)
                                    .put("model", Build.MODEL)
                                    .put("os", "Android")
                                    .put("osv", Build.VERSION.RELEASE)
                                    .put("h", context.getResources().getDisplayMetrics().heightPixels)
                                    .put("w", context.getResources().getDisplayMetrics().widthPixels)
                                    .put("carrier", carrierName)
                                    .put("ifa", advertising_id)
                                    .put("dnt", 0))
                    .put(
                            "user",
                            new JSONObject().put("buyeruid", BidderTokenProvider.getBidderToken(context)))
                    .put("regs", new JSONObject().put("coppa", 0))
                    .put("at", 1)
                    .put("tmax", timeout_ms)
                    .put("ext", new JSONObject().put("platformid", platform_id));

            return bidRequest.toString();

        } catch (Throwable t) {
            throw rethrow(t);
        }
    }


    /**
     * Only a status of 0 (success) from the Play services check leads on to the ID lookup. A
     * non-zero status, a null info object, or any failing reflective step, which is logged,
     * returns null. getAdvertisingIdInfo blocks, and here it runs on BidLoader's executor thread.
     */
    @Nullable
    static String getAdvertisingId(Context context) {
        try {
            Object returnObj = Class.forName("com.google.android.gms.common.GooglePlayServicesUtil")
                    .getMethod(
                            "isGooglePlayServicesAvailable",
                            Context.class)
                    .invoke(null, context);
            if (returnObj != null && ((Integer) returnObj).intValue() == 0) {
                Object idInfo =
                        Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                                .getMethod("getAdvertisingIdInfo", Context.class)
                                .invoke(null, context);

                if (idInfo == null) {
                    return null;
                }

                return (String) idInfo
                        .getClass()
                        .getMethod("getId")
                        .invoke(idInfo);
            } else {
                return null;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }

        return null;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(t), so the compiler
        // sees the method end.
        throw (T) thrown;
    }


    /**
     * Callback for one bid request. onBidSuccess receives the ad markup, the placement ID and the
     * raw response body, and onBidFailure receives the exception that stopped the request.
     */
    public interface BidCallback {
        void onBidFailure(Exception exception);

        void onBidSuccess(String adm, String placement_id, String response);
    }
}

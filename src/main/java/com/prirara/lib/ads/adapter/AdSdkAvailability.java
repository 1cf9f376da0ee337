/*
 * Answers whether a given ad SDK is bundled in the app by probing for one of its classes with
 * Class.forName. Each key has a static tri-state flag: 0 means not yet checked, 1 present and -1
 * absent. After the first probe, later calls read the cached flag. Alias keys share one flag and
 * so one probe.
 */
package com.prirara.lib.ads.adapter;

public class AdSdkAvailability {

	private static int adBoostState = 0;
	private static int fineTaskState = 0;
	private static int fineDataState = 0;
    private static int adMobState = 0;
    private static int chartboostState = 0;
    private static int facebookState = 0;
    private static int fbBiddingState = 0;
    private static int applovinState = 0;
    private static int adColonyState = 0;
    private static int ironSourceState = 0;
    private static int unityAdsState = 0;
    private static int appnextState = 0;
    private static int annativeState = 0;
    private static int inMobiState = 0;
    private static int mobvistaState = 0;
    private static int vungleState = 0;
    public static int inneractiveState = 0;
    private static int tapjoyState = 0;
    private static int upAdsState = 0;


    /**
     * The String hash of the "fineadboost" key, computed once when the class is initialised.
     */
    public static final int fineAdBoostHash = "fineadboost".hashCode();


    /**
     * sdkName must not be null, since a switch on a null String throws NullPointerException; an
     * unrecognised key returns false and caches nothing. The flags are unsynchronised statics, so
     * two threads checking the same key at once may both probe, and both write the same result.
     */
    @SuppressWarnings("WeakerAccess")
    public static boolean isAdSdkAvailable(String sdkName) {

        switch (sdkName) {

            case "fineadboost":
                if (adBoostState == 0) {
                    adBoostState = isClassPresent("com.prirara.lib.adboost.SelfAgent") ? 1 : -1;
                }
                return adBoostState == 1;
            case "fine_task":
                if (fineTaskState == 0) {
                    fineTaskState = isClassPresent("com.prirara.lib.task.TaskAgent") ? 1 : -1;
                }
                return fineTaskState == 1;
            case "fine_data":
                if (fineDataState == 0) {
                    fineDataState = isClassPresent("com.prirara.lib.data.DataAgent") ? 1 : -1;
                }
                return fineDataState == 1;
            // admob
            case "admob":
            case "adnative":
                // Alias keys fall through to one probe, so checking either key fills the flag for
                // both.
                if (adMobState == 0) {
                    adMobState = isClassPresent("com.google.android.gms.ads.AdActivity") ? 1 : -1;
                }
                return adMobState == 1;
            // facebook
            case "facebook":
            case "fbnative":
                if (facebookState == 0) {
                    facebookState = isClassPresent("com.facebook.ads.Ad") ? 1 : -1;
                }
                return facebookState == 1;
            // facebook bidding
            case "fbidding":
                if (fbBiddingState == 0) {
                    // This key requires both classes and keeps its own flag, separate from the key
                    // that probes only the first class.
                    fbBiddingState = isClassPresent("com.facebook.ads.Ad")
                            && isClassPresent("com.facebook.bidding.FBAdBidRequest") ? 1 : -1;
                }
                return fbBiddingState == 1;
            // applovin
            case "applovin":
            case "alnative":
                if (applovinState == 0) {
                    applovinState = isClassPresent("com.applovin.sdk.AppLovinSdk") ? 1 : -1;
                }
                return applovinState == 1;
            // vungle
            case "nvungle":
            case "vungle":
                if (vungleState == 0) {
                    vungleState = isClassPresent("com.vungle.warren.Vungle") ? 1 : -1;
                }
                return vungleState == 1;
            // appnext native
            case "annative":
                if (annativeState == 0) {
                    annativeState = isClassPresent("com.appnext.appnextsdk.API.AppnextAPI") ? 1 : -1;
                }
                return annativeState == 1;
            // appnext interstitial
            case "appnext":
                if (appnextState == 0) {
                    appnextState = isClassPresent("com.appnext.ads.interstitial.Interstitial") ? 1 : -1;
                }
                return appnextState == 1;
            // unity
            case "unityads":
                if (unityAdsState == 0) {
                    unityAdsState = isClassPresent("com.unity3d.ads.UnityAds") ? 1:-1;
                }
                return unityAdsState == 1;
            // iron source
            case "ironsrc":
                if (ironSourceState == 0) {
                    ironSourceState = isClassPresent("com.ironsource.mediationsdk.model.Placement") ? 1:-1;
                }
                return ironSourceState == 1;
            // adcolony
            case "adcolony":
                if (adColonyState == 0) {
                    adColonyState = isClassPresent("com.adcolony.sdk.AdColony") ? 1:-1;
                }
                return adColonyState == 1;
            // mobvista
            case "mobvista":
                if (mobvistaState == 0) {
                    mobvistaState = isClassPresent("com.mintegral.msdk.MIntegralConstans") ? 1:-1;
                }
                return mobvistaState == 1;
            // tapjoy
            case "tapjoy":
                if (tapjoyState == 0) {
                    tapjoyState = isClassPresent("com.tapjoy.Tapjoy") ? 1:-1;
                }
                return tapjoyState == 1;
            case "inneractive":
                if (inneractiveState == 0) {
                    inneractiveState = isClassPresent("com.fyber.inneractive.sdk.external.InneractiveAdSpotManager") ? 1:-1;
                }
                return inneractiveState == 1;
            case "chartboost":
                if (chartboostState == 0) {
                    chartboostState = isClassPresent("com.chartboost.sdk.Chartboost") ? 1:-1;
                }
                return chartboostState == 1;
            case "inmobi":
                if (inMobiState == 0) {
                    inMobiState = isClassPresent("com.inmobi.sdk.InMobiSdk") ? 1:-1;
                }
                return inMobiState == 1;
            case "upltv":
                if (upAdsState == 0) {
                    upAdsState = isClassPresent("com.up.ads.UPAdsSdk") ? 1:-1;
                }
                return upAdsState == 1;
        }
        return false;
    }

    /**
     * Class.forName also initialises the class and runs its static initialisers; only
     * ClassNotFoundException maps to false, so other errors raised while loading or initialising
     * reach the caller.
     */
    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        }
    }

}

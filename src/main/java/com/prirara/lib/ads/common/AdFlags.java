/*
 * Process-wide ad state kept in mutable static fields. Ads, video and native start off,
 * interstitials start enabled and visible, both counters start at 0, and fields without an
 * initializer start false or null.
 */
package com.prirara.lib.ads.common;

public final class AdFlags {

    public static boolean adsEnabled = false;
    public static boolean bannerEnabled;
    public static boolean bannerVisible;
    public static boolean videoEnabled = false;
    public static boolean nativeEnabled = false;
    public static boolean interstitialEnabled = true;
    public static boolean interstitialVisible = true;
    public static int adCount = 0;
    public static int retryCount = 0;
    public static String lastPage = "";
    public static String cachedAdId = "";
    public static String currentPlacement;
    public static String pendingAdType;
    public static boolean childDirected;
    public static boolean logEnabled;
    public static String rewardedVideoType = "rewardedVideo";
}

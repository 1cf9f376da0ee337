/*
 * Central switchboard for the optional analytics SDKs. init probes the classpath for each SDK,
 * stores the results in static flags and starts Facebook and Adjust tracking at once. startSession
 * later starts Umeng, Adjust purchase and GameAnalytics. The lifecycle and purchase methods
 * forward to a tracker only when its flag is set. The flags start false, so every method here does
 * nothing until init has run.
 */
package com.prirara.lib.data.analysis;

import android.app.Activity;
import android.content.Context;

import com.prirara.lib.data.analysis.platform.AdjustTracker;
import com.prirara.lib.data.analysis.platform.FacebookTracker;
import com.prirara.lib.data.analysis.platform.GameAnalyticsTracker;
import com.prirara.lib.data.analysis.platform.UmengTracker;
import com.prirara.lib.data.params.PurchaseInfo;
import com.prirara.lib.data.utils.PolicyUtil;
import com.prirara.lib.plugin.GdprManager;

public class AnalyticsManager {
    public static boolean adjustEnabled;
    protected static boolean adjustPurchaseEnabled;
    protected static boolean umengEnabled;
    protected static boolean gameAnalyticsEnabled;
    private static boolean initialized;

    public static void init() {
        adjustEnabled = isSdkAvailable("adjust");
        adjustPurchaseEnabled = isSdkAvailable("adjust_purchase");
        umengEnabled = isSdkAvailable("umeng");
        gameAnalyticsEnabled = isSdkAvailable("game_analytics");
        if (isSdkAvailable("facebook_analytics")) {
            FacebookTracker.init();
        }
        if (adjustEnabled) {
            AdjustTracker.init();
        }
    }

    public static void setUmengLevel(int level) {
        if (umengEnabled) {
            UmengTracker.scenarioType = level;
        }
    }

    public static void setGameAnalyticsEnabled(boolean enabled) {
        if (gameAnalyticsEnabled) {
            GameAnalyticsTracker.enabled = enabled;
        }
    }

    public static void startSession(Context context) {
        initUmeng(context);
        if (adjustPurchaseEnabled) {
            AdjustPurchaseTracker.init();
        }
        if (gameAnalyticsEnabled) {
            // GameAnalytics is given an Activity; for a context that is not an Activity,
            // GdprManager.currentActivity is used instead.
            if (context instanceof Activity) {
                GameAnalyticsTracker.init(((Activity) context));
            } else {
                GameAnalyticsTracker.init(GdprManager.currentActivity);
            }
        }
    }

    private static void initUmeng(Context context) {
        if (umengEnabled) {
            if (initialized) {
                return;
            }
            // Under EU restriction Umeng is not started here; the two listeners start it later,
            // once the region callback reports type 0 or the user agrees to consent.
            if (PolicyUtil.isEuRestricted()) {
                GdprManager.setRegionListener(new ConsentInitListener(context));
                GdprManager.addListener(new GdprConsentListener(context));
            } else {
                UmengTracker.init(context);
            }
            // Set on the deferred path too, so a later session never registers the listeners a
            // second time.
            initialized = true;
        }
    }

    public static void onResume(Context context) {
        if (umengEnabled) {
            UmengTracker.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (umengEnabled) {
            UmengTracker.onPause(context);
        }

    }

    public static void onStop(Context context) {
        if (umengEnabled) {
            UmengTracker.onExit(context);
        }
    }

    /**
     * 验证购买
     *
     * @param info     要验证的购买信息
     * @param callBack 结果回调
     */
    public static void verifyPurchase(PurchaseInfo info, PurchaseCallBack callBack) {
        if (adjustPurchaseEnabled) {
            AdjustPurchaseTracker.verifyPurchase(info, callBack);
        }
    }

    /**
     * Maps a platform key to a marker class from that SDK; an unknown key counts as absent.
     */
    private static boolean isSdkAvailable(String platform) {
        switch (platform) {
            case "adjust":
                return isClassPresent("com.adjust.sdk.Adjust");
            case "adjust_purchase":
                return isClassPresent("com.adjust.sdk.purchase.AdjustPurchase");
            case "game_analytics":
                return isClassPresent("com.gameanalytics.sdk.GameAnalytics");
            case "umeng":
                return isClassPresent("com.umeng.analytics.game.UMGameAgent");
            case "facebook_analytics":
                return isClassPresent("com.facebook.appevents.AppEventsLogger");
            default:
                return false;
        }
    }

    /**
     * Class.forName also runs the class's static initializer; only ClassNotFoundException becomes
     * false, and anything else thrown while loading propagates.
     */
    private static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

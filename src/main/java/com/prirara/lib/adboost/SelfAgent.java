/*
 * Static entry point that host activities call for self-promoted ads, offers and tasks, a floating
 * icon and an exit ad. onCreate does one-time setup on its first call and attaches the icon on
 * every call. The offer, push, task and native methods first pass adCtrl, which blocks an ad type
 * when the network is down, ads are delayed, the page is controlled or the config disallows it.
 * PluginConfig.retryCount == 1 routes offers to TaskAgent; any other value routes them to OfferAd.
 * Icon and exit-ad work is posted to the activity's UI thread as Runnable tasks.
 */
package com.prirara.lib.adboost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prirara.lib.adboost.action.TaskManager;
import com.prirara.lib.adboost.callback.ExitCallback;
import com.prirara.lib.adboost.callback.IconClickListener;
import com.prirara.lib.adboost.model.NativeAdData;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.receiver.PackageReceiver;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RewardListener;
import com.prirara.lib.task.TaskAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelfAgent {
    /**
     * Holds the same listener as TaskAgent.taskActiveListener once setTaskActivedListener has run.
     */
    public static RewardListener activeListener;
    /**
     * Guards the one-time setup in onCreate. It is set before any setup step runs, so a step that
     * throws is not retried on later calls.
     */
    private static boolean isInit;
    /**
     * Holds the receiver registered during the first onCreate.
     */
    private static PackageReceiver packageReceiver;

    public static void onCreate(Activity activity) {
        if (!isInit) {
            isInit = true;
            
            AppInitializer.prefs.putLong("last_app_start_time", System.currentTimeMillis());
            // Only a stored value above 0 overrides the default: 1 enables push and any other
            // positive value disables it, matching the 1 or 2 that setPushEnable writes.
            int flag = AppInitializer.prefs.getInt("app_push_enable");
            if (flag > 0) {
                AdConfig2.pushEnabled = flag == 1;
            }
            Intent intent = activity.getIntent();
            if (intent != null) {
                // Records whether this launch came from a notification, taken from the
                // push_intent_click extra, which defaults to false.
                AdConfig2.fromNotify = intent.getBooleanExtra("push_intent_click", false);
                Logger.logInfo("from notify = " + AdConfig2.fromNotify);
            }
    
            TaskManager.loadTasks();
            try {
                // Builds the optional data module's class name from this package, e.g.
                // "com.prirara.lib.adboost" becomes "com.prirara.lib.data.DataAgent". Every "adboost"
                // in the name is replaced.
                String pkg = SelfAgent.class.getPackage().getName();
                pkg = pkg.replace("adboost", "data.DataAgent");
                // hasDataAgent stays false when the class is absent or the lookup throws.
                if (DeviceUtil.isClassExists(pkg)) {
                    AdConfig2.hasDataAgent = true;
                }
            } catch (Exception e) {
                Logger.logError(e);
            }
            // package receiver
            packageReceiver = new PackageReceiver(AppInitializer.application);
            packageReceiver.registerReceiver();
            // The device's package list becomes the plugin's blockedKeys.
            PluginConfig.blockedKeys = DeviceUtil.getPackageList(AppInitializer.application);
            initData(activity);
        }
    
        // This runs outside the guard, so the icon manager sees every activity creation, not only
        // the first.
        IconManager.getInstance().onCreate(activity);
    }
    
    public static void initData(Context context) {
        // This is the model package's AdConfig2, not the static settings class of the same name in
        // this package.
        com.prirara.lib.adboost.model.AdConfig2.loadLastConfig();
    }

    public static void onResume(Activity act) {
        // Each resume runs the coin grant with no listener, then hands the resume to TaskAgent.
        TaskManager.grantCoins(null);
        TaskAgent.selfOnResume(act);
    }

    public static void onDestroy(Activity activity) {
        IconManager.getInstance().onDestroy(activity);
    }

    public static void setTaskActivedListener(RewardListener listener) {
        // The chained assignment stores the same listener in both static fields.
        activeListener = TaskAgent.taskActiveListener = listener;
    }

    public static void showOffer(int coins, String title) {
        try {
            // Passing flag true makes the TaskAgent path query with a null feature.
            if (!hasOffer(coins, true)) {
                Logger.logInfo("task !hasOffer");
                return;
            }
            // retryCount 1 shows TaskAgent's list in the current GDPR activity; any other value
            // falls back to OfferAd.
            if (PluginConfig.retryCount == 1) {
                Logger.logInfo("show taskList");
                TaskAgent.showTaskList(GdprManager.currentActivity, coins, title);
            } else {
                OfferAd.getInstance().show(coins);
            }
        } catch (Exception e) {
            Logger.logError("showOffer error", e);
        }
    }

    public static void showOfferTask() {
        showOfferTask(0);
    }

    public static void showOfferTask(int coins) {
        showOfferTask(coins, null);
    }

    public static void showOfferTask(int coins, String feature) {
        try {
            // Passing flag false makes the TaskAgent check use the "popwindow" feature, while
            // showTaskByDialog then receives the caller's feature.
            if (!hasOffer(coins, false)) {
                return;
            }

            if (PluginConfig.retryCount == 1) {
                TaskAgent.showTaskByDialog(GdprManager.currentActivity, coins, feature);
            } else {
                OfferAd.getInstance().showTask(coins);
            }
        } catch (Exception e) {
            Logger.logError("showOffer error", e);
        }
    }
    
    /**
     * The subFeature reaches only the TaskAgent path; OfferAd receives just the coins.
     */
    public static void showOfferTask(int coins, String feature, String subFeature) {
        try {
            if (!hasOffer(coins, false)) {
                return;
            }
            
            if (PluginConfig.retryCount == 1) {
                TaskAgent.showTaskByDialog(GdprManager.currentActivity, coins, feature, subFeature);
            } else {
                OfferAd.getInstance().showTask(coins);
            }
        } catch (Exception e) {
            Logger.logError("showOffer error", e);
        }
    }

    public static boolean hasOffer() {
        // A check for 0 coins, using the TaskAgent "popwindow" feature when retryCount is 1.
        return hasOffer(0);
    }

    public static boolean hasOffer(int coins) {
        if (adCtrl("offer", null)) {
            return false;
        }
        if (PluginConfig.retryCount == 1) {
            return TaskAgent.hasData(coins, false, "popwindow");
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    public static boolean hasOffer(int coins, boolean flag) {
        // feature stays null, so flag true asks TaskAgent with a null feature and flag false asks
        // with "popwindow"; e.g. hasOffer(50, false) queries (50, false, "popwindow").
        String feature = null;
        if (adCtrl("offer", null)) {
            return false;
        }
        if (PluginConfig.retryCount == 1) {
            return TaskAgent.hasData(coins, flag, flag ? feature : "popwindow");
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    public static boolean hasOffer(int coins, boolean flag, String feature) {
        if (adCtrl("offer", null)) {
            return false;
        }
        // The caller's flag and feature go to TaskAgent unchanged; the OfferAd path uses only the
        // coins.
        if (PluginConfig.retryCount == 1) {
            return TaskAgent.hasData(coins, flag, feature);
        }
        return OfferAd.getInstance().hasOffer(coins);
    }

    public static void showMore() {
        try {
            // Unlike the offer methods, this skips adCtrl and relies only on MoreAd.hasMore.
            if (hasMore()) {
                MoreAd.getInstance().show();
            }
        } catch (Exception e) {
            Logger.logError("showMore error", e);
        }
    }

    public static boolean hasMore() {
        return MoreAd.getInstance().hasMore();
    }

    public static void showPush(Context context) {
        try {
            if (hasPush()) {
                PushAd.getInstance().showOptPush(context);
            }
        } catch (Exception e) {
            Logger.logError("showPush error", e);
        }
    }

    private static boolean hasPush() {
        // Push goes through the "push" gate and then needs an available self ad of type push.
        if (adCtrl("push", null)) {
            return false;
        }
        return SelfAdSelector.hasSelfAd("push");
    }

    public static boolean hasFollowTask() {
        // Follow tasks are gated under the "offer" ad type, like offers.
        return (adCtrl("offer", null)) ? false : SelfAdSelector.hasFollowTask();
    }

    public static boolean hasTask(String feature) {
        return (adCtrl("offer", null)) ? false : SelfAdSelector.hasFollowTaskForFeature(feature);
    }

    public static void clickTask(String feature, int value) {
        // The click is recorded without any adCtrl gate.
        SelfAdSelector.clickFollowTaskForFeature(feature, value);
    }

    public static NativeAdData getNativeAdData(String page) {
        // The page is passed so page-specific control rules can apply; null means no particular
        // page.
        if (adCtrl("native", page)) {
            return null;
        }
        SelfAdData data = SelfAdSelector.pickAd("native");
        if (data == null) {
            return null;
        }
        NativeAdData nativeAdData = new NativeAdData();
        nativeAdData.setSelfAdData(data, "native");
        return nativeAdData;
    }

    public static NativeAdData getNativeAdData() {
        return getNativeAdData(null);
    }

    public static List<NativeAdData> getSelfNativeAdData(String entry, int max) {
        // A blocked call returns null, but a null selection returns an empty list, so callers must
        // handle both.
        if (adCtrl("selfnative", null)) {
            return null;
        }
        List<SelfAdData> dataList = SelfAdSelector.pickEntryAds(entry, max);
        List<NativeAdData> result = new ArrayList<>();
        if (dataList != null) {
            Iterator<SelfAdData> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                SelfAdData data = iterator.next();
                NativeAdData nativeAdData = new NativeAdData();
                // Each entry is tagged "selfnative", unlike the single native ad, which is tagged
                // "native".
                nativeAdData.setSelfAdData(data, "selfnative");
                result.add(nativeAdData);
            }
        }
        
        return result;
    }
    
    /**
     * Returns true when the ad type must be blocked. Checks run in order and stop at the first
     * that blocks: no network, ads delayed, a controlled page, then the config; only the network
     * and config cases are logged.
     */
    private static boolean adCtrl(String adType, String page) {
        if (!DeviceUtil.isNetworkAvailable()) {
            Logger.logInfo(adType + " page=" + page + " net connection is disabled");
            return true;
        }
        
        if (AppInitializer.getInstance().isAdDelayed()) {
            return true;
        }
        
        if (RuleMatcher.isCtrlPage(adType, page, null)) {
            return true;
        }
        
        // Availability comes from the model package's AdConfig2 instance.
        if (!com.prirara.lib.adboost.model.AdConfig2.getInstance().isAdAvailable(adType, null)) {
            Logger.logAd("adboost", adType, null, "can't show self Ad");
            return true;
        }
        return false;
    }

    public static void setOfferNotShowCoins() {
        // This only ever sets false; no method here sets it back to true.
        AdConfig2.offerShowCoins = false;
    }

    public static float getCoinCurrency() {
        return AdConfig2.coinCurrency;
    }

    public static void setCoinCurrency(float currency) {
        AdConfig2.coinCurrency = currency;
    }

    public static void setPushEnable(boolean enable) {
        AdConfig2.pushEnabled = enable;
        // Persisted as 1 or 2, both above 0, so the next first onCreate applies this choice.
        AppInitializer.prefs.putInt("app_push_enable", (enable) ? 1 : 2);
    }

    public static void setCoinUnit(String unit) {
        AdConfig2.coinUnit = unit;
    }

    public static String getOnlineParam(String key) {
        // Values come from the model package's config, not the static settings in this package.
        return com.prirara.lib.adboost.model.AdConfig2.getInstance().getAppValue(key);
    }

    public static boolean getCheckCtrl() {
        // Uses the default key "check_ctrl".
        return getCheckCtrl("check_ctrl");
    }

    public static boolean getCheckCtrl(String key) {
        return RuleMatcher.isCustomCtrl(key);
    }

    public static boolean getCheckResult() {
        return RuleMatcher.hasMatchingRule();
    }

    public static void exeActiveTaskReward(RewardListener listener) {
        TaskManager.grantCoins(listener);
    }

    public static void exeActiveTaskReward() {
        TaskManager.grantCoins(null);
    }

    public static void hideIcon(Activity activity) {
        // The task catches its own exceptions, so a failure to hide is only logged on the UI
        // thread.
        activity.runOnUiThread(new HideIconTask());
    }

    public static void showIcon(Activity activity, int x, int y, int width, int height, IconClickListener listener) {
        try {
            // hasIcon is checked on the calling thread; IconManager shows the icon later, on the
            // UI thread.
            if (hasIcon()) {
                activity.runOnUiThread(new ShowIconTask(activity, x, y, width, height, listener));
            }
        } catch (Exception e) {
            Logger.logError("showIcon error", e);
        }
    }

    public static boolean hasIcon() {
        return IconManager.getInstance().hasIcon();
    }

    public static void iconClick() {
        try {
            IconAdView.adClick();
        } catch (Exception e) {
            Logger.logError("iconClick error", e);
        }
    }

    public static void showExit(Activity activity, ExitCallback listener) {
        // When the exit ad has already been shown, this returns without posting anything or
        // calling the listener.
        Logger.logInfo("hasShowExit=" + InterstitialManager.getInstance().exitShown);
        if (InterstitialManager.getInstance().exitShown) {
            return;
        }
        // Whether the activity is still alive is checked later, in ShowExitTask, on the UI thread.
        activity.runOnUiThread(new ShowExitTask(activity, listener));
    }
}

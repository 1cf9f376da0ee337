/*
 * Static entry point for analytics and statistics. initData does the one-time setup behind the
 * mHasInitedModule flag, and initUmAnalytics and initGaAnalySwitch run it first when needed; the
 * lifecycle methods pass straight to AnalyticsManager. trackEvent checks the tokens user_level,
 * level_info and pay_info and rethrows any failure. The ad, task, self and Google trackers fill
 * defaults, turn ad type and event names into codes through ADTYPE and ADEVENT, and hand a map to
 * StatisticsReporter, logging rather than throwing on failure. When AdSwitch.isEnabled returns
 * true for a tracker's key, that tracker does not report, though the two ad trackers first forward
 * to Adjust through sendAdEventToAdjust.
 */
package com.prirara.lib.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.data.analysis.AnalyticsManager;
import com.prirara.lib.data.analysis.PurchaseCallBack;
import com.prirara.lib.data.analysis.platform.AdjustTracker;
import com.prirara.lib.data.params.PurchaseInfo;
import com.prirara.lib.data.statistics.SessionTracker;
import com.prirara.lib.data.statistics.StatisticsReporter;
import com.prirara.lib.data.utils.AdSwitch;
import com.prirara.lib.data.utils.AppUsageTimer;
import com.prirara.lib.data.utils.DataStore;
import com.prirara.lib.data.utils.EncryptedAssetLoader;
import com.prirara.lib.data.utils.ForegroundMonitor;
import com.prirara.lib.data.utils.YiException;
import com.prirara.lib.data.utils.request.RequestParams;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class DataAgent {

    /**
     * Guards onCreate so the analytics session starts once; mHasInitedModule does the same for
     * initData.
     */
    private static boolean mAnalyticsInit;
    protected static boolean mHasInitedModule;

    /**
     * Name-to-code tables, filled once in the static block and only read afterwards; names missing
     * from them are reported as "0".
     */
    private static final HashMap<String, String> ADTYPE = new HashMap<>();
    private static final HashMap<String, String> ADEVENT = new HashMap<>();

    static {
        ADTYPE.put("icon", "1");
        ADTYPE.put("banner", "2");
        ADTYPE.put("interstitial", "3");
        ADTYPE.put("native", "4");
        ADTYPE.put("video", "5");
        ADTYPE.put("offer", "6");
        ADTYPE.put("more", "7");
        ADTYPE.put("push", "8");
        ADTYPE.put("selfnative", "9");
        ADTYPE.put("gift", "10");
        ADTYPE.put("interstitial_video", "100");

        ADEVENT.put("show", "1");
        ADEVENT.put("click", "2");
        ADEVENT.put("install", "3");
        ADEVENT.put("close", "4");
        ADEVENT.put("init", "5");
        ADEVENT.put("load", "6");
        ADEVENT.put("fetched", "7");
        ADEVENT.put("failed", "8");
        ADEVENT.put("close_in", "100");
        ADEVENT.put("click_in", "101");
    }

    /**
     * Registers callbacks and starts analytics without touching mHasInitedModule, so initData
     * still runs its own setup.
     */
    public static void initInApplication() {
        ForegroundMonitor.getInstance().registerCallbacks();
        AnalyticsManager.init();
    }

    public static void initData(Context context) {
        // The flag is set first, so repeated calls, including those from initUmAnalytics and
        // initGaAnalySwitch, do nothing.
        if (!mHasInitedModule) {
            mHasInitedModule = true;
            DataStore.init(context);
            RequestParams.init();
            // The Adjust token table is loaded only when Adjust is on; until
            // EncryptedAssetLoader.values has entries, sendAdEventToAdjust sends nothing.
            if (AnalyticsManager.adjustEnabled) {
                new EncryptedAssetLoader(context).loadValuesAsync();
            }
            initStatisticsModule();
        }
    }

    public static void initUmAnalytics(Context context, int level) {
        if (!mHasInitedModule) {
            initData(context);
        }
        // The level is applied on every call, even when initData had already run.
        AnalyticsManager.setUmengLevel(level);
    }

    public static void initGaAnalySwitch(Context context, boolean enabled) {
        if (!mHasInitedModule) {
            initData(context);
        }
        AnalyticsManager.setGameAnalyticsEnabled(enabled);
    }

    public static void onCreate(Context context) {
        if (!mAnalyticsInit) {
            mAnalyticsInit = true;
            AnalyticsManager.startSession(context);
        }
    }

    public static void onResume(Context context) {
        AnalyticsManager.onResume(context);
    }

    public static void onPause(Context context) {
        AnalyticsManager.onPause(context);
    }

    public static void onExit(Context context) {
        AnalyticsManager.onStop(context);
        SessionTracker.getInstance().unregisterListeners();
    }

    /**
     * Reached only from initData's guarded block, so the launch report and cache flush happen once
     * while the flag stays set.
     */
    private static void initStatisticsModule() {
        SessionTracker.getInstance().reportAppLaunch();
        StatisticsReporter.flushCache();

        if (Logger.isDebug())
            Logger.logInfo("Statistics Module Inited");
    }

    public static void trackEvent(@NonNull String token,
                                  @Nullable ConcurrentHashMap<String, String> values) {
        // YiException is passed on to the caller without being declared
        try {
            Logger.logMethod("trackEvent");

            // When this switch is on, the event is dropped before any validation, so bad input
            // raises nothing.
            if (AdSwitch.isEnabled("game"))
                return;

            if (TextUtils.isEmpty(token))
                throw new YiException("Error! The token can't be empty.");

            // user_level needs exactly one entry, a non-empty _user_level. {_user_level=5} passes,
            // while any extra key fails the size check. ConcurrentHashMap holds no null values, so
            // the emptiness test only catches "".
            if (token.equals("user_level")) {
                if (values == null || values.size() != 1
                        || !values.containsKey("_user_level"))
                    throw new YiException("Error! The user_level missing params.");

                if (TextUtils.isEmpty(values.get("_user_level")))
                    throw new YiException("Error! The user_level has params is empty.");
            }

            // level_info needs exactly _level and _state, with _state an integer from 0 to 3. "4"
            // is rejected as out of range and "abc" as a format error.
            if (token.equals("level_info")) {
                if (values == null || values.size() != 2
                        || !values.containsKey("_level")
                        || !values.containsKey("_state"))
                    throw new YiException("Error! The level_info missing params.");

                if (TextUtils.isEmpty(values.get("_level"))
                        || TextUtils.isEmpty(values.get("_state")))
                    throw new YiException("Error! The level_info has params is empty.");

                try {
                    if (values.containsKey("_state")) {
                        int temp = Integer.valueOf(values.get("_state"));
                        if (temp < 0 || temp > 3)
                            throw new YiException("Error! The _state of level_info is error. \n_state: " + temp);
                    }
                } catch (NumberFormatException err) {
                    throw new YiException("Error! The level_info has params is format error.");
                }

            }

            // pay_info needs exactly these five keys, all non-empty, and a _state from 1 to 3, so
            // 0, which level_info accepts, is rejected here.
            if (token.equals("pay_info")) {
                if (values == null || values.size() != 5
                        || !values.containsKey("_product_id")
                        || !values.containsKey("_transaction_id")
                        || !values.containsKey("_price")
                        || !values.containsKey("_currency")
                        || !values.containsKey("_state"))
                    throw new YiException("Error! The pay_info missing params.");

                if (TextUtils.isEmpty(values.get("_product_id"))
                        || TextUtils.isEmpty(values.get("_transaction_id"))
                        || TextUtils.isEmpty(values.get("_price"))
                        || TextUtils.isEmpty(values.get("_currency"))
                        || TextUtils.isEmpty(values.get("_state")))
                    throw new YiException("Error! The pay_info has params is empty.");

                try {
                    if (values.containsKey("_state")) {
                        int temp = Integer.valueOf(values.get("_state"));
                        if (temp < 1 || temp > 3)
                            throw new YiException("Error! The _state of pay_info is error. \n_state: " + temp);
                    }
                } catch (NumberFormatException err) {
                    throw new YiException("Error! The pay_info has params is format error.");
                }

            }

            // Tokens other than the three checked above reach the reporter without any validation.
            StatisticsReporter.trackEvent(token, values);
        } catch (Throwable thrown) {
            // Catching Throwable also covers failures inside StatisticsReporter, which reach the
            // caller as the same exception object.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 用于记录adevnet 事件
     *
     * @param adtype   广告类型
     * @param etype    广告事件  交给调用者传递
     * @param adid     广告唯一标示
     * @param page     广告位id
     * @param platform 广告平台
     * @param layer    面板 层数
     */
    public static void trackAdEvent(String adtype, String etype, String adid, String page,
                                    String platform, String layer) {
        Logger.logMethod("trackAdEvent");
        try {
            // Normalised before the Adjust key is built, so an empty page or "null" in any letter
            // case becomes "0" in the key.
            if (TextUtils.isEmpty(page) || page.toLowerCase().equals("null"))
                page = "0";
            // Adjust gets the event before the "ad" switch is checked, so turning the switch on
            // stops only the StatisticsReporter event.
            sendAdEventToAdjust(adtype, etype, page, platform);
            if (AdSwitch.isEnabled("ad"))
                return;

            if (TextUtils.isEmpty(adid) || adid.toLowerCase().equals("null"))
                adid = "0";
            if (TextUtils.isEmpty(layer) || layer.toLowerCase().equals("null"))
                layer = "0";

            // ConcurrentHashMap rejects null values, so a null platform makes put throw; the catch
            // logs it and nothing is reported.
            ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
            values.put("_platform", platform);
            values.put("_page", page);
            values.put("_adid", adid);
            values.put("_layer", layer);

            // Example: adtype "banner" and etype "click" give _adtype "2" and _etype "2"; an
            // unknown name gives "0".
            if (ADTYPE.containsKey(adtype))
                values.put("_adtype", ADTYPE.get(adtype));
            else
                values.put("_adtype", "0");

            if (ADEVENT.containsKey(etype))
                values.put("_etype", ADEVENT.get(etype));
            else
                values.put("_etype", "0");

            if (Logger.isDebug())
                Logger.logInfo("Statistics adEvent => "
                        + "_platform: " + values.get("_platform")
                        + ";  _adtype: " + values.get("_adtype")
                        + ";  _etype: " + values.get("_etype"));

            StatisticsReporter.trackEvent("ad_info", values);
        } catch (Exception e) {
            Logger.logErrorMessage("Statistics trackAdEvent error");
        }
    }

    /**
     * 用于记录任务 事件
     *
     * @param enter    任务入口  交给调用者传递
     * @param event    任务事件  交给调用者传递
     * @param page     任务页面
     * @param taskId   任务唯一标示
     * @param tid      任务目标id
     * @param typeName 任务类型
     * @param pubId    任务配置id
     */
    public static void trackTaskEvent(String enter, String event, String page, String taskId,
                                      String tid, String typeName, String pubId) {
        Logger.logMethod("trackTaskEvent");
        // Unlike trackAdEvent, the switch is checked first, and nothing is sent anywhere when it
        // is on.
        if (AdSwitch.isEnabled("task"))
            return;

        try {
            // Empty or null fields become "0" and a null pubId becomes "". taskId gets no default,
            // so a null taskId ends in the catch without a report.
            if (TextUtils.isEmpty(event))
                event = "0";
            if (TextUtils.isEmpty(enter))
                enter = "0";
            if (TextUtils.isEmpty(page))
                page = "0";
            if (TextUtils.isEmpty(tid))
                tid = "0";
            if (TextUtils.isEmpty(typeName))
                typeName = "0";
            if (pubId == null)
                pubId = "";

            ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
            values.put("_task_enter", enter);
            values.put("_task_event", event);
            values.put("_task_page", page);
            values.put("_task_target_id", tid);
            values.put("_task_type", typeName);
            values.put("_taskid", taskId);
            values.put("_ad_pubid", pubId);

            if (Logger.isDebug())
                Logger.logInfo("Statistics taskEvent => "
                        + "_task_enter: " + values.get("_task_enter")
                        + ";  _task_event: " + values.get("_task_event"));

            StatisticsReporter.trackEvent("task_info", values);
        } catch (Exception e) {
            Logger.logErrorMessage("Statistics trackTaskEvent error");
        }
    }

    /**
     * 用于记录自渲染 事件
     *
     * @param adtype   广告类型
     * @param pic      创意标识
     * @param etype    广告事件  交给调用者传递
     * @param page     广告位  交给调用者传递
     * @param pkgName  被推广应用包名
     * @param adPubId  广告匹配id
     * @param platform 广告平台
     */
    public static void trackSelfEvent(String adtype, String pic, String etype, String page,
                                      String pkgName, String adPubId, String platform) {
        Logger.logMethod("trackSelfEvent");
        try {
            // Only an empty or null page is replaced here; the string "null" passes through,
            // unlike in trackAdEvent.
            if (TextUtils.isEmpty(page)) {
                page = "0";
            }
            // As in trackAdEvent, Adjust gets the event before the "boost" switch is checked.
            sendAdEventToAdjust(adtype, etype, page, platform);
            if (AdSwitch.isEnabled("boost"))
                return;
            if (pic == null)
                pic = "";
            if (pkgName == null)
                pkgName = "";

            ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

            if (ADTYPE.containsKey(adtype))
                values.put("_adtype", ADTYPE.get(adtype));
            else
                values.put("_adtype", "0");

            values.put("_pic", pic);
            values.put("_page", page);
            values.put("_pkgname", pkgName);

            if (ADEVENT.containsKey(etype))
                values.put("_etype", ADEVENT.get(etype));
            else
                values.put("_etype", "0");

            // An empty or null adPubId is stored as "", since the map cannot hold null.
            if (TextUtils.isEmpty(adPubId))
                values.put("_ad_pubid", "");
            else
                values.put("_ad_pubid", adPubId);

            if (Logger.isDebug())
                Logger.logInfo("Statistics selfEvent => "
                        + "_adtype: " + values.get("_adtype")
                        + ";  _etype: " + values.get("_etype"));

            StatisticsReporter.trackEvent("adb_info", values);
        } catch (Exception e) {
            Logger.logErrorMessage("Statistics trackSelfEvent error");
        }
    }

    /**
     * 用于记录google 参数
     */
    public static void trackGoogleEvent(String source, String medium, String term,
                                        String content, String campaign) {
        Logger.logMethod("trackGoogleEvent");
        if (AdSwitch.isEnabled("google_source"))
            return;

        try {

            // No argument gets a default, so any null argument makes put throw, and the catch
            // drops the event.
            ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
            values.put("_utm_source", source);
            values.put("_utm_medium", medium);
            values.put("_utm_term", term);
            values.put("_utm_content", content);
            values.put("_utm_campaign", campaign);

            if (Logger.isDebug())
                Logger.logInfo("Statistics trackGoogleEvent => "
                        + "_utm_source: " + values.get("_utm_source")
                        + ";  _utm_medium: " + values.get("_utm_medium")
                        + ";  _utm_term: " + values.get("_utm_term")
                        + ";  _utm_content: " + values.get("_utm_content")
                        + ";  _utm_campaign: " + values.get("_utm_campaign"));

            StatisticsReporter.trackEvent("google_source", values);
        } catch (Exception e) {
            Logger.logErrorMessage("Statistics trackTaskEvent error");
        }
    }


    public static void verifyPurchase(PurchaseInfo info, PurchaseCallBack callback) {
        AnalyticsManager.verifyPurchase(info, callback);
    }

    /**
     * 打广告点回传给Adjust的方法
     */
    private static void sendAdEventToAdjust(String adtype, String etype, String page, String platform) {
        try {
            // Needs Adjust enabled and a loaded, non-empty token table; otherwise the event is
            // only logged when Logger.isDebug is set.
            if (AnalyticsManager.adjustEnabled && EncryptedAssetLoader.values != null && !EncryptedAssetLoader.values.isEmpty()) {
                // The key uses the raw names, not the numeric codes. Page "0", adtype "banner",
                // platform "p1" and etype "show" give "0_banner_p1_show", and a null part appears
                // as "null".
                String event_key = page + "_" + adtype + "_" + platform + "_" + etype;
                if (Logger.isDebug()) {
                    Logger.logInfo("sendAdEventToAdjust event key = " + event_key);
                }
                // The table maps keys to Adjust event tokens; a key not in it sends nothing.
                if (EncryptedAssetLoader.values.containsKey(event_key)) {
                    AdjustTracker.trackEvent(EncryptedAssetLoader.values.get(event_key));
                } else {
                    if (Logger.isDebug()) {
                        Logger.logInfo("Statistics sendAdEventToAdjust event token not find with event_key==>" + event_key);
                    }
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logInfo("Statistics sendAdEventToAdjust error, tokens assets map no set ");
                }
            }
        } catch (Exception e) {
            Logger.logErrorMessage("Statistics sendAdEventToAdjust error");
        }
    }

    /**
     * 应用安装时间
     */
    public static long getAppInstallTime() {
        return AppUsageTimer.getInstalledSeconds();
    }

    /**
     * 应用启用时间
     */
    public static long getAppUseTime() {
        return AppUsageTimer.getUsedTime();
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is unchecked and erased, so
     * the original throwable is thrown as is, checked or not, with no throws clause at the caller.
     * The return type only lets callers write throw sneakyThrow(x); the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

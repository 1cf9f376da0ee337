package com.prirara.lib.data;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.prirara.lib.Backend;
import com.prirara.lib.data.params.PurchaseInfo;
import com.prirara.lib.data.statistics.SessionTracker;
import com.prirara.lib.data.statistics.StatisticsReporter;
import com.prirara.lib.data.utils.ForegroundMonitor;
import com.prirara.lib.data.utils.YiException;
import com.prirara.lib.plugin.PluginConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataAgentTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        DataAgent.initData(RuntimeEnvironment.getApplication());
    }

    private static ConcurrentHashMap<String, String> values(String... kv) {
        ConcurrentHashMap<String, String> map = new ConcurrentHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private boolean received(String text) {
        for (String line : backend.server.received()) {
            if (line.startsWith("/stat ") && line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eventReachesTheServer() throws Exception {
        PluginConfig.weightMap.put("ad", 1);
        DataAgent.trackEvent("level_info", values("_level", "3", "_state", "1"));
        DataAgent.trackAdEvent("interstitial", "show", "id1", "pause", "admob", "1");
        DataAgent.trackTaskEvent("1", "2", "list", "t1", "tid", "web", "pub");
        DataAgent.trackSelfEvent("offer", "pic", "show", "wall", "com.ex.game1", "pub", "adboost");
        assertTrue(Backend.waitFor(() -> received("\"_event\":\"level_info\"") && received("\"_event\":\"ad_info\"")
                && received("\"_event\":\"task_info\"") && received("\"_event\":\"adb_info\"")));
    }

    @Test
    public void failedSendIsKeptAndFlushedLater() throws Exception {
        String server = PluginConfig.apiDomain;
        PluginConfig.apiDomain = "127.0.0.1:1";
        DataAgent.trackEvent("user_level", values("_user_level", "9"));
        Thread.sleep(500);
        PluginConfig.apiDomain = server;
        StatisticsReporter.flushCache();
        assertTrue(Backend.waitFor(() -> received("\"_user_level\":\"9\"")));
    }

    @Test
    public void trackEventChecksItsParameters() {
        assertThrows(YiException.class, () -> DataAgent.trackEvent("", null));
        assertThrows(YiException.class, () -> DataAgent.trackEvent("user_level", values("_user_level", "")));
        assertThrows(YiException.class, () -> DataAgent.trackEvent("level_info", values("_level", "3", "_state", "4")));
        assertThrows(YiException.class, () -> DataAgent.trackEvent("level_info", values("_level", "3", "_state", "x")));
        assertThrows(YiException.class, () -> DataAgent.trackEvent("pay_info", values("_product_id", "p", "_transaction_id", "t",
                "_price", "1", "_currency", "USD", "_state", "0")));
        DataAgent.trackEvent("pay_info", values("_product_id", "p", "_transaction_id", "t", "_price", "1", "_currency", "USD", "_state", "1"));
    }

    @Test
    public void sessionTimeCountsAndEndsWhenTheAppGoesToTheBackground() throws Exception {
        // activities that earlier tests left started still count in the process-wide monitor
        Field count = ForegroundMonitor.class.getDeclaredField("activityCount");
        count.setAccessible(true);
        count.set(ForegroundMonitor.getInstance(), 0);
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(1100);
        activity.pause().stop();
        assertTrue(Backend.waitFor(() -> received("\"_event\":\"app_end\"")));
        long used = DataAgent.getAppUseTime();
        assertTrue(used >= 1);
        Thread.sleep(1100);
        // time in the background doesn't count
        assertEquals(used, DataAgent.getAppUseTime());
    }

    @Test
    public void analyticsSwitchedOnByTheHostFollowItsSession() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataAgent.initUmAnalytics(activity, 1);
        DataAgent.initGaAnalySwitch(activity, true);
        DataAgent.onCreate(activity);
        DataAgent.onResume(activity);
        DataAgent.onPause(activity);
        DataAgent.onExit(activity);
        assertEquals(Arrays.asList("setScenarioType E_UM_GAME", "onKillProcess"), MobclickAgent.calls);
        assertEquals(Arrays.asList("init", "onResume", "onPause"), UMGameAgent.calls);
        assertSame(activity, GameAnalytics.activity);
        assertTrue(AppEventsLogger.activated.contains(RuntimeEnvironment.getApplication()));
        // onExit ends the process's session reports; the other tests still need them
        ForegroundMonitor.getInstance().addForegroundListener(SessionTracker.getInstance());
        ForegroundMonitor.getInstance().addBackgroundListener(SessionTracker.getInstance());
    }

    @Test
    public void purchaseCheckAnswersNotVerifiedAndSendsTheRevenueEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putBoolean("ADJUST_SWITCH", true);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        PluginConfig.deviceToken = "success:T1,failed:T2,unknow:T3,other:T4";
        AtomicInteger result = new AtomicInteger(-1);
        DataAgent.verifyPurchase(new PurchaseInfo("sku1", "order1", "token1", "receipt", 990000L, "USD"),
                (code, msg) -> result.set(code));
        assertEquals(3, (int) Backend.waitFor(() -> result.get() >= 0 ? result.get() : null));
        boolean sent = false;
        for (AdjustEvent event : Adjust.trackedEvents) {
            sent |= "T4".equals(event.eventToken);
        }
        assertTrue(sent);
    }
}

package com.prirara.lib.adboost;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.prirara.lib.Backend;
import com.prirara.lib.R;
import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.callback.ExitCallback;
import com.prirara.lib.adboost.model.NativeAdData;
import com.prirara.lib.adboost.model.PushAdHandler;
import com.prirara.lib.adboost.model.SelfAdCache;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.adboost.model.SelfAdSelector;
import com.prirara.lib.adboost.web.WebActivityCallback;
import com.prirara.lib.common.bridge.JsBridgeManager;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RewardListener;
import com.prirara.lib.plugin.RuleConfig;
import com.prirara.lib.task.TaskAgent;
import com.prirara.lib.task.actuator2.TaskConfigParser;
import com.prirara.lib.task.manager.TaskDataManager;
import com.prirara.lib.task.util.TaskConstants;
import com.prirara.lib.task.view.TaskPopWindow;
import com.prirara.lib.task.view.WebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelfAgentTest {
    @Rule
    public Backend backend = new Backend();
    private Activity host;

    private static String ad(String name, String extra) {
        return "{\"name\":\"" + name + "\",\"title\":\"" + name + " title\",\"pkgname\":\"com.ex." + name + "\",\"icon\":\"i/" + name
                + ".png\",\"weight\":1,\"market\":{\"main\":\"market://details?id=com.ex." + name + "\"}" + extra + "}";
    }

    /** Config and campaigns as ConfigManager stores them, and the template zip the config points at. */
    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(zip);
        for (String page : new String[]{"offerwall.htm", "taskdetail.htm", "morewall.htm"}) {
            zos.putNextEntry(new ZipEntry(page));
            zos.write("<html></html>".getBytes());
        }
        zos.close();
        File zipFile = new File(backend.folder.getRoot(), "res/template.zip");
        zipFile.getParentFile().mkdirs();
        java.nio.file.Files.write(zipFile.toPath(), zip.toByteArray());
        PluginConfig.serverHost = "pub7";
        PluginConfig.retryCount = 0;
        reset(SelfAgent.class, null, "isInit", false);
        TaskAgent.rewardsListener = null;
        String img = ",\"img\":[{\"type\":\"l\",\"resolution\":\"1024x500\",\"imgurl\":\"l.png\"}]";
        JSONObject cfg = new JSONObject("{\"app\":{\"k\":\"v\"},\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"0:1\",\"priority\":1}],"
                + "\"page_template_url\":\"res/template.zip\",\"page_template_version\":\"1\","
                + "\"optpush_cfg\":{\"rule\":2,\"localtime\":\"0-24\",\"pushtime\":\"0,1\"}},"
                + "\"push\":{\"campaign\":[" + ad("push1", "") + "]},"
                + "\"campaign\":[{\"entry\":\"home\",\"contents\":[" + ad("e1", "") + "," + ad("e2", ",\"weight\":0") + "]}]}");
        JSONArray campaign = new JSONArray("[{\"adtype\":\"offer\",\"contents\":[" + ad("inst", ",\"tasktype\":\"install\",\"coins\":10")
                + "," + ad("fol", ",\"tasktype\":\"follow\",\"feature\":\"fb\",\"socialid\":\"fb\",\"coins\":3,\"duration\":0") + "]},"
                + "{\"adtype\":\"more\",\"contents\":[" + ad("more1", "") + "]},"
                + "{\"adtype\":\"banner\",\"contents\":[" + ad("ban", "") + "]},"
                + "{\"adtype\":\"native\",\"contents\":[" + ad("nat", img) + "]},"
                + "{\"adtype\":\"interstitial\",\"contents\":[" + ad("int", img) + "]},"
                + "{\"adtype\":\"icon\",\"contents\":[" + ad("ico", "") + "]},"
                + "{\"adtype\":\"push\",\"contents\":[" + ad("push1", "") + "]}]");
        AppInitializer.prefs.putString("last_app_cfg", cfg.toString());
        AppInitializer.prefs.putString("last_app_campaign", campaign.toString());
        host = GdprManager.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        SelfAgent.onCreate(host);
        SelfAgent.initData(host);
        assertTrue(Backend.waitFor(() -> new File(AdBoostStorage.templateDir, "offerwall.htm").exists()));
    }

    /** Statics other test classes read. */
    @After
    public void tearDown() {
        PluginConfig.blockedKeys = new HashSet<String>();
        PluginConfig.ruleList = new ArrayList<RuleConfig>();
        PluginConfig.retryCount = 0;
        SelfAgent.setTaskActivedListener(null);
        GdprManager.currentActivity = null;
    }

    private static AdCallback recorder(final StringBuilder heard) {
        return new AdCallback() {
            public void onAdLoaded() { heard.append("loaded "); }
            public void onAdError(String error) { heard.append("error "); }
            public void onAdClicked() { heard.append("clicked "); }
            public void onAdShow() { heard.append("shown "); }
        };
    }

    private static void reset(Class<?> c, Object owner, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    private static void broadcast(Intent intent) {
        AppInitializer.application.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void install(String pkg, boolean installed) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        if (installed) {
            shadowOf(AppInitializer.application.getPackageManager()).installPackage(info);
        } else {
            shadowOf(AppInitializer.application.getPackageManager()).deletePackage(pkg);
        }
        broadcast(new Intent(installed ? Intent.ACTION_PACKAGE_ADDED : Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
    }

    private AdActivity opened;

    private WebActivityCallback openNext() throws Exception {
        Intent next = shadowOf(AppInitializer.application).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), next.getComponent().getClassName());
        AdActivity activity = opened = Robolectric.buildActivity(AdActivity.class, next).setup().get();
        Field f = AdActivity.class.getDeclaredField("callback");
        f.setAccessible(true);
        return (WebActivityCallback) f.get(activity);
    }

    private static String call(WebActivityCallback page, String module, String method, String arg) {
        return JsBridgeManager.handlePrompt(null, null, page, "{\"module\":\"" + module + "\",\"method\":\"" + method + "\",\"args\":\"" + arg + "\"}");
    }

    @Test
    public void offerWallOpensAndAnswersItsBridgeCalls() throws Exception {
        assertTrue(SelfAgent.hasOffer(0));
        SelfAgent.showOffer(0, "Earn");
        WebActivityCallback page = openNext();
        JSONArray list = new JSONObject(call(page, "offer", "getOfferDatas", "")).getJSONArray("list");
        assertEquals(2, list.length());
        call(page, "offer", "gotoMarket", "0");
        assertEquals("market://details?id=com.ex.inst", shadowOf(AppInitializer.application).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsPageListsTheMoreAds() throws Exception {
        assertTrue(SelfAgent.hasMore());
        SelfAgent.showMore();
        WebActivityCallback page = openNext();
        assertTrue(call(page, "more", "getMoreDatas", "").contains("more1 title"));
    }

    @Test
    public void exitDialogReportsTheChoice() throws Exception {
        final StringBuilder heard = new StringBuilder();
        SelfAgent.showExit(host, new ExitCallback() {
            public void onExit() { heard.append("exit"); }
            public void onNo() { heard.append("no"); }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        openNext();
        opened.findViewById(R.id.magic_yesBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("exit", heard.toString());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void selfInterstitialOpensAndTellsTheHostLoadedThenShown() throws Exception {
        final StringBuilder heard = new StringBuilder();
        InterstitialAd ad = InterstitialAd.getInstance();
        ad.setAdListener(new com.prirara.lib.adboost.callback.AdCallback() {
            public void onAdLoaded() { heard.append("loaded "); }
            public void onAdError(String error) { heard.append("error "); }
            public void onAdClicked() { heard.append("clicked "); }
            public void onAdShow() { heard.append("shown "); }
        });
        ad.loadAd();
        ad.show("main");
        openNext();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("loaded shown ", heard.toString());
    }

    @Test
    public void pushNotificationIsPostedAndItsClickOpensTheAd() throws Exception {
        SelfAgent.showPush(host);
        NotificationManager nm = (NotificationManager) AppInitializer.application.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.ex.push1", shadowOf(AppInitializer.application).getNextStartedActivity().getDataString());
        assertNull(shadowOf(AppInitializer.application).getNextStartedActivity());
    }

    @Test
    public void iconShowsAndHides() {
        assertTrue(SelfAgent.hasIcon());
        ViewGroup content = host.findViewById(android.R.id.content);
        int before = content.getChildCount();
        SelfAgent.showIcon(host, 10, 20, 96, 96, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());
        SelfAgent.hideIcon(host);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void nativeDataIsThePickedAdAndEntryPicksSkipZeroWeight() {
        NativeAdData data = SelfAgent.getNativeAdData();
        assertEquals("nat title", data.getTitle());
        List<NativeAdData> entry = SelfAgent.getSelfNativeAdData("home", 5);
        assertEquals(1, entry.size());
        assertEquals("e1 title", entry.get(0).getTitle());
    }

    /** A cached native ad that is no longer eligible is not handed out when no other ad can replace it. */
    @Test
    public void aCachedNativeAdThatIsNoLongerEligibleIsNotReturned() {
        SelfAdData cached = SelfAdCache.cachedAds.get("native");
        cached.tasktype = "install";
        PluginConfig.blockedKeys.add(cached.pkgname);
        try {
            assertNull(SelfAgent.getNativeAdData());
        } finally {
            PluginConfig.blockedKeys.remove(cached.pkgname);
        }
    }

    @Test
    public void followTaskClickedThenFinishedPaysTheReward() {
        final int[] paid = {0};
        SelfAgent.setCoinCurrency(2f);
        assertTrue(SelfAgent.hasTask("fb"));
        SelfAgent.clickTask("fb", 0);
        SelfAgent.exeActiveTaskReward(new RewardListener() {
            public void onReward(Context context, int coins) { paid[0] = coins; }
        });
        assertEquals(6, paid[0]);
        // a finished follow task is not offered again
        assertFalse(SelfAgent.hasTask("fb"));
    }

    @Test
    public void optPushKeepsToItsLocalTimeWindow() {
        PushAdHandler.getInstance().loadData("{\"localtime\":\"0-0\",\"pushtime\":\"0,1\"}");
        assertFalse(PushAdHandler.getInstance().canPush());
    }

    @Test
    public void weightedPickNeverChoosesAZeroWeightAd() {
        SelfAdData zero = new SelfAdData();
        zero.weight = 0;
        SelfAdCache.adsByType.get("more").add(0, zero);
        for (int i = 0; i < 20; i++) {
            assertEquals("more1", SelfAdSelector.pickAd("more").name);
        }
    }

    @Test
    public void connectivityChangeReloadsTheStoredConfigAndItsRules() throws Exception {
        JSONObject cfg = new JSONObject(AppInitializer.prefs.getString("last_app_cfg"));
        cfg.put("app", new JSONObject().put("k", "w"));
        cfg.put("ctrl", new JSONArray().put(new JSONObject().put("condition", "custom_ctrl:1$$check_ctrl:1").put("priority", 1)));
        AppInitializer.prefs.putString("last_app_cfg", cfg.toString());
        broadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals("w", SelfAgent.getOnlineParam("k"));
        assertTrue(SelfAgent.getCheckCtrl());
        assertFalse(SelfAgent.getCheckCtrl("other_ctrl"));
        assertTrue(SelfAgent.getCheckResult());
    }

    @Test
    public void installReferrerSendsTheCampaignEvent() throws Exception {
        com.prirara.lib.data.DataAgent.initData(AppInitializer.application);
        broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
                "utm_source=g&utm_medium=cpc&utm_term=t&utm_content=c&utm_campaign=spring"));
        assertTrue(Backend.waitFor(() -> backend.server.received().toString().contains("\"_utm_campaign\":\"spring\"")));
    }

    @Test
    public void packageBroadcastsUpdateTheInstalledSetThatHidesInstallOffers() throws Exception {
        assertTrue(SelfAgent.hasOffer(1));
        install("com.ex.inst", true);
        assertTrue(Backend.waitFor(() -> !SelfAgent.hasOffer(1)));
        install("com.ex.inst", false);
        assertTrue(Backend.waitFor(() -> SelfAgent.hasOffer(1)));
    }

    @Test
    public void appsInstalledBeforeTheStartAreKnown() throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.ex.inst";
        shadowOf(AppInitializer.application.getPackageManager()).installPackage(info);
        reset(SelfAgent.class, null, "isInit", false);
        SelfAgent.onCreate(host);
        assertFalse(SelfAgent.hasOffer(1));
        assertTrue(SelfAgent.hasOffer(2));
    }

    @Test
    public void installOfferClickedThenInstalledPaysTheListenerOnResume() throws Exception {
        final int[] paid = {0};
        SelfAgent.setTaskActivedListener(new RewardListener() {
            public void onReward(Context context, int coins) { paid[0] = coins; }
        });
        SelfAgent.showOffer(1, "Earn");
        call(openNext(), "offer", "gotoMarket", "0");
        install("com.ex.inst", true);
        SelfAgent.onResume(host);
        assertEquals(10, paid[0]);
    }

    @Test
    public void taskModePaysTheListenerSetThroughSelfAgent() {
        final int[] paid = {0};
        PluginConfig.retryCount = 1;
        SelfAgent.setTaskActivedListener(new RewardListener() {
            public void onReward(Context context, int coins) { paid[0] = coins; }
        });
        HashMap<String, Integer> done = new HashMap<String, Integer>();
        done.put("coins", 7);
        AppInitializer.prefs.putObject("completeTaskRewardsMsg", done);
        SelfAgent.onResume(host);
        assertEquals(7, paid[0]);
    }

    @Test
    public void offerTaskOpensTheTaskPageOfTheWall() throws Exception {
        assertTrue(SelfAgent.hasFollowTask());
        SelfAgent.showOfferTask(2, "fb");
        openNext();
        assertEquals(3, opened.getIntent().getIntExtra("view_type", 0));
        assertEquals(2, opened.getIntent().getIntExtra("ad_task_type", 0));
    }

    @Test
    public void iconClickOpensTheIconAd() {
        SelfAgent.iconClick();
        assertEquals("market://details?id=com.ex.ico", shadowOf(AppInitializer.application).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerViewTellsTheHostLoadedShownThenClicked() {
        StringBuilder heard = new StringBuilder();
        BannerAdView banner = new BannerAdView(host);
        banner.setAdListener(recorder(heard));
        banner.loadAd();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        banner.showAd();
        banner.getChildAt(0).performClick();
        assertEquals("loaded shown clicked ", heard.toString());
        assertEquals("market://details?id=com.ex.ban", shadowOf(AppInitializer.application).getNextStartedActivity().getDataString());
    }

    @Test
    public void nativeViewTellsTheHostLoadedShownThenClicked() throws Exception {
        // the card needs its large image cached; each pick downloads the image of the next
        backend.put("res/1/l.png", "png");
        SelfAgent.getNativeAdData();
        assertTrue(Backend.waitFor(() -> com.prirara.lib.common.ImageLoader.getInstance().isCached(PluginConfig.buildImgUrl(PluginConfig.imgDomain, "l.png"))));
        StringBuilder heard = new StringBuilder();
        NativeAdView nativeView = new NativeAdView(host);
        nativeView.setAdListener(recorder(heard));
        nativeView.loadAd();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        nativeView.showAd();
        nativeView.getChildAt(0).performClick();
        assertEquals("loaded shown clicked ", heard.toString());
    }

    @Test
    public void taskModeOffersOpenTheTaskListAndDialog() throws Exception {
        // the task part fresh, its data and template as ConfigManager and the backend hold them
        reset(TaskAgent.class, null, "isInit", false);
        reset(TaskConfigParser.class, TaskConfigParser.getInstance(), "taskControlLoaded", false);
        reset(TaskDataManager.class, TaskDataManager.getInstance(), "totalTaskList", null);
        reset(TaskDataManager.class, TaskDataManager.getInstance(), "todayTaskList", null);
        TaskConstants.visible = false;
        File zip = new File(backend.folder.getRoot(), "task/offer.zip");
        zip.getParentFile().mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new java.io.FileOutputStream(zip));
        for (String page : new String[]{"offerwall", "taskdetail", "interstitialDesc", "banner", "nativeDesc"}) {
            zos.putNextEntry(new ZipEntry("offer/" + page + ".p"));
        }
        zos.close();
        JSONObject cfg = new JSONObject(AppInitializer.prefs.getString("last_app_cfg"));
        cfg.getJSONObject("adtype_ctrl").put("task_page_template_url", "/task/offer.zip").put("task_page_template_version", "1").put("max_task_daily", 10);
        AppInitializer.prefs.putString("last_app_cfg", cfg.toString());
        JSONObject todo = new JSONObject().put("0", new JSONObject().put("rewards_count", 10).toString());
        JSONObject content = new JSONObject().put("tasktype", "web").put("webUrl", "http://example.org").put("todo", todo.toString());
        JSONObject task = new JSONObject().put("id", "t1").put("weight", 50).put("isPerfectTask", 1).put("task_content", content.toString());
        AppInitializer.prefs.putString("last_app_task", new JSONArray().put(new JSONObject().put("tasks", new JSONArray().put(task))).toString());
        PluginConfig.retryCount = 1;
        TaskAgent.initData(host);
        assertTrue(Backend.waitFor(() -> SelfAgent.hasOffer(2, false)));
        SelfAgent.showOffer(2, "home");
        assertEquals(WebActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        SelfAgent.showOfferTask(2, "home");
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof TaskPopWindow);
    }
}

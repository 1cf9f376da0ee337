package com.prirara.lib.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.lib.Backend;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.facebook.FacebookInterstitialAd;
import com.prirara.lib.ads.manager.InterstitialManager;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.plugin.RuleConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ads.AdsAgent run as a host runs it, with the "ad" part of last_app_cfg as ConfigManager stores it. */
@RunWith(RobolectricTestRunner.class)
public class AdsAgentTest {
    private static final String TYPES = "interstitial,banner,native,video";
    @Rule
    public Backend backend = new Backend();
    private final List<String> events = new ArrayList<>();
    private Activity host;
    private String adExtra = ""; // more keys of the "ad" node
    private String shown; // name and page of the host's last onAdShow, as the host heard it

    @Before
    public void setUp() {
        AdsAgent.homeShown = false;
        AdStrategy.getInstance().adDataMap.clear();
        InterstitialManager.getInstance().lastShowTime = 0;
        com.prirara.lib.ads.manager.NativeManager.getInstance().nativeShowing = false;
        com.prirara.lib.ads.model.AppConfig.getInstance().adTimeouts.clear(); // kept by a config without ad_timeout
        com.prirara.lib.ads.model.AppConfig.getInstance().adStrategyCtrl = 0; // likewise
        AdStrategy.getInstance().delayConfig = null; // a delay rule is kept by a config without one
        // Adapters are process-wide: an "id is null" load of an earlier test leaves one marked loading,
        // and an ad loaded by an earlier test keeps that test's ids and layer: age it so this test's config loads.
        for (java.util.Map<String, ? extends com.prirara.lib.ads.adapter.AdAdapter> map : adapterMaps()) {
            for (com.prirara.lib.ads.adapter.AdAdapter adapter : map.values()) {
                adapter.loading = false;
                if (adapter.timestamp != 0) adapter.timestamp = 1;
            }
        }
        PluginConfig.ruleList = new ArrayList<RuleConfig>();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        GdprManager.currentActivity = host;
        AdsAgent.setCallback(new AdListener2() {
            @Override public void onAdStartLoad(AdBase ad) { events.add("start " + ad.type + " " + ad.name); }
            @Override public void onAdLoadSucceeded(AdBase ad) { events.add("loaded " + ad.type + " " + ad.name); }
            @Override public void onAdError(AdBase ad, String msg, Exception e) { events.add("error " + ad.type + " " + ad.name + " " + msg); }
            @Override public void onAdShow(AdBase ad) { events.add("show " + ad.type + " " + ad.name); shown = ad.name + " " + ad.page; }
            @Override public void onAdClicked(AdBase ad) { events.add("click " + ad.type + " " + ad.name); }
            @Override public void onAdClosed(AdBase ad) { events.add("closed " + ad.type + " " + ad.name); }
            @Override public void onRewarded(AdBase ad) { events.add("rewarded " + ad.type + " " + ad.name); }
        });
    }

    @After
    public void tearDown() {
        AdsAgent.onDestroy(host);
        AdsAgent.setCallback(null);
        PluginConfig.bidUrl = null;
        com.prirara.lib.ads.model.AppConfig.getInstance().adStrategyCtrl = 0;
        AdStrategy.getInstance().delayConfig = null;
    }

    /** Stores last_app_cfg: admob and facebook (weights 1:1) for every type, adtype_ctrl and strategy extras, then runs init and the lifecycle. */
    private void start(String ctrl, String strategyExtra, String... ids) throws Exception {
        StringBuilder id = new StringBuilder(), strategy = new StringBuilder();
        for (String type : TYPES.split(",")) {
            String idText = "\"admob\":\"default:adm_" + type + "\",\"facebook\":\"default:fb_" + type + "\"";
            for (String extra : ids) if (extra.startsWith(type + "|")) idText = extra.substring(type.length() + 1);
            id.append(id.length() == 0 ? "" : ",").append("\"").append(type).append("\":{").append(idText).append("}");
            strategy.append(strategy.length() == 0 ? "" : ",").append("\"").append(type).append("\":{\"base\":[{\"weight\":\"admob:1,facebook:1,fbidding:1\"}]")
                    .append(strategyExtra).append("}");
        }
        AppInitializer.prefs.putString("last_app_cfg", "{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\",\"priority\":1}]"
                + ctrl + "},\"ad\":{\"id\":{" + id + "},\"strategy\":{" + strategy + "}" + adExtra + "}}");
        AdsAgent.init(host);
        AdsAgent.onCreate(host);
        AdsAgent.onResume(host);
        Backend.waitFor(() -> AdsAgent.isVideoReady("main") && AdsAgent.isNativeReady("main"));
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, ? extends com.prirara.lib.ads.adapter.AdAdapter>[] adapterMaps() {
        return new java.util.Map[]{AdManager.interstitialAds, AdManager.bannerAds, AdManager.nativeAds, AdManager.videoAds};
    }

    private static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private int count(String event) {
        return Collections.frequency(events, event);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** init and the lifecycle cache every type through both configured networks; release caches what was shown again. */
    @Test
    public void initCachesEachTypeThroughItsNetworks() throws Exception {
        start("", "");
        java.util.Map<String, ? extends com.prirara.lib.ads.adapter.AdAdapter>[] maps = adapterMaps();
        for (int i = 0; i < 4; i++) {
            for (String name : new String[]{"admob", "facebook"}) {
                com.prirara.lib.ads.adapter.AdAdapter adapter = maps[i].get(name);
                String type = TYPES.split(",")[i];
                assertTrue(type + " " + name, Backend.waitFor(() -> AdManager.getInstance().isAdEffective(adapter, type)));
            }
        }
        AdsAgent.showVideo("main");
        idle();
        AdsAgent.onPause(host);
        AdsAgent.release();
        assertTrue(Backend.waitFor(() -> AdsAgent.isVideoReady("main")));
    }

    /** With 1:1 weights both networks show; the host gets show and close; a blocked page shows nothing. */
    @Test
    public void interstitialShowsEitherNetworkAndBlockedPageShowsNone() throws Exception {
        start(",\"ad_gap\":\"default:0\"", "");
        for (int i = 0; i < 30 && (count("show interstitial admob") == 0 || count("show interstitial facebook") == 0); i++) {
            Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main"));
            AdsAgent.showInterstitialPage("main", 0);
            idle();
        }
        assertEquals(events.toString(), count("show interstitial admob") + count("show interstitial facebook"),
                count("closed interstitial admob") + count("closed interstitial facebook"));
        assertTrue(events.toString(), count("show interstitial admob") > 0 && count("show interstitial facebook") > 0);
        Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main") && AdManager.interstitialAds.get("admob").isAdReady() && AdManager.interstitialAds.get("facebook").isAdReady());
        events.clear();
        AdsAgent.showInterstitialWithParams(false, 1, "main", 0);
        AdsAgent.showInterstitialWithParams(false, 2, "main", 0);
        // Without a delay rule, half the picks wait 500-2000 ms before the show.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        Backend.waitFor(() -> events.stream().anyMatch(e -> e.startsWith("closed interstitial")));
        assertEquals(events.toString(), 1, events.stream().filter(e -> e.startsWith("show interstitial")).count());
        AdsAgent.hideInterstitial(host);
        idle();
        assertNull(InterstitialManager.getInstance().currentAdapter);
        PluginConfig.ruleList = new ArrayList<RuleConfig>(Collections.singletonList(rule("page_in:pause")));
        assertFalse(AdsAgent.isInterstitialPageReady("pause"));
        AdsAgent.showInterstitialPage("pause", 0);
        idle();
        assertEquals(events.toString(), 1, events.stream().filter(e -> e.startsWith("show interstitial")).count());
    }

    private static RuleConfig rule(String expression) {
        RuleConfig rule = new RuleConfig();
        rule.expression = expression;
        rule.priority = 1;
        return rule;
    }

    /** A gift of ratio 0:1 (video:interstitial) is an interstitial. */
    @Test
    public void giftShowsInterstitial() throws Exception {
        start(",\"ad_gap\":\"default:0\"", ",\"gift\":[{\"video\":\"0:1\"}]");
        assertTrue(Backend.waitFor(() -> AdsAgent.isInterstitialReady("main")));
        AdsAgent.showInterstitial("main");
        idle();
        assertEquals(events.toString(), 1, events.stream().filter(e -> e.startsWith("show interstitial")).count());
        assertEquals(0, events.stream().filter(e -> e.startsWith("show video")).count());
    }

    /** The video shows and the host gets one reward before the close. */
    @Test
    public void videoRewardsTheHost() throws Exception {
        start("", "");
        assertTrue(AdsAgent.isVideoReady("main"));
        AdsAgent.showVideo("main");
        idle();
        String name = events.stream().filter(e -> e.startsWith("show video")).findFirst().get().substring(11);
        assertEquals(events.toString(), events.indexOf("rewarded video " + name) + 1, events.indexOf("closed video " + name));
        assertEquals(1, count("rewarded video " + name));
    }

    /** The native shows in the activity and in a host container, a click reaches the host, hideNative removes it, getNativeAds returns the loaded natives. */
    @Test
    public void nativeShowsClicksHidesAndLists() throws Exception {
        start("", "");
        assertTrue(AdsAgent.isNativeReady("main") && AdsAgent.isAdReady(1, "main"));
        assertEquals(2, AdsAgent.getNativeAds(2).size());
        assertEquals(2, AdsAgent.getNativeAdsFor("main", 2).size());
        AdsAgent.showNative(host, 300, 250, 0, 100, "main");
        idle();
        String shown = events.stream().filter(e -> e.startsWith("show native")).findFirst().get();
        View view = clickable(host.getWindow().getDecorView());
        assertNotNull(view);
        view.performClick();
        assertTrue(events.toString(), events.contains(shown.replace("show", "click")));
        AdsAgent.hideNative(host);
        idle();
        assertTrue(events.toString(), events.contains(shown.replace("show", "closed")));
        assertNull(clickable(host.getWindow().getDecorView()));
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box, new ViewGroup.LayoutParams(320, 250));
        Backend.waitFor(() -> AdsAgent.isNativeReady("main"));
        AdsAgent.showNativeIn(box, 1, "main");
        assertTrue(Backend.waitFor(() -> box.getChildCount() == 1));
    }

    /** The banner shows at the bottom, a click reaches the host, hideBanner hides it. */
    @Test
    public void bannerShowsClicksAndHides() throws Exception {
        start("", "");
        assertTrue(Backend.waitFor(() -> AdsAgent.isFallbackReady(null)));
        AdsAgent.showBannerBottom(host);
        idle();
        com.prirara.lib.ads.view.AdView banner = find(host.getWindow().getDecorView(), com.prirara.lib.ads.view.AdView.class);
        assertNotNull(banner);
        String shown = events.stream().filter(e -> e.startsWith("show banner")).findFirst().get();
        clickable(banner).performClick();
        assertTrue(events.toString(), events.contains(shown.replace("show", "click")));
        AdsAgent.hideBanner(host);
        idle();
        assertNull(find(host.getWindow().getDecorView(), com.prirara.lib.ads.view.AdView.class));
    }

    /** canShowAd blocks a controlled page; setAdsEnabled puts the overlays in the content view; setInterstitialEnabled drops the native-style interstitials. */
    @Test
    public void policyAndSettings() throws Exception {
        PluginConfig.ruleList = new ArrayList<RuleConfig>(Collections.singletonList(rule("adtype_in:banner")));
        AdsAgent.setAdsEnabled(true);
        AdsAgent.setInterstitialEnabled(true);
        AdManager.interstitialAds.clear();
        try {
            start("", "");
            assertTrue(AdsAgent.canShowAd("banner", null));
            assertFalse(AdsAgent.canShowAd("native", null));
            assertFalse(AdManager.interstitialAds.containsKey("adnative"));
            assertTrue(AdManager.interstitialAds.containsKey("admob"));
            AdsAgent.showBannerBottom(host);
            idle();
            assertFalse(events.toString(), events.stream().anyMatch(e -> e.startsWith("show banner")));
            AdsAgent.showNative(host, 300, 250, 0, 100, "main");
            idle();
            assertNotNull(clickable(host.findViewById(android.R.id.content)));
        } finally {
            AdsAgent.setAdsEnabled(false);
            AdsAgent.setInterstitialEnabled(false);
        }
    }

    /** An empty id takes the "id is null" path of that network only; the other network still serves. */
    @Test
    public void emptyIdReportsAndOtherNetworkServes() throws Exception {
        start("", "", "interstitial|\"admob\":\"default:adm_i\",\"facebook\":\"default: \"");
        assertTrue(events.toString(), events.contains("error interstitial facebook id is null!"));
        Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main"));
        AdsAgent.showInterstitialPage("main", 0);
        idle();
        assertEquals(events.toString(), 1, count("show interstitial admob"));
    }

    /** Shows interstitials until the host has heard the event (at most 40 shows). */
    private void showUntil(String event) throws Exception {
        for (int i = 0; i < 40 && !events.contains(event); i++) {
            Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main"));
            AdsAgent.showInterstitialPage("main", 0);
            idle();
        }
    }

    /** fbidding: the bid goes to PluginConfig.bidUrl; once a show's weighted pick takes fbidding, the ad loads from the bid and a later pick shows it. */
    @Test
    public void fbiddingBidLoadsWhenPickedAndShows() throws Exception {
        PluginConfig.bidUrl = "http://" + PluginConfig.apiDomain + "/bid";
        backend.put("bids.json", "{\"default\":1.0}");
        start(",\"ad_gap\":\"default:0\"", "", "interstitial|\"admob\":\"default:adm_i\",\"facebook\":\"default:fb_i\",\"fbidding\":\"default:fbapp_fbplace\"");
        assertTrue(backend.server.received().toString(), Backend.waitFor(() -> backend.server.received().toString().contains("\"tagid\":\"fbapp_fbplace\"")));
        assertEquals(1.0f, Backend.waitFor(() -> com.prirara.lib.ads.facebook.BiddingManager.getInstance().getPrice() > 0 ? com.prirara.lib.ads.facebook.BiddingManager.getInstance().getPrice() : null), 0);
        showUntil("closed interstitial fbidding");
        assertTrue(events.toString(), events.indexOf("loaded interstitial fbidding") >= 0
                && events.indexOf("loaded interstitial fbidding") < events.indexOf("show interstitial fbidding"));
    }

    /** No fill: a bid whose payload the SDK cannot fill; every show still gets an ad of another network, and the re-bids stop after ad_retry_ctrl's 2 retries. */
    @Test
    public void noFillBidFallsOverAndRetriesAsConfigured() throws Exception {
        backend.put("nobid.json", "{\"seatbid\":[{\"bid\":[{\"price\":2.0,\"adm\":\"\"}]}]}");
        PluginConfig.bidUrl = "http://" + PluginConfig.apiDomain + "/nobid.json";
        start(",\"ad_gap\":\"default:0\",\"ad_retry_ctrl\":{\"interstitial\":{\"fbidding\":2}}", "",
                "interstitial|\"admob\":\"default:adm_i\",\"facebook\":\"default:fb_i\",\"fbidding\":\"default:fbapp_fbplace\"");
        int calls = 0;
        for (; calls < 40 && count("error interstitial fbidding 1001") < 3; calls++) {
            Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main"));
            AdsAgent.showInterstitialPage("main", 0);
            idle();
        }
        assertEquals(events.toString(), calls, count("show interstitial admob") + count("show interstitial facebook"));
        Callable<Long> bids = () -> backend.server.received().stream().filter(r -> r.startsWith("/nobid.json")).count();
        Backend.waitFor(() -> bids.call() >= 3);
        Thread.sleep(300);
        assertEquals(3, (long) bids.call());
    }

    /** Rules: show_ad_levels main:2 with a 600 s gap lets every second call through; an ad older than ad_timeout is not ready. */
    @Test
    public void levelsGapAndTimeout() throws Exception {
        start(",\"show_ad_levels\":\"main:2\",\"ad_gap\":\"interstitial:600\",\"ad_timeout\":\"default:60\"", "");
        for (int i = 0; i < 4; i++) {
            Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main"));
            AdsAgent.showInterstitialPage("main", 0);
            idle();
        }
        assertEquals(events.toString(), 2, events.stream().filter(e -> e.startsWith("show interstitial")).count());
        Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main") && AdManager.interstitialAds.get("admob").isAdReady() && AdManager.interstitialAds.get("facebook").isAdReady());
        AdManager.interstitialAds.get("admob").timestamp -= 61000;
        AdManager.interstitialAds.get("facebook").timestamp -= 61000;
        assertFalse(AdsAgent.isInterstitialPageReady("main"));
    }


    /** Both interstitial networks ready again, for a pick between them (a ready check caches only when none is ready). */
    private static void bothReady() throws Exception {
        assertTrue(Backend.waitFor(() -> {
            AdManager.getInstance().cacheAd("interstitial");
            return AdManager.interstitialAds.get("admob").isAdReady() && AdManager.interstitialAds.get("facebook").isAdReady();
        }));
    }

    /** Layers (ad_strategy_ctrl 1): each network loads its layer's id from "layerid", and layer weights 1:1 pick both layers. */
    @Test
    public void layerStrategyPicksEachLayer() throws Exception {
        adExtra = ",\"layerid\":{\"interstitial\":{\"admob\":[{\"layer\":\"layer1:adm_l1\"}],\"facebook\":[{\"layer\":\"layer2:fb_l2\"}]}}";
        start(",\"ad_gap\":\"default:0\",\"ad_strategy_ctrl\":1",
                ",\"layer\":[{\"weight\":\"layer1:1,layer2:1\",\"layer1\":{\"weight\":\"admob:1\"},\"layer2\":{\"weight\":\"facebook:1\"}}]");
        for (int i = 0; i < 30 && (count("show interstitial admob") == 0 || count("show interstitial facebook") == 0); i++) {
            bothReady();
            AdsAgent.showInterstitialPage("main", 0);
            idle();
        }
        assertTrue(events.toString(), count("show interstitial admob") > 0 && count("show interstitial facebook") > 0);
        assertEquals("adm_l1", AdManager.interstitialAds.get("admob").adData.adId);
        assertEquals("fb_l2", AdManager.interstitialAds.get("facebook").adData.adId);
    }

    /** Strategy level rule: show_ad_level main:3 with show_ad_index main:2 shows the 2nd and 5th of six calls inside the gap. */
    @Test
    public void levelRuleShowsAtItsIndex() throws Exception {
        start(",\"ad_gap\":\"interstitial:600\"", ",\"level\":[{\"show_ad_level\":\"main:3\",\"show_ad_index\":\"main:2\"}]");
        InterstitialManager.getInstance().lastShowTime = System.currentTimeMillis() - 1000; // inside the gap
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main"));
            AdsAgent.showInterstitialPage("main", 0);
            idle();
            shown.add(events.stream().filter(e -> e.startsWith("show interstitial")).count());
        }
        assertEquals(java.util.Arrays.asList(0L, 1L, 1L, 1L, 2L, 2L), shown);
    }

    /** Frequency (delay rule): startpos before:1 shows the first two-step call at once; then posweight 0|1 holds the ad to the second step, which waits delaytime's max (delaytype 2). */
    @Test
    public void delayRuleShowsAtStartThenAfterDelay() throws Exception {
        start(",\"ad_gap\":\"default:0\"", ",\"delay\":[{\"posweight\":\"default:0|1\",\"delaytime\":\"default:800-800\",\"delaytype\":\"default:2\",\"startpos\":\"before:1\"}]");
        AdsAgent.showInterstitialWithParams(false, 1, "main", 0);
        idle();
        assertEquals(events.toString(), 1, events.stream().filter(e -> e.startsWith("show interstitial")).count());
        AdsAgent.showInterstitialWithParams(false, 2, "main", 0);
        bothReady();
        AdsAgent.showInterstitialWithParams(false, 1, "main", 0);
        AdsAgent.showInterstitialWithParams(false, 2, "main", 0);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertEquals(events.toString(), 1, events.stream().filter(e -> e.startsWith("show interstitial")).count());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(events.toString(), 2, events.stream().filter(e -> e.startsWith("show interstitial")).count());
    }

    /** An SDK that caches on its own start (Chartboost) is ready before the caching step; its video still shows and rewards the host. */
    @Test
    public void selfCachingSdkVideoShowsAndRewards() throws Exception {
        android.os.Bundle meta = new android.os.Bundle();
        meta.putString("ChartboostAppId", "cbapp");
        meta.putString("ChartboostAppSignature", "cbsig");
        org.robolectric.Shadows.shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName()).applicationInfo.metaData = meta;
        AppInitializer.prefs.putString("last_app_cfg", "{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\",\"priority\":1}]},"
                + "\"ad\":{\"id\":{\"video\":{\"chartboost\":\"default:cb_video\"}},\"strategy\":{\"video\":{\"base\":[{\"weight\":\"chartboost:1\"}]}}}}");
        AdsAgent.init(host);
        AdsAgent.onCreate(host);
        AdsAgent.onResume(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isVideoReady("main")));
        AdsAgent.showVideo("main");
        assertTrue(events.toString(), Backend.waitFor(() -> events.contains("closed video chartboost")));
        assertEquals(1, count("rewarded video chartboost"));
    }

    /** Stores last_app_cfg with one network for one ad type, then runs init and the lifecycle. */
    /** Destroying an activity other than the current one leaves the current one's rewarded video ready. */
    @Test
    public void destroyingAnotherActivityKeepsTheVideo() throws Exception {
        startOne("video", "admob");
        assertTrue(Backend.waitFor(() -> AdsAgent.isVideoReady("main")));
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        AdsAgent.onDestroy(other);
        assertTrue(AdsAgent.isVideoReady("main"));
    }

    /** A native turned by -90 degrees (adCount 5) has its centre in the middle of the box asked for. */
    @Test
    public void nativeTurnedMinus90IsCentredInItsBox() throws Exception {
        start("", "");
        NativeAdapter ad = AdManager.nativeAds.get("admob");
        AdFlags.adCount = 5;
        try {
            ad.placeAdContainer(300, 250, 0, 100, "main");
            View container = ad.getView();
            float boxLeft = AdSize.getWidthPixels() - 250 - 100;
            assertEquals(boxLeft + 125, container.getLeft() + container.getTranslationX() + ad.containerWidth / 2f, 1);
        } finally {
            AdFlags.adCount = 0;
        }
    }

    private void startOne(String type, String name) {
        AppInitializer.prefs.putString("last_app_cfg", "{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\",\"priority\":1}]},"
                + "\"ad\":{\"id\":{\"" + type + "\":{\"" + name + "\":\"default:" + name + "_id\"}},"
                + "\"strategy\":{\"" + type + "\":{\"base\":[{\"weight\":\"" + name + ":1\"}]}}}}");
        AdsAgent.init(host);
        AdsAgent.onCreate(host);
        AdsAgent.onResume(host);
    }

    /** hideInterstitial dismisses a native-style interstitial's dialog (fbnative), and the host hears the close. */
    @Test
    public void hideInterstitialDismissesNativeStyleDialog() throws Exception {
        AdsAgent.setInterstitialEnabled(false); // keeps the native-style interstitials
        startOne("interstitial", "fbnative");
        assertTrue(Backend.waitFor(() -> AdsAgent.isInterstitialPageReady("main")));
        AdsAgent.showInterstitialPage("main", 0);
        idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(events.toString(), dialog.isShowing());
        AdsAgent.hideInterstitial(host);
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(events.toString(), 1, count("closed interstitial fbnative"));
    }

    /** a second activity's bottom banner takes the network's one banner view from the first's, with no exception. */
    @Test
    public void secondActivityBannerTakesTheBannerView() throws Exception {
        startOne("banner", "admob");
        assertTrue(Backend.waitFor(() -> AdsAgent.isFallbackReady(null)));
        AdsAgent.showBannerBottom(host);
        assertTrue(Backend.waitFor(() -> find(host.getWindow().getDecorView(), com.prirara.lib.ads.view.AdView.class).getChildCount() == 1));
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        AdsAgent.showBannerBottom(second);
        assertTrue(Backend.waitFor(() -> find(second.getWindow().getDecorView(), com.prirara.lib.ads.view.AdView.class).getChildCount() == 1));
    }

    /** a banner in a 300x100 host container is scaled from its own size to fit, not mirrored. */
    @Test
    public void bannerInContainerIsScaledToFit() throws Exception {
        start("", "");
        FrameLayout box = new FrameLayout(host);
        host.setContentView(box, new ViewGroup.LayoutParams(300, 100));
        assertTrue(Backend.waitFor(() -> AdsAgent.isFallbackReady(null)));
        AdsAgent.showNativeIn(box, 2, "main");
        com.prirara.lib.ads.view.AdView banner = Backend.waitFor(() -> {
            com.prirara.lib.ads.view.AdView view = find(box, com.prirara.lib.ads.view.AdView.class);
            return view != null && view.getChildCount() == 1 ? view : null;
        });
        idle();
        assertEquals(Math.min(300f / banner.getWidth(), 100f / banner.getHeight()), banner.getScaleX(), 1e-4);
        assertEquals(banner.getScaleX(), banner.getScaleY(), 0);
        assertEquals(150, banner.getLeft() + banner.getTranslationX() + banner.getWidth() / 2f, 1); // centred in the box
        assertEquals(50, banner.getTop() + banner.getTranslationY() + banner.getHeight() / 2f, 1);
    }

    /** Facebook reports its impression after show() returns, so the host hears the interstitial with its page. */
    @Test
    public void facebookShowReachesHostWithPage() throws Exception {
        start(",\"ad_gap\":\"default:0\"", "");
        showUntil("show interstitial facebook");
        assertEquals(events.toString(), "facebook main", shown);
    }
}

package com.prirara.lib.nads;

import android.app.Activity;
import android.os.Looper;

import com.prirara.lib.Backend;
import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NadsAgentTest {
    @Rule
    public Backend backend = new Backend();
    private final List<String> events = new ArrayList<>();
    private Activity host;

    private AdBase shown;
    private static final String APP_CFG = "{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\",\"priority\":1}],\"ad_gap\":\"default:1\"}}";

    @Before
    public void setUp() throws Exception {
        // The host's app id and key are the v5 config URL's key and secret (the stand-in encodes with the key).
        PluginConfig.appName = "nkey";
        PluginConfig.appKey = PluginConfig.appSecret = null;
        AdsAgent.setAppId("nkey");
        AdsAgent.setAppKey("nsecret");
        // The stack is process-wide: each test's initAds fetches its own config again, with no show state left over.
        com.prirara.lib.nads.config.AdConfig2.lastUpdateTime = 0;
        com.prirara.lib.nads.config.AdConfig2.getInstance().adLoadedTimes.clear();
        com.prirara.lib.nads.config.AdConfig2.getInstance().placementsByType.clear();
        for (int i = 0; i < AdManager.getInstance().adaptersByType.size(); i++) AdManager.getInstance().adaptersByType.valueAt(i).clear();
        AdManager.getInstance().showingAdapters.clear();
        for (String type : AdManager.canBid.keySet()) AdManager.canBid.put(type, false);
        com.prirara.lib.nads.config.AdConfig2.getInstance().adTypeCounts.clear();
        com.prirara.lib.nads.config.AdConfig2.getInstance().adTypeLimits.clear();
        com.facebook.bidding.FBAdBidRequest.endpoint = "http://" + PluginConfig.apiDomain + "/bid";
        backend.put("bids.json", "{\"default\":1.0}");
        AppInitializer.prefs.putString("last_app_cfg", APP_CFG);
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{"
                + "\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]},"
                + "\"video\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_video\"}]},"
                + "\"banner\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_banner\"}]}}}");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // What GdprManager.create(activity, ...) records at the host's start.
        com.prirara.lib.plugin.GdprManager.currentActivity = host;
        AdsAgent.setAdListener(new AdListener2() {
            @Override public void onAdLoadSucceeded(AdBase ad) { events.add("loaded " + ad.type + " " + ad.name); }
            @Override public void onAdShow(AdBase ad) { events.add("show " + ad.type + " " + ad.name); shown = ad; }
            @Override public void onAdClosed(AdBase ad) { events.add("closed " + ad.type + " " + ad.name); }
            @Override public void onRewarded(AdBase ad) { events.add("rewarded " + ad.type + " " + ad.name); }
        });
    }

    @After
    public void tearDown() {
        PluginConfig.cacheVersion = 0;
        PluginConfig.updateTime = 0;
        PluginConfig.appName = "";
        PluginConfig.appKey = PluginConfig.appSecret = null;
        com.facebook.bidding.FBAdBidRequest.endpoint = null;
    }

    /** initAds fetches and decodes the config, caches the interstitial, markAdDisplayed shows it. */
    @Test
    public void initCachesAndShowsInterstitial() throws Exception {
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        Backend.waitFor(() -> AdsAgent.isAdShowing("main"));
        assertTrue(AppInitializer.prefs.getString("LAST_AD_CONFIG_DATA").contains("fb_inter"));
        assertTrue(events.toString(), events.contains("loaded interstitial facebook"));
        AdsAgent.markAdDisplayed("main");
        Backend.waitFor(() -> events.contains("show interstitial facebook"));
        assertEquals(events.toString(), 1, count("show interstitial facebook"));
    }

    /** preloadAd shows the ready video and the host gets one reward and one close. */
    @Test
    public void videoRewardsOnce() throws Exception {
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdLoaded("main")));
        assertEquals(0, AdsAgent.getAdPriority("main"));
        AdsAgent.preloadAd("main");
        Backend.waitFor(() -> events.contains("closed video facebook"));
        assertEquals(events.toString(), 1, count("rewarded video facebook"));
        assertEquals(events.toString(), 1, count("closed video facebook"));
    }

    /** A video_task weight of "0:1" gives the own videos every draw, so a ready network video is not offered. */
    @Test
    public void ownVideosOnlyNeverPreferTheNetworkVideo() throws Exception {
        AppInitializer.prefs.putString("last_app_cfg", APP_CFG.replaceFirst("}}$", ",\"video_task\":[{\"weight\":\"0:1\"}]}}"));
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdLoaded("main")));
        assertEquals(-1, AdsAgent.getAdPriority("main"));
    }

    /** onLayoutChanged shows the banner at the gravity in the activity's overlay, onStart hides it. */
    @Test
    public void bannerAtGravity() throws Exception {
        // cache_version 1 in the app config selects this stack's banner path (view/RefreshRunnable).
        backend.put("app_config.json", "{\"cfg\":" + APP_CFG.replaceFirst("}$", ",\"cache_version\":1}") + "}");
        com.prirara.lib.plugin.ConfigManager.getInstance().requestUpdate();
        assertTrue(Backend.waitFor(() -> PluginConfig.cacheVersion == 1));
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isSdkReady("main")));
        AdsAgent.onLayoutChanged(host, android.view.Gravity.TOP);
        Backend.waitFor(() -> events.contains("show banner facebook"));
        android.view.View banner = com.prirara.lib.nads.gift.AdLoadController.getInstance().view;
        assertEquals(android.view.Gravity.TOP, ((android.widget.FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertTrue(((android.view.ViewGroup) banner).getChildCount() > 0);
        AdsAgent.onStart(host);
        Backend.waitFor(() -> banner.getVisibility() == android.view.View.INVISIBLE);
        assertEquals(android.view.View.INVISIBLE, banner.getVisibility());
    }

    /** A bid per type; the bid (price 1) loses to a loaded placement scored 5 and beats one scored 0.5. */
    @Test
    public void fbiddingBidsPerTypeWinAndLoss() throws Exception {
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{"
                + "\"interstitial\":{\"adnet\":[{\"name\":\"fbidding\",\"score\":1,\"placement_id\":\"fbapp_inter\"},"
                + "{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]},"
                + "\"video\":{\"adnet\":[{\"name\":\"fbidding\",\"score\":1,\"placement_id\":\"fbapp_video\"},"
                + "{\"name\":\"facebook\",\"score\":0.5,\"placement_id\":\"fb_video\"}]},"
                + "\"native\":{\"adnet\":[{\"name\":\"fbidding\",\"score\":1,\"placement_id\":\"fbapp_native\"}]},"
                + "\"banner\":{\"adnet\":[{\"name\":\"fbidding\",\"score\":1,\"placement_id\":\"fbapp_banner\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        for (String format : new String[]{"INTERSTITIAL", "REWARDED_VIDEO", "NATIVE", "BANNER_HEIGHT_50"}) {
            assertTrue(format, Backend.waitFor(() -> posted("/bid", format) == 1));
        }
        assertTrue(Backend.waitFor(() -> posted("loss", "fbapp_inter") == 1 && events.contains("loaded video fbidding")));
        AdsAgent.preloadAd("main");
        assertTrue(Backend.waitFor(() -> posted("win", "fbapp_video") == 1));
        assertEquals(events.toString(), 1, count("show video fbidding"));
        assertEquals(0, posted("win", "fbapp_inter") + posted("loss", "fbapp_video"));
    }

    /** A native bid that waits on a higher placement still loading (its spot id is empty, so it never answers) is auctioned again by the 30 s retry once that load timed out. */
    @Test
    public void nativeRetryReauctionsNative() throws Exception {
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{\"native\":{\"adnet\":["
                + "{\"name\":\"fbidding\",\"score\":1,\"placement_id\":\"fbapp_native\"},"
                + "{\"name\":\"inmobi\",\"score\":5,\"placement_id\":\"app1_\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdManager.canBid.get("native")));
        assertEquals(events.toString(), 0, count("loaded native fbidding"));
        // The 30 s pass on the wall clock the load timeout reads, as on the looper's clock the retry runs on.
        for (com.prirara.lib.nads.model.AdItem item : com.prirara.lib.nads.config.AdConfig2.getInstance().placementsByType.get("native".hashCode())) {
            AdManager.getInstance().getCachedAdapter(item).adBase.adStartLoadTime -= 30000;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(events.toString(), Backend.waitFor(() -> events.contains("loaded native fbidding")));
    }

    /** With a delay config and no "before" weight, the before call shows nothing and the after call shows once the delay has passed. */
    @Test
    public void interstitialShownAfterDelay() throws Exception {
        backend.put("ad_config.json", "{\"adctrl\":{\"delay_ctrl\":{\"values\":[{\"posweight\":\"default:0|1\",\"delaytime\":\"default:500\"}]}},"
                + "\"adopt\":{\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdShowing("main")));
        AdsAgent.showInterstitial(true, 1, 0, "main", 0);
        AdsAgent.showInterstitial(true, 2, 0, "main", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(events.toString(), 0, count("show interstitial facebook"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(events.toString(), 1, count("show interstitial facebook"));
    }

    /** A gift weight "video:0,interstitial:1" offers and shows the interstitial. */
    @Test
    public void giftShowsWeightedInterstitial() throws Exception {
        backend.put("ad_config.json", "{\"adctrl\":{\"gift_ctrl\":[{\"value\":\"video:0,interstitial:1\"}]},\"adopt\":{"
                + "\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]},"
                + "\"video\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_video\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.checkInterstitialCache("main") && AdsAgent.isAdLoaded("main")));
        AdsAgent.showInterstitialAd("main");
        Backend.waitFor(() -> events.contains("closed interstitial facebook"));
        assertEquals(events.toString(), 1, count("show interstitial facebook"));
        assertEquals(events.toString(), 0, count("show video facebook"));
    }

    /** The overlay native shows in the activity and closes on dismissAd; the container native fills the host's view. */
    @Test
    public void nativeOverlayAndContainer() throws Exception {
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{\"native\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_native\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdCapped("main")));
        AdsAgent.showBanner(host, -1, -1, -1, -1, "main");
        assertTrue(Backend.waitFor(() -> events.contains("show native facebook")));
        AdsAgent.dismissAd();
        Backend.waitFor(() -> events.contains("closed native facebook"));
        assertEquals(events.toString(), 1, count("closed native facebook"));
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdCapped("main")));
        android.widget.FrameLayout container = new android.widget.FrameLayout(host);
        host.setContentView(container);
        shadowOf(Looper.getMainLooper()).idle();
        AdsAgent.showNativeAd(container, 1, "main");
        assertTrue(Backend.waitFor(() -> count("show native facebook") == 2));
        assertEquals(1, container.getChildCount());
    }

    /** A banner in the host's 300x100 box is scaled to fit from its own 320x50, not mirrored. */
    @Test
    public void containerBannerIsScaledToFit() throws Exception {
        PluginConfig.cacheVersion = 1;
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isSdkReady("main")));
        android.widget.FrameLayout box = new android.widget.FrameLayout(host);
        host.setContentView(box, new android.view.ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        AdsAgent.showNativeAd(box, 2, "main");
        assertTrue(Backend.waitFor(() -> events.contains("show banner facebook")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.9375f, ((android.view.ViewGroup) box.getChildAt(0)).getChildAt(0).getScaleX(), 0.001f);
    }

    /** pauseAds clears the ready flags and caches every type again. */
    @Test
    public void pauseAdsRecaches() throws Exception {
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> events.contains("loaded interstitial facebook")));
        AdsAgent.pauseAds();
        assertTrue(events.toString(), Backend.waitFor(() -> count("loaded interstitial facebook") == 2));
    }

    /** Priority outranks score: the placement with priority 2 and score 1 is shown before the one with score 9. */
    @Test
    public void priorityBeforeScore() throws Exception {
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{\"interstitial\":{\"adnet\":["
                + "{\"name\":\"facebook\",\"score\":9,\"placement_id\":\"fb_a\"},"
                + "{\"name\":\"fbnative\",\"score\":1,\"placement_id\":\"fb_b\",\"priority\":[{\"value\":2}]}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        Backend.waitFor(() -> count("loaded interstitial facebook") + count("loaded interstitial fbnative") == 2);
        AdsAgent.markAdDisplayed("main");
        Backend.waitFor(() -> shown != null);
        assertEquals(events.toString(), "fb_b", shown.adId);
    }

    /** Placements at their daily impression cap or with a negative score are passed over. */
    @Test
    public void cappedAndInvalidPlacementsSkipped() throws Exception {
        String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
        AppInitializer.prefs.putInt("interstitial_facebook_fb_cap_" + today, 3);
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{\"interstitial\":{\"adnet\":["
                + "{\"name\":\"facebook\",\"score\":9,\"placement_id\":\"fb_cap\",\"max_impressions\":[{\"value\":3}]},"
                + "{\"name\":\"facebook\",\"score\":-1,\"placement_id\":\"fb_neg\",\"priority\":[{\"value\":5}]},"
                + "{\"name\":\"fbnative\",\"score\":1,\"placement_id\":\"fb_free\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdShowing("main")));
        AdsAgent.markAdDisplayed("main");
        Backend.waitFor(() -> shown != null);
        assertEquals(events.toString(), "fb_free", shown.adId);
    }

    /** Inside ad_gap a show the frequency rule intercepts is blocked; after the gap the same rule lets it pass. */
    @Test
    public void interstitialGapAndFrequency() throws Exception {
        AppInitializer.prefs.putString("last_app_cfg", APP_CFG.replace("default:1", "default:2"));
        backend.put("ad_config.json", "{\"adctrl\":{\"frequency\":[{\"value\":\"start:1,len:3\"}]},"
                + "\"adopt\":{\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdShowing("main")));
        AdsAgent.markAdDisplayed("main");
        assertTrue(Backend.waitFor(() -> events.contains("closed interstitial facebook") && AdsAgent.isAdShowing("main")));
        Thread.sleep(50); // isIntervalActive counts a show in the same millisecond as outside the gap
        AdsAgent.markAdDisplayed("main");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(events.toString(), 1, count("show interstitial facebook"));
        Thread.sleep(2100);
        AdsAgent.markAdDisplayed("main");
        assertTrue(events.toString(), Backend.waitFor(() -> count("show interstitial facebook") == 2));
    }

    /** Without a close_mutex rule the banner is hidden while an interstitial shows and comes back after; close_mutex "banner:interstitial" keeps it. */
    @Test
    public void interstitialHidesBannerUntilClosed() throws Exception {
        assertEquals(android.view.View.INVISIBLE, bannerAtInterstitialClose("{}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, com.prirara.lib.nads.gift.AdLoadController.getInstance().view.getVisibility());
    }

    @Test
    public void closeMutexKeepsBanner() throws Exception {
        assertEquals(android.view.View.VISIBLE, bannerAtInterstitialClose("{\"close_mutex\":[{\"value\":\"banner:interstitial\"}]}"));
    }

    private int bannerAtInterstitialClose(String adctrl) throws Exception {
        PluginConfig.cacheVersion = 1;
        backend.put("ad_config.json", "{\"adctrl\":" + adctrl + ",\"adopt\":{"
                + "\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]},"
                + "\"banner\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_banner\"}]}}}");
        List<Integer> atClose = new ArrayList<>();
        AdsAgent.setAdListener(new AdListener2() {
            @Override public void onAdShow(AdBase ad) { events.add("show " + ad.type + " " + ad.name); }
            @Override public void onAdClosed(AdBase ad) { atClose.add(com.prirara.lib.nads.gift.AdLoadController.getInstance().view.getVisibility()); }
        });
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isSdkReady("main") && AdsAgent.isAdShowing("main")));
        AdsAgent.onLayoutChanged(host, android.view.Gravity.BOTTOM);
        Backend.waitFor(() -> events.contains("show banner facebook"));
        AdsAgent.markAdDisplayed("main");
        Backend.waitFor(() -> !atClose.isEmpty());
        return atClose.get(0);
    }

    /** An empty config is not stored and starts no ads; the next refresh on resume fetches it and caches. */
    @Test
    public void emptyConfigWaitsForNextRefresh() throws Exception {
        backend.put("ad_config.json", "");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        long end = System.currentTimeMillis() + 1000;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertTrue(events.isEmpty());
        assertEquals("", AppInitializer.prefs.getString("LAST_AD_CONFIG_DATA"));
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]}}}");
        AdsAgent.onResume(host);
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdShowing("main")));
    }

    private int posted(String part, String other) {
        int n = 0;
        for (String line : backend.server.received()) if (line.contains(part) && line.contains(other)) n++;
        return n;
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) if (e.equals(event)) n++;
        return n;
    }
}

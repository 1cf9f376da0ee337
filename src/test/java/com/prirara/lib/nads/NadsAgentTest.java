package com.prirara.lib.nads;

import android.app.Activity;

import com.prirara.lib.Backend;
import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NadsAgentTest {
    @Rule
    public Backend backend = new Backend();
    private final List<String> events = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        PluginConfig.appKey = PluginConfig.appName = "nkey";
        PluginConfig.appSecret = "nsecret";
        PluginConfig.cacheVersion = 1;
        // The stack is process-wide: each test's initAds fetches its own config again.
        com.prirara.lib.nads.config.AdConfig2.lastUpdateTime = 0;
        AppInitializer.prefs.putString("last_app_cfg", "{\"adtype_ctrl\":{\"ad_weight\":[{\"adtype\":\"default\",\"weight\":\"100:0\",\"priority\":1}],\"ad_gap\":\"default:1\"}}");
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{"
                + "\"interstitial\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_inter\"}]},"
                + "\"video\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_video\"}]},"
                + "\"banner\":{\"adnet\":[{\"name\":\"facebook\",\"score\":5,\"placement_id\":\"fb_banner\"}]}}}");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // What GdprManager.create(activity, ...) records at the host's start.
        com.prirara.lib.plugin.GdprManager.currentActivity = host;
        AdsAgent.setAdListener(new AdListener2() {
            @Override public void onAdLoadSucceeded(AdBase ad) { events.add("loaded " + ad.type + " " + ad.name); }
            @Override public void onAdShow(AdBase ad) { events.add("show " + ad.type + " " + ad.name); }
            @Override public void onAdClosed(AdBase ad) { events.add("closed " + ad.type + " " + ad.name); }
            @Override public void onRewarded(AdBase ad) { events.add("rewarded " + ad.type + " " + ad.name); }
        });
    }

    /** Job 15 and 16: initAds fetches and decodes the config, caches the interstitial, markAdDisplayed shows it. */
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

    /** Job 18: preloadAd shows the ready video and the host gets one reward and one close. */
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

    /** Job 20: onLayoutChanged shows the banner at the gravity in the activity's overlay, onStart hides it. */
    @Test
    public void bannerAtGravity() throws Exception {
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

    /** Job 21: an fbidding interstitial gets a bid, wins the auction, shows and sends the win notice. */
    @Test
    public void fbiddingAuctionShowsAndNotifiesWin() throws Exception {
        com.facebook.bidding.FBAdBidRequest.endpoint = "http://" + PluginConfig.apiDomain + "/bid";
        backend.put("ad_config.json", "{\"adctrl\":{},\"adopt\":{\"interstitial\":{\"adnet\":["
                + "{\"name\":\"fbidding\",\"score\":1,\"placement_id\":\"fbapp_fbplace\"}]}}}");
        AdsAgent.initAds(host);
        AdsAgent.onCreate(host);
        Backend.waitFor(() -> backend.server.received().toString().contains("/bid"));
        assertTrue(Backend.waitFor(() -> AdsAgent.isAdShowing("main")));
        AdsAgent.markAdDisplayed("main");
        Backend.waitFor(() -> backend.server.received().toString().contains("win"));
        assertEquals(events.toString(), 1, count("show interstitial fbidding"));
        assertTrue(backend.server.received().toString(), backend.server.received().toString().contains("\"win\""));
    }

    private int count(String event) {
        int n = 0;
        for (String e : events) if (e.equals(event)) n++;
        return n;
    }
}

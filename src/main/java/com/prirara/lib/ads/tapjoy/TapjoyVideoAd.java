/*
 * Adapts Tapjoy rewarded video to the VideoAdapter contract as a single shared instance. loadAd
 * splits the adId into an app key and a placement name. It then either connects the SDK, whose
 * connect callback later calls loadVideo, or calls loadVideo directly when already connected.
 * loadVideo creates the placement once, attaching placement and video callbacks that report events
 * and change the loading and shown flags, and then requests content. isAdReady and showAd depend
 * on the shown flag, which is set when content is ready.
 */
package com.prirara.lib.ads.tapjoy;

import android.text.TextUtils;

import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyVideoAd extends VideoAdapter {

    private static TapjoyVideoAd instance = new TapjoyVideoAd();

    String placementName = "";
    String appKey = "";
    private TJPlacement placement;

    private TapjoyVideoAd() {
    }

    public static TapjoyVideoAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        // A new load is skipped while one is in progress for ad data that is already set.
        if (loading && adData != null)
            return;
        super.loadAd(data);

        if (!checkAdId()) {
            if (Logger.isDebug())
                Logger.logInfo("TapjoyVideo loadAd checkId error --");
            return;
        }

        // adId has the form "appKey||placementName"
        if (!TextUtils.isEmpty(adData.adId)) {
            String[] sp = adData.adId.split("\\|\\|");
            // Example: "K||P" gives appKey K and placementName P, and an adId without the
            // separator leaves the previous values in place.
            if (sp.length >= 2) {
                appKey = sp[0];
                placementName = sp[1];
            }
        } else{
            if (Logger.isDebug())
                Logger.logInfo("TapjoyVideo adData.adId is empty --");
        }

        if (!Tapjoy.isConnected()) {
            // initSdk connects asynchronously, and loading continues in
            // TapjoyConnectCallback.onConnectSuccess.
            initSdk();
            adListener.onAdInit(adData, adData.adId);
        } else {
            loadVideo();
        }

    }

    public void initSdk() {
        if (Logger.isDebug())
            Logger.logInfo("TapjoyVideo initAd --");
        // Both parts must be set, so initSdk connects only after loadAd has parsed a full adId.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(placementName)) {
            if (Logger.isDebug())
                Logger.logInfo("TapjoyVideo tapjoyAppKey or placementName is empty --");
            return;
        }

        Tapjoy.setActivity(GdprManager.currentActivity);
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        if (Logger.isDebug())
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        else
            connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

        Tapjoy.connect(GdprManager.currentActivity, appKey, connectFlags, new TapjoyConnectCallback(this));

    }

    final void loadVideo() {

        // The placement and its callbacks are built once and reused for every later content
        // request.
        if (placement == null) {
            try {
                if (Logger.isDebug())
                    Logger.logInfo("TapjoyVideo loadVideo - Tapjoy.getPlacement --");
                placement = Tapjoy.getPlacement(placementName, new TapjoyPlacementCallback(this));
            } catch (Exception e) {
                adListener.onAdError(adData, "TapjoyVideo create videoPlacement error!", e);
            }
            placement.setVideoListener(createVideoListener());
        }
        adListener.onAdStartLoad(adData);

        try {
            placement.requestContent();
        } catch (Exception e) {
            adListener.onAdError(adData, "TapjoyVideo load ad Error!", e);
        }
    }

    private TJPlacementVideoListener createVideoListener() {
        return new TapjoyVideoCallback(this);
    }


    @Override
    public void showAd(String page) {
        Logger.logInfo("TapjoyVideo showVideo");
        adData.page = page;
        try {
            if (this.isAdReady()) {
                placement.showContent();
            }
        } catch (Exception e) {
            adListener.onAdError(adData, "show Video error!", e);
        }
    }

    @Override
    public boolean isAdReady() {
        // Ready only when the placement exists, the SDK is connected and onContentReady has set
        // shown.
        if (placement != null && Tapjoy.isConnected())
            return shown;
        return false;
    }

    @Override
    public String getPlacementName() {
        return "tapjoy";
    }

}

/*
 * Rewarded video adapter over the Vungle SDK, with one instance for the process, built the same
 * way as VungleInterstitial. loadAd stores the data and may start init, prepareLoad takes the
 * placement id and requests a load, and showAd plays the ad when Vungle can. Load and play results
 * go to the video listeners, where a successful view is reported as a reward.
 */
package com.prirara.lib.ads.vungle;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;
import com.vungle.warren.AdConfig;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public final class VungleVideo extends VideoAdapter {
    private static VungleVideo instance = new VungleVideo();
    public String placementId = "";

    private final LoadAdCallback loadCallback;
    protected final PlayAdCallback playCallback;

    private VungleVideo() {
        loadCallback = new VungleVideoLoadListener(this);
        playCallback = new VungleVideoPlayListener(this);
    }

    public static VungleVideo getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData ad) {
        if (ad != null) {
            // A null ad keeps the earlier data for prepareLoad.
            adData = ad;
        }

        if (!Vungle.isInitialized()) {
            VungleSdk.getInstance().initVungle();
            return;
        }
        // While a load is in flight, calls that carry new ad data return; a null ad still reloads.
        if (loading && ad != null) {
            return;
        }

        super.loadAd(ad);
        prepareLoad(0);

    }

    public void prepareLoad(int io) {

        // io 1 comes from the init listener and first reruns the base load with the saved data.
        if (io == 1) {
            super.loadAd(adData);
        }

        // the placement id follows the first "_" of the ad id
        if (adData != null && !TextUtils.isEmpty(adData.adId)) {
            // Example: adId "x_abc_d" yields "abc_d"; with no "_", or with one at index 0, the
            // previous placementId stays.
            int idx = adData.adId.indexOf("_");
            if (idx > 0) {
                placementId = adData.adId.substring(idx + 1);
            }
        }
        // No placement: loading is cleared and no request is made.
        if (TextUtils.isEmpty(placementId)) {
            loading = false;
            return;
        }

        if (Logger.isDebug()) {
            Logger.logDetail("VungleVideo", "onAdStartLoad", "vungle", "video", null, "load ad, id = " + placementId);
        }
        Vungle.loadAd(placementId, loadCallback);
    }

    @Override
    public boolean isAdReady() {
        return Vungle.canPlayAd(placementId);
    }

    @Override
    public void showAd(String page) {
        // Unlike the interstitial, this method does not write the page into adData.
        if (isAdReady()) {
            final AdConfig adConfig = new AdConfig();
            // Playback auto-rotates, and the back button is not enabled at once.
            adConfig.setAutoRotate(true);
            adConfig.setBackButtonImmediatelyEnabled(false);
            Vungle.playAd(placementId, adConfig, playCallback);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        super.onActivityStarted(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    public void markInitialized() {
        // Set on init success; the load listener's success clears it.
        loading = true;
    }

    @Override
    public String getPlacementName() {
        return "nvungle";
    }
}

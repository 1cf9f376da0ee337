/*
 * Loads and shows fullscreen ads through the Inneractive SDK. loadAd starts the SDK if needed and
 * takes the spot id from the text after the single underscore in the ad id. It wires the spot to
 * the request listener, the shared events listener and a video listener only when the spot is
 * first built, and sends a new request on every call. Request results set the shown flag that
 * isAdReady reports. showAd clears that flag and hands the current activity to the spot's selected
 * fullscreen controller.
 */
package com.prirara.lib.ads.inneractive;

import android.app.Activity;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;

/**
 * Interstitial adapter. A single shared instance creates one ad spot on the first load and reuses
 * it until the activity is destroyed. That spot has a fullscreen unit controller and a video
 * content controller.
 */
public class InneractiveInterstitialAd extends InterstitialAdapter {
    private static InneractiveInterstitialAd instance = new InneractiveInterstitialAd();

    public static InneractiveInterstitialAd getInstance() {
        return instance;
    }

    private InneractiveAdSpot spot;
    /**
     * Created along with the adapter and given to every unit controller built here, so the same
     * listener outlives each rebuilt spot.
     */
    private InneractiveFullscreenAdEventsListener eventsListener = new InneractiveInterstitialEventsListener(this);

    private InneractiveInterstitialAd() {
    }

    @Override
    public void loadAd(AdData data) {
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.initSdk();
        }
        // A new load that carries data is dropped while one is running; a call with null data is
        // not blocked here.
        if (loading && data != null) {
            return;
        }
        super.loadAd(data);
        if (!checkAdId()) {
            return;
        }

        String spotId = "";
        // Same spot-id rule as the other adapters: "ia_12345" gives "12345", while no underscore
        // or more than one leaves it empty and the method returns with no callback.
        String[] adIds = adData.adId.split("_");
        if (adIds.length == 2) {//spotid
            spotId = adIds[1];
        }
        if (TextUtils.isEmpty(spotId)) {
            return;
        }

        try {
            // Controllers and listeners are wired only when the spot is built, so repeated loads
            // reuse them; after onActivityDestroyed the next load rebuilds them all.
            if (spot == null) {
                spot = InneractiveAdSpotManager.get().createSpot();
                InneractiveFullscreenUnitController unitController = new InneractiveFullscreenUnitController();
                InneractiveFullscreenVideoContentController videoController = new InneractiveFullscreenVideoContentController();
                videoController.setEventsListener(createVideoListener());
                unitController.addContentController(videoController);
                unitController.setEventsListener(eventsListener);
                spot.addUnitController(unitController);
                spot.setRequestListener(new InneractiveInterstitialRequestListener(this));
            }
            InneractiveAdRequest request = new InneractiveAdRequest(spotId);
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveInterstitial", "loadAd", getPlacementName(), "interstitial", null, "adId：" + spotId);
            }
            spot.requestAd(request);
        } catch (Exception e) {
            // Clearing loading here means a later loadAd with data is not dropped by the
            // in-progress check.
            loading = false;
            adListener.onAdError(adData, "initAd error!", e);
        }
    }

    private VideoContentListener createVideoListener() {
        VideoContentListener videoContentListener = new InneractiveInterstitialVideoListener(this);
        return videoContentListener;
    }

    @Override
    public void showAd(String page) {
        // Readiness here is the SDK's own spot.isReady; the shown flag is not checked.
        if (spot != null && spot.isReady()) {
            // Cleared before showing, so isAdReady reports false until another request succeeds.
            shown = false;
            // The cast holds because the only unit controller added to this spot is a fullscreen
            // one.
            InneractiveFullscreenUnitController fullscreenUnitController = (InneractiveFullscreenUnitController) spot.getSelectedUnitController();
            fullscreenUnitController.show(GdprManager.currentActivity);
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveInterstitial", "showInterstitial", getPlacementName(), "interstitial", null, "show failed!");
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (spot != null) {
            spot.destroy();
            spot = null;
            shown = false;
        }
        super.onActivityDestroyed(activity);
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "inneractive";
    }

}

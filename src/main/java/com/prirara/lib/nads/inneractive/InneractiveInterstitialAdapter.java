/*
 * Loads and shows an Inneractive fullscreen interstitial. Each onLoaded call initializes the SDK
 * if needed, parses the spot id from adBase.adId, and builds a new spot with a fullscreen unit
 * controller, a video content controller and a request listener.
 * InneractiveInterstitialRequestListener sets isShowing when the ad arrives. setPage shows the ad
 * through the latest unit controller, and the events listener destroys the spot on dismissal.
 */
package com.prirara.lib.nads.inneractive;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.AppInitializer;

public class InneractiveInterstitialAdapter extends InterstitialAdapter {

    private InneractiveFullscreenUnitController unitController;
    /**
     * Created once in the constructor and attached to each new unit controller.
     */
    private InneractiveFullscreenAdEventsListener eventsListener;
    /**
     * Replaced on every load; the events listener destroys whichever spot is current when the ad
     * is dismissed.
     */
    InneractiveAdSpot spot;

    public InneractiveInterstitialAdapter() {
        eventsListener = new InneractiveInterstitialEventsListener(this);
    }

    @Override
    public void onLoaded() {
        pendingPage = adBase.adId;

        if (!InneractiveSdk.initialized) InneractiveSdk.init();

        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveInterstitial", "loadAd", getType(), "interstitial", null, "adId：" + pendingPage);
        }
        String id = "";
        // As in the banner adapter, exactly two underscore-separated parts are needed; "app_77"
        // gives "77", and anything else ends the load without a config callback.
        String[] items = pendingPage.split("_");
        if (items.length == 2) {
            id = items[1];
        }

        if (TextUtils.isEmpty(id)) {
            return ;
        }
        try {
            spot = InneractiveAdSpotManager.get().createSpot();
            unitController = new InneractiveFullscreenUnitController();
            InneractiveFullscreenVideoContentController contentController = new InneractiveFullscreenVideoContentController();
            contentController.setEventsListener(createVideoContentListener());
            unitController.addContentController(contentController);
            unitController.setEventsListener(eventsListener);
            spot.addUnitController(unitController);
            spot.setRequestListener(new InneractiveInterstitialRequestListener(this));
            InneractiveAdRequest request = new InneractiveAdRequest(id);
            spot.requestAd(request);
        } catch (Exception e) {
            // Exceptions while building the spot are only logged; no config callback and no flag
            // change follow.
            Logger.logError("loadAd error", e);
        }

    }

    private VideoContentListener createVideoContentListener() {
        return new InneractiveVideoContentListener(this);
    }

    @Override
    public void setPage(String page) {
        // The page argument is ignored; the ad is shown with the application context whenever a
        // unit controller exists, without checking isShowing.
        if (unitController != null) {
            unitController.show(AppInitializer.application);
        }
    }


    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public String getType() {
        return "inneractive";
    }


}

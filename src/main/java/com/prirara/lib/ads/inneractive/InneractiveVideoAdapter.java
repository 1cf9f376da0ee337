/*
 * Singleton adapter that loads and shows fullscreen video ads through the Inneractive SDK. loadAd
 * initializes the SDK if needed, extracts the spot id from the configured ad id, builds one ad
 * spot wired to the three listener objects on first use, and then requests an ad. Those listeners
 * update the shared shown and loading flags and call the ad listener. showAd displays a ready spot
 * on the current activity, and onActivityDestroyed tears the spot down so the next load rebuilds
 * it.
 */
package com.prirara.lib.ads.inneractive;

import android.app.Activity;
import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;

public class InneractiveVideoAdapter extends VideoAdapter {

    private static InneractiveVideoAdapter instance = new InneractiveVideoAdapter();

    public static InneractiveVideoAdapter getInstance() {
        return instance;
    }

    private InneractiveVideoAdapter() {
    }

    /**
     * Each listener holds this adapter and reads its adData and adListener only when a callback
     * fires, so it sees whatever the latest loadAd stored.
     */
    private VideoContentListener contentListener = new InneractiveContentListener(this);

    private InneractiveFullscreenAdEventsListener eventsListener = new InneractiveEventsListener(this);

    private InneractiveAdSpot.RequestListener requestListener = new InneractiveRequestListener(this);
    private InneractiveAdSpot spot;
    private InneractiveFullscreenUnitController unitController;

    @Override
    public void loadAd(AdData adData) {
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.initSdk();
        }
        // While a load is in flight, calls with non-null ad data return early; a call with null ad
        // data skips this guard.
        if (loading && adData != null) {
            return;
        }
        super.loadAd(adData);
        if (!checkAdId()) {
            return;
        }
        // The configured id has the form "<prefix>_<spotId>"
        String adId = "";
        // Example: "ia_12345" splits into ["ia", "12345"] and yields 12345. An id with no
        // underscore, or with more than one, gives a length other than 2, which leaves adId empty
        // and stops the load.
        String[] ids = this.adData.adId.split("_");
        if (ids.length == 2) {
            adId = ids[1];
        }
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // The spot and its controllers are built once and reused for later requests until
        // onActivityDestroyed sets spot back to null.
        if (spot == null) {
            spot = InneractiveAdSpotManager.get().createSpot();
            unitController = new InneractiveFullscreenUnitController();
            spot.addUnitController(unitController);

            final InneractiveAdViewVideoContentController contentController = new InneractiveAdViewVideoContentController();
            contentController.setEventsListener(contentListener);
            unitController.addContentController(contentController);

            unitController.setEventsListener(eventsListener);

            spot.setRequestListener(requestListener);
        }
        final InneractiveAdRequest request = new InneractiveAdRequest(adId);

        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveVideo", "loadAd", "inneractive", "video", null, "adId：" + adId);
        }

        spot.requestAd(request);
    }

    @Override
    public void showAd(String page) {

        if (spot != null && spot.isReady()) {
            if (unitController != null) {
                unitController.show(GdprManager.currentActivity);
            }
        }
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (spot != null) {
            spot.destroy();
            spot = null;
            shown = false;
            unitController = null;
        }
        super.onActivityDestroyed(activity);
    }

    @Override
    public String getPlacementName() {
        return "inneractive";
    }
}

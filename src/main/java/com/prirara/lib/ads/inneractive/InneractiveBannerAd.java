/*
 * Shows banner ads through the Inneractive SDK with one shared adapter instance. loadAd starts the
 * SDK if needed and takes a spot id from the ad id. On the first load, or the first load after the
 * activity is destroyed, it also builds a centered container sized from the app's banner style,
 * plus a view unit controller and a spot wired to the banner request and event listeners; later
 * loads reuse that spot. The request listener sets the shown flag that isAdReady reports, and
 * getView binds the unit controller to the container. onActivityDestroyed releases the spot and
 * view state so the next load rebuilds them.
 */
package com.prirara.lib.ads.inneractive;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;

public class InneractiveBannerAd extends BannerAdapter {

    /**
     * Created eagerly with a private constructor, so getInstance always returns this one object,
     * which is also what the request listener reports as loaded.
     */
    private static InneractiveBannerAd instance = new InneractiveBannerAd();

    public static InneractiveBannerAd getInstance() {
        return instance;
    }

    private LinearLayout container;
    /**
     * Package-private so the request listener can check whether the spot that answered is still
     * the current one.
     */
    InneractiveAdSpot spot;
    private InneractiveAdViewUnitController unitController;

    private InneractiveBannerAd() {
    }

    @Override
    public void loadAd(AdData data) {
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.initSdk();
        }
        // A call that carries data while a load is running is dropped; a call with null data is
        // not blocked by this check.
        if (loading && data != null) {
            return;
        }
        super.loadAd(data);
        if (!checkAdId()) {
            return;
        }

        String spotId = "";
        // Only an ad id with exactly one underscore yields a spot id: "ia_12345" gives "12345",
        // while "12345" or "ia_1_2" leave it empty and the load stops below.
        String[] adIds = adData.adId.split("_");
        if (adIds.length == 2) {//spotid
            spotId = adIds[1];
        }
        if (TextUtils.isEmpty(spotId)) {
            if (Logger.isDebug()) {
                Logger.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "innerActive spotid is null");
            }
            return;
        }

        InneractiveAdRequest request = new InneractiveAdRequest(spotId);
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "innerActive Banner init spotId: " + spotId);
        }

        // The spot and container are built once and reused by later loads; if there is no current
        // activity and no spot yet, nothing is built and the request is skipped below.
        if (spot == null && GdprManager.currentActivity != null) {
            container = new LinearLayout(GdprManager.currentActivity);
            container.setGravity(Gravity.CENTER);
            container.setBackgroundResource(android.R.color.transparent);

            //适配屏幕
            if (AppConfig.getInstance().bannerStyle == 0) {
                // Style 0 uses a fixed 320x50 dp box, e.g. 640x100 px at density 2.0.
                LayoutParams params = new LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density));
                container.setLayoutParams(params);
            } else {
                // Other styles fill the width, with a height of 90 dp for the 728 size unit and 50
                // dp for any other size.
                if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (90 * AdSize.density));
                    container.setLayoutParams(params);
                } else {
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * AdSize.density));
                    container.setLayoutParams(params);
                }
            }

            // Both listeners are attached here, before any requestAd call reaches this spot, so no
            // result can arrive unhandled.
            unitController = new InneractiveAdViewUnitController();
            unitController.setEventsListener(createEventsListener());
            spot = InneractiveAdSpotManager.get().createSpot();
            spot.addUnitController(unitController);
            spot.setRequestListener(createRequestListener());
        }

        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "inneractive Banner loadAd start");
        }
        try {
            if (spot != null) {
                spot.requestAd(request);
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("InnerActiveBanner", "loadAd", adData.name, "banner", adData.page, "inneractive Banner loadAd error params empty");
                }
                return;
            }
            // The start callback fires only after the request was handed to the SDK; an exception
            // from the request is reported as an error instead.
            adListener.onAdStartLoad(adData);
        } catch (Exception e) {
            adListener.onAdError(adData, "destroy error!", e);
        }
    }

    private InneractiveAdSpot.RequestListener createRequestListener() {
        InneractiveAdSpot.RequestListener requestListener = new InneractiveBannerRequestListener(this);
        return requestListener;
    }

    private InneractiveAdViewEventsListener createEventsListener() {
        InneractiveAdViewEventsListener adViewEventsListener = new InneractiveBannerEventsListener(this);
        return adViewEventsListener;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Destroying and nulling the spot, controller and container makes the next loadAd rebuild
        // them for the new activity; clearing shown turns isAdReady false.
        if (spot != null) {
            spot.destroy();
            spot = null;
            shown = false;
            unitController = null;
            container = null;
        }
        super.onActivityDestroyed(activity);
    }

    @Override
    public boolean isAdReady() {
        // True from a successful request on the current spot until a failed request or
        // onActivityDestroyed resets it.
        return shown;
    }

    @Override
    public View getView() {
        // Binds the ad to the container each time the view is requested; this relies on loadAd
        // having built both the controller and the container.
        unitController.bindView(container);
        return container;
    }

    @Override
    public String getPlacementName() {
        return "inneractive";
    }
}

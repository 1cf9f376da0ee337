/*
 * Loads native-style ads through the Inneractive SDK and places them into the adapter's ad
 * container. Each loadAd builds a fresh view unit controller with a video content controller and a
 * new spot wired to the shared request and events listeners. It then inflates the layout that will
 * hold the ad and sends the request. The request listener sets the shown flag that isAdReady
 * reports. showAd binds the controller into the inner layout, adds the inflated view to the
 * container and reports the show itself, because this adapter's impression callback does nothing.
 */
package com.prirara.lib.ads.inneractive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

public class InneractiveNativeAd extends NativeAdapter {
    private static InneractiveNativeAd instance = new InneractiveNativeAd();

    public static InneractiveNativeAd getInstance() {
        return instance;
    }

    private ViewGroup container;
    private LinearLayout adLayout;
    /**
     * Both listeners are created once with the singleton and reused for every spot that loadAd
     * builds.
     */
    private InneractiveAdSpot.RequestListener requestListener = new InneractiveNativeRequestListener(this);
    private InneractiveAdViewEventsListener eventsListener = new InneractiveNativeEventsListener(this);
    private InneractiveAdSpot spot;
    private InneractiveAdViewUnitController unitController;

    private InneractiveNativeAd() {
    }

    @Override
    public void loadAd(AdData data) {
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdkInitializer.initSdk();
        }
        if (loading && data != null) {
            return;
        }
        super.loadAd(data);
        if (!checkAdId()) {
            return;
        }

        String spotId = "";
        String[] adIds = adData.adId.split("_");
        if (adIds.length == 2) {//spotid
            spotId = adIds[1];
        }
        if (TextUtils.isEmpty(spotId)) {
            return;
        }

        // Unlike the banner and interstitial adapters, this one builds a new controller and spot
        // on every load and replaces the previous references.
        unitController = new InneractiveAdViewUnitController();
        unitController.setEventsListener(eventsListener);
        InneractiveAdViewVideoContentController videoContentController = new InneractiveAdViewVideoContentController();
        videoContentController.setEventsListener(new InneractiveNativeVideoListener(this));
        unitController.addContentController(videoContentController);

        spot = InneractiveAdSpotManager.get().createSpot();
        spot.addUnitController(unitController);
        spot.setRequestListener(requestListener);

        // The application context is used, so inflating does not need a current activity; if there
        // is no inflater the method returns after the spot is built but before any request is
        // sent.
        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        container = (ViewGroup) inflater.inflate(R.layout.magic_native_ia, null);
        container.setBackgroundResource(android.R.color.transparent);
        // The ad is bound to this inner layout, while the whole inflated view is what showAd adds
        // to the page.
        adLayout = (LinearLayout) container.findViewById(R.id.magic_inneractive_ad_layout);
        adLayout.setGravity(Gravity.CENTER);

        InneractiveAdRequest request = new InneractiveAdRequest(spotId);
        if (Logger.isDebug()) {
            Logger.logDetail("InnerActiveNative", "loadAd", "inneractive", "native", null, "adId：" + spotId);
        }
        spot.requestAd(request);
    }

    @Override
    public void showAd(String page) {
        // adLayout is assigned only after spot in loadAd, so a non-null adLayout means spot is
        // set; nothing happens if the ad container is missing or the SDK reports the spot is not
        // ready.
        if (adContainer != null && adLayout != null) {
            if (spot.isReady()) {
                adData.page = page;
                // Existing views are removed so the container holds only this ad.
                adContainer.removeAllViews();
                unitController.bindView(adLayout);
                adContainer.addView(container);
                // shown is cleared before the show callback, so isAdReady already returns false
                // when listeners react.
                shown = false;
                adListener.onAdShow(adData);
            }
        }
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field keeps its value after destroy; the next loadAd replaces it with a new spot.
        if (spot != null) {
            spot.destroy();
        }
        super.onActivityDestroyed(activity);
    }

    @Override
    public String getPlacementName() {
        return "inneractive";
    }
}

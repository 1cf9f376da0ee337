/*
 * Loads and shows a fullscreen video ad through the Inneractive SDK. onLoaded initialises the SDK
 * if needed and takes the request id from adBase.adId. It then wires a new ad spot to a fullscreen
 * unit controller and a video content controller, and attaches three listener objects bound to
 * this instance. The request listener sets isShowing when a request succeeds, and isReady reports
 * that flag. setPage shows the ad once the spot is ready. The events listener clears the flag and
 * destroys the spot when the ad is dismissed.
 */
package com.prirara.lib.nads.inneractive;

import android.text.TextUtils;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.AppInitializer;

public class FullscreenAd extends VideoAdapter {

    /**
     * Package-visible so FullscreenEventsListener can destroy it on dismissal; each onLoaded call
     * that passes the id check replaces it.
     */
    InneractiveAdSpot adSpot;

    private VideoContentListener videoListener=new FullscreenVideoListener(this);

    private InneractiveFullscreenUnitController fullscreenController;

    private InneractiveFullscreenAdEventsListener eventsListener=new FullscreenEventsListener(this);

    private InneractiveAdSpot.RequestListener requestListener=new FullscreenRequestListener(this);

    @Override
    public void onLoaded() {
        pendingPage = adBase.adId;
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdk.init();
        }
        // the id used for the request is the part after the underscore
        String appId = "";
        // For example "x_123" gives "123". An id with no underscore or with several splits into a
        // length other than 2 and leaves appId empty. The method then returns before any spot
        // exists, so no listener fires.
        String[] split = pendingPage.split("_");
        if (split.length == 2) {
            appId = split[1];
        }
        if (TextUtils.isEmpty(appId)) return;

        adSpot = InneractiveAdSpotManager.get().createSpot();
        fullscreenController = new InneractiveFullscreenUnitController();
        adSpot.addUnitController(fullscreenController);
        InneractiveAdViewVideoContentController videoContentController = new InneractiveAdViewVideoContentController();
        videoContentController.setEventsListener(videoListener);
        fullscreenController.addContentController(videoContentController);
        fullscreenController.setEventsListener(eventsListener);
        adSpot.setRequestListener(requestListener);
        InneractiveAdRequest request = new InneractiveAdRequest(appId);
        if (Logger.isDebug())
            Logger.logDetail("InnerActiveVideo", "loadAd", "inneractive", "video", null, "adId：" + appId);
        adSpot.requestAd(request);
    }

    @Override
    public void setPage(String page) {
        // The page argument is not used; the ad is shown with the application object as its
        // context.
        if(adSpot!=null&&adSpot.isReady()&&fullscreenController!=null) {
            fullscreenController.show(AppInitializer.application);
        }
    }

    @Override
    public boolean isReady() {
        // isShowing is true only between a successful request and a dismissal or failure, so it
        // acts as the loaded flag here.
        return isShowing;
    }

    @Override
    public String getType() {
        return "inneractive";
    }


}

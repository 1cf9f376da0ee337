/*
 * Loads an Inneractive ad and places it inside the host adLayout from NativeAdapter. onLoaded
 * initialises the SDK if needed, builds an ad spot with an ad-view unit controller and a video
 * content controller, inflates a container and sends the request. NativeRequestListener sets
 * isShowing on success. setPage binds the controller to the inner layout, swaps the container into
 * adLayout, reports the show itself and clears isShowing.
 */
package com.prirara.lib.nads.inneractive;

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
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;

public class InneractiveNativeAd extends NativeAdapter {
    /**
     * Inner layout of adContainer that the unit controller renders into. It is set only after
     * onLoaded passes the id and inflater checks, so when it is non-null, adSpot is set too.
     */
    private LinearLayout adLayout2;
    private InneractiveAdViewUnitController unitController;
    private InneractiveAdSpot adSpot;
    private ViewGroup adContainer;
    private InneractiveAdSpot.RequestListener requestListener=new NativeRequestListener(this);
    private InneractiveAdViewEventsListener eventsListener=new NativeEventsListener(this);

    @Override
    public void onLoaded() {
        pendingPage = adBase.adId;
        if (!InneractiveAdManager.wasInitialized()) {
            InneractiveSdk.init();
        }
        // the id used for the request is the part after the underscore
        String appId="";
        String[] split = pendingPage.split("_");
        // Same id rule as FullscreenAd: "x_123" yields "123", and anything that does not split
        // into exactly two parts returns with no request.
        if (split.length == 2)
            appId=split[1];
        if(TextUtils.isEmpty(appId))return;
        adSpot = InneractiveAdSpotManager.get().createSpot();
        unitController = new InneractiveAdViewUnitController();

        unitController.setEventsListener(eventsListener);

        InneractiveAdViewVideoContentController videoContentController=new InneractiveAdViewVideoContentController();

        videoContentController.setEventsListener(new NativeVideoListener(this));

        unitController.addContentController(videoContentController);

        adSpot.addUnitController(unitController);
        adSpot.setRequestListener(requestListener);
        LayoutInflater inflater= (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reached after the spot is built but before the request, so a missing inflater leaves a
        // spot that is never requested.
        if(inflater==null)return;
        adContainer = (ViewGroup)inflater.inflate(R.layout.magic_native_ia,null);
        adContainer.setBackgroundResource(android.R.color.transparent);
        adLayout2 = (LinearLayout)adContainer.findViewById(R.id.magic_inneractive_ad_layout);
        adLayout2.setGravity(Gravity.CENTER);
        InneractiveAdRequest request = new InneractiveAdRequest(appId);
        if(Logger.isDebug())Logger.logDetail("InnerActiveNative","loadAd","inneractive","native",null,"adId："+appId);
        adSpot.requestAd(request);
    }

    @Override
    public void setPage(String page) {
        if(adLayout==null|| adLayout2==null)return;
        // adSpot cannot be null here because adLayout2 is only assigned after adSpot. If the spot
        // is not ready, nothing changes.
        if(adSpot.isReady()){
            adBase.page=page;
            // Clears earlier content, including this container from a previous show, before adding
            // it again.
            adLayout.removeAllViews();
            unitController.bindView(adLayout2);
            adLayout.addView(adContainer);
            // The impression is reported here rather than in NativeEventsListener.onAdImpression.
            // Clearing isShowing keeps isReady false until another load succeeds.
            isShowing=false;
            config.onAdShow(adBase);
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

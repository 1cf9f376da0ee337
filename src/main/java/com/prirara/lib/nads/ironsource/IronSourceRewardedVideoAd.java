/*
 * Rewarded video adapter over the IronSource demand-only rewarded API. Unlike the interstitial
 * adapter, it issues no load request. onLoaded starts the SDK if needed and reports success at
 * once when the instance is already available. Otherwise success waits for the availability
 * callback in IronSourceRewardedVideoListener. canShow and setPage get the instance id from
 * adBase.adId, falling back to "0", and setPage shows the video.
 */
package com.prirara.lib.nads.ironsource;

import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;

public class IronSourceRewardedVideoAd extends VideoAdapter {
    @Override
    public void onLoaded() {
        try {
            if(!IronSourceManager.isInitialized){
                IronSourceManager.initSdk();
            }
            // Start is reported before the availability check, so a start always precedes a
            // success reported from here.
            config.onAdStartLoad(adBase);
            // If the instance is not yet available, isLoading stays set until the listener
            // receives an availability change for it.
            if (canShow(adBase.adId)) {
                config.onAdLoadSucceeded(adBase);
                isLoading = false;
            }
        } catch (Exception e) {
            isLoading = false;
            Logger.logError("IronSource video loadAd error", e);
        }
    }

    @Override
    public boolean canShow(String page) {
        try {
            boolean isReady;
            String instanceId = IronSourceManager.getInstanceId(adBase.adId);
            if (!TextUtils.isEmpty(instanceId)) {
                isReady = IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId);
                // When available, adopt the AdBase registered under the "video" key for this
                // instance, the same lookup the listener uses; a null lookup keeps the current
                // one.
                if (isReady) {
                    AdBase data = IronSourceManager.getAdData("video", instanceId);
                    if (null != data) {
                        adBase = data;
                    }
                }
            } else {
                // Fallback instance "0" is checked without swapping adBase.
                isReady = IronSource.isISDemandOnlyRewardedVideoAvailable("0");
                if(Logger.isDebug()){
                    Logger.logInfo("Ironsrc video isReady: instanceId is null, will use default instanceId 0");
                }
            }
            return isReady;
        } catch (Exception e) {
            Logger.logError("Ironsrc video ready error", e);
        }
        return false;
    }

    /**
     * Records the page on adBase, then shows the resolved instance; the opened, reward, close and
     * failure events arrive through the listener.
     */
    @Override
    public void setPage(String page) {
        try {
            adBase.page = page;
            String instanceId = IronSourceManager.getInstanceId(adBase.adId);
            if(Logger.isDebug()){
                Logger.logInfo("NGAds_Ironsrc_video_show_instanceId: "+ instanceId);
            }
            if (!TextUtils.isEmpty(instanceId)) {
                IronSource.showISDemandOnlyRewardedVideo(instanceId);
            } else {
                IronSource.showISDemandOnlyRewardedVideo("0");
                if(Logger.isDebug()){
                    Logger.logInfo("NGAds_Ironsrc_video_show: instanceId is null, will use default instanceId 0");
                }
            }
        } catch (Exception e) {
            Logger.logError("Ironsrc video show error", e);
        }
    }

    /**
     * Always false; availability is checked through canShow instead.
     */
    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "ironsrc";
    }
}

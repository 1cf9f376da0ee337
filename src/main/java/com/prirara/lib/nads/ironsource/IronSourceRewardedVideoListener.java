/*
 * Receives IronSource demand-only rewarded video events and passes them to the adapter that owns
 * the placement. Each callback logs its name and maps the SDK instance id to an AdBase with
 * IronSourceManager.getAdData("video", id). It then fetches the adapter for that AdBase from
 * AdManager's cache and calls the matching config event. With no cached adapter, the event is
 * dropped. Availability changes serve as load results, because IronSourceRewardedVideoAd issues no
 * load request of its own.
 */
package com.prirara.lib.nads.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.VideoAdapter;

final class IronSourceRewardedVideoListener implements ISDemandOnlyRewardedVideoListener {

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        Logger.logInfo("InronSrc-onRewardedVideoAdOpened");
        AdBase data = IronSourceManager.getAdData("video", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // For rewarded video the opened event is reported as onAdShow, whereas the
            // interstitial listener reports its opened event as onShowStart.
            cachedAdapter.config.onAdShow(data);
        }
    }
    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        Logger.logInfo("InronSrc-onRewardedVideoAdClosed");
        AdBase data = IronSourceManager.getAdData("video", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            cachedAdapter.config.onAdClosed(data);
        }
    }
    @Override
    public void onRewardedVideoAvailabilityChanged(String instanceId, boolean canShow) {
        Logger.logInfo("InronSrc-onRewardedVideoAvailabilityChanged");
        AdBase data = IronSourceManager.getAdData("video",instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // Any availability change ends loading, but only a change to available reports
            // success. With canShow false, the adapter is left idle with no error reported.
            cachedAdapter.isLoading = false;
            if(canShow){
                cachedAdapter.config.onAdLoadSucceeded(data);
            }
        }
    }
    @Override
    public void onRewardedVideoAdRewarded(String instanceId, Placement placement) {
        Logger.logInfo("InronSrc-onRewardedVideoAdRewarded");
        AdBase data = IronSourceManager.getAdData("video", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // The adapter is cast to VideoAdapter to read autoShow; when autoShow is false the
            // reward is not passed to config.
            if (!((VideoAdapter) cachedAdapter).autoShow) {
                return;
            }
            cachedAdapter.config.onRewarded(data);
        }
    }
    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        Logger.logInfo("InronSrc-onRewardedVideoAdShowFailed");
        AdBase data = IronSourceManager.getAdData("video", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // A show failure clears isLoading and reports the error as "code_message", e.g. code 7
            // and message "x" give "7_x"; a null error gets a fixed text.
            cachedAdapter.isLoading = false;
            if(error!=null){
                cachedAdapter.config.onAdError(data, error.getErrorCode() + "_" + error.getErrorMessage(), null);
            }else{
                cachedAdapter.config.onAdError(data, "show ad error!", null);
            }
        }
    }
    @Override
    public void onRewardedVideoAdClicked(String instanceId, Placement placement) {
        Logger.logInfo("InronSrc-onRewardedVideoAdClicked");
        AdBase data = IronSourceManager.getAdData("video", instanceId);
        AdAdapter cachedAdapter = AdManager.getInstance().getCachedAdapter(data);
        if (cachedAdapter != null) {
            // Clicks are forwarded with no change to isLoading.
            cachedAdapter.config.onAdClicked(data);
        }
    }
}

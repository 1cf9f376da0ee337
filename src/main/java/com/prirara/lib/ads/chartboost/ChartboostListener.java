/*
 * Chartboost delegate that turns SDK callbacks into the library's ad events and keeps the two
 * adapters' ready flags in step with the SDK cache. Interstitial callbacks go to
 * ChartboostHelper.dispatchEvent with position "interstitial" and rewarded-video callbacks with
 * "video", so each reaches the listener held by that adapter singleton. Cache success sets an
 * adapter's flag true, while load failure, dismiss and, for interstitials, display set it false.
 * The should* hooks only log and keep the SDK's default answer.
 */
package com.prirara.lib.ads.chartboost;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.prirara.lib.common.Logger;

final class ChartboostListener extends ChartboostDelegate {

    @Override
    public boolean shouldRequestInterstitial(String location) {
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial shouldRequestInterstitial");
        }
        return super.shouldRequestInterstitial(location);
    }

    @Override
    public boolean shouldDisplayInterstitial(String location) {
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial shouldDisplayInterstitial");
        }
        return super.shouldDisplayInterstitial(location);
    }

    @Override
    public void didCacheInterstitial(String location) {
        // The SDK's own handling runs first, then the listener is told of the load before the
        // ready flag is set; the video path sets the flag first.
        super.didCacheInterstitial(location);
        ChartboostHelper.dispatchEvent("interstitial", "onAdLoadSucceeded", null);
        ChartboostInterstitial.getInstance().setReady(true);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial didCacheInterstitial");
        }
    }

    @Override
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        super.didFailToLoadInterstitial(location, error);
        // errorName gives the error's enum name, or an empty string when error is null.
        String loadError =  ChartboostHelper.errorName(error);
        // A load failure is reported twice, first as onAdError carrying the error name, then as
        // onAdNoFound; clearing the flag afterwards makes the next isAdReady request a fresh
        // cache.
        ChartboostHelper.dispatchEvent("interstitial", "onAdError", loadError);
        ChartboostHelper.dispatchEvent("interstitial", "onAdNoFound", loadError);
        ChartboostInterstitial.getInstance().setReady(false);
        Logger.logErrorMessage("ChartBoostSdk interstitial didFailToLoadInterstitial,error:" + loadError);
    }

    @Override
    public void willDisplayInterstitial(String location) {
        super.willDisplayInterstitial(location);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial willDisplayInterstitial");
        }
    }

    @Override
    public void didDismissInterstitial(String location) {
        super.didDismissInterstitial(location);
        // Dismiss only clears the flag; the close event to the listener comes from
        // didCloseInterstitial.
        ChartboostInterstitial.getInstance().setReady(false);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial didDismissInterstitial");
        }
    }

    @Override
    public void didCloseInterstitial(String location) {
        super.didCloseInterstitial(location);
        ChartboostHelper.dispatchEvent("interstitial", "onAdClosed", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial didCloseInterstitial");
        }
    }

    @Override
    public void didClickInterstitial(String location) {
        super.didClickInterstitial(location);
        ChartboostHelper.dispatchEvent("interstitial", "onAdClicked", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial didClickInterstitial");
        }
    }

    @Override
    public void didDisplayInterstitial(String location) {
        super.didDisplayInterstitial(location);
        // Interstitial display is reported as onAdShow, while video display is reported as
        // onAdView.
        ChartboostHelper.dispatchEvent("interstitial", "onAdShow", null);
        // 展示后重置就绪状态，下次检查时重新加载
        ChartboostInterstitial.getInstance().setReady(false);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk interstitial didDisplayInterstitial");
        }
    }

    @Override
    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
        // Click-recording failures are only logged; no event reaches the adapter listeners.
        super.didFailToRecordClick(uri, error);
        String clickError = ChartboostHelper.errorName(error);
        Logger.logErrorMessage("ChartBoostSdk didFailToRecordClick,error:" + clickError);
    }

    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video shouldDisplayRewardedVideo");
        }
        return super.shouldDisplayRewardedVideo(location);
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        super.didCacheRewardedVideo(location);
        // Unlike the interstitial path, the flag is set before onAdLoadSucceeded is dispatched, so
        // a listener checking readiness during that event finds the video ready.
        ChartboostVideo.getInstance().setReady(true);
        ChartboostHelper.dispatchEvent("video", "onAdLoadSucceeded", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video didCacheRewardedVideo");
        }
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        super.didFailToLoadRewardedVideo(location, error);
        String loadError = ChartboostHelper.errorName(error);
        // Same double report as the interstitial failure: onAdError with the error name, then
        // onAdNoFound.
        ChartboostHelper.dispatchEvent("video", "onAdError", loadError);
        ChartboostHelper.dispatchEvent("video", "onAdNoFound", loadError);
        ChartboostVideo.getInstance().setReady(false);
        Logger.logErrorMessage("ChartBoostSdk video didFailToLoadRewardedVideo,error:" + loadError);
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        super.didDismissRewardedVideo(location);
        // Dismiss only clears the flag; the close event comes from didCloseRewardedVideo.
        ChartboostVideo.getInstance().setReady(false);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video didDismissRewardedVideo");
        }
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        super.didCloseRewardedVideo(location);
        ChartboostHelper.dispatchEvent("video", "onAdClosed", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video didCloseRewardedVideo");
        }
    }

    @Override
    public void didClickRewardedVideo(String location) {
        super.didClickRewardedVideo(location);
        ChartboostHelper.dispatchEvent("video", "onAdClicked", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video didClickRewardedVideo");
        }
    }
    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        super.didCompleteRewardedVideo(location, reward);
        // Completion sends onAdViewEnd before onRewarded; the reward amount from the SDK is only
        // logged, not passed on.
        ChartboostHelper.dispatchEvent("video", "onAdViewEnd", null);
        ChartboostHelper.dispatchEvent("video", "onRewarded", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video didCompleteRewardedVideo,rewards:" + reward);
        }
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        super.didDisplayRewardedVideo(location);
        // The video flag is not touched here, since ChartboostVideo.showAd clears it when it
        // starts a show.
        ChartboostHelper.dispatchEvent("video", "onAdView", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video didDisplayRewardedVideo");
        }
    }

    @Override
    public void willDisplayVideo(String location) {
        super.willDisplayVideo(location);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk video willDisplayVideo");
        }
    }

    @Override
    public void didInitialize() {
        super.didInitialize();
        // Marks the SDK as started and sends onAdInit through the video adapter's listener only;
        // the interstitial listener gets no init event.
        ChartboostHelper.initialized = true;
        ChartboostHelper.dispatchEvent("video", "onAdInit", null);
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk init");
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Only logs before the standard finalize runs.
        if (Logger.isDebug()) {
            Logger.logInfo("ChartBoostSdk finalize");
        }
        super.finalize();
    }
}

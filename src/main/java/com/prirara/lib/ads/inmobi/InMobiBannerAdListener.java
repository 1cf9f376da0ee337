/*
 * Feeds InMobi banner callbacks back into InMobiBannerAd. Success marks the banner shown and
 * reports it. Failure clears shown, turns the request status into text with
 * InMobiAdSdk.describeStatus, and reports no-fill and then the error. Display, dismiss,
 * interaction and leaving the app all clear loading2. Leaving the app counts as the click and
 * polls isAdReady to request the next banner.
 */
package com.prirara.lib.ads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.prirara.lib.common.Logger;

import java.util.Map;

class InMobiBannerAdListener implements InMobiBanner.BannerAdListener{
    final InMobiBannerAd target;
    InMobiBannerAdListener(InMobiBannerAd target){
        this.target=target;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi banner onAdLoadSucceeded");
        target.shown = true;
        target.loading2 = false;

        target.adListener.onAdLoadSucceeded(target.adData);
    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // With both flags cleared, the next isAdReady call retries the load.
        target.shown = false;
        target.loading2 = false;

        // The same status text is sent to adListener and written to the error log.
        String tip = InMobiAdSdk.describeStatus(inMobiAdRequestStatus);
        target.adListener.onAdNoFound(target.adData);
        target.adListener.onAdError(target.adData, tip, null);

        Logger.logErrorMessage("InMoBi banner onAdLoadFailed,error:" + tip);
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi banner onAdDisplayed");
        target.loading2 = false;
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        target.loading2 = false;
        if(Logger.isDebug()) Logger.logInfo("InMoBi banner onAdDismissed");
    }

    @Override
    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi banner onAdInteraction");
        // An interaction only clears loading2; clicks are reported from onUserLeftApplication.
        target.loading2 = false;
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi banner onUserLeftApplication");
        // This is where a click is reported.
        target.adListener.onAdClicked(target.adData);
        // loading2 is cleared before the isAdReady call that follows, so that call can start a
        // load once getView has cleared shown.
        target.loading2 = false;
        // starts loading the next banner
        target.isAdReady();
    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi banner onAdRewardActionCompleted");
    }
}

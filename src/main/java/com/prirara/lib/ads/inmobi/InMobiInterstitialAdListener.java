/*
 * Turns InMobi interstitial callbacks into InMobiInterstitialAd flag changes and adListener
 * reports. Success sets shown. Failure clears it and reports no-fill and a status text from
 * InMobiAdSdk.describeStatus. Display reports the show, a completed reward action reports a
 * reward, and leaving the app reports a click. Dismissal starts the next load before reporting the
 * close. The display-failure, will-display and interaction callbacks only log.
 */
package com.prirara.lib.ads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.prirara.lib.common.Logger;

import java.util.Map;

class InMobiInterstitialAdListener implements InMobiInterstitial.InterstitialAdListener2{
    final InMobiInterstitialAd target;
    InMobiInterstitialAdListener(InMobiInterstitialAd target){
        this.target=target;
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        String tip = InMobiAdSdk.describeStatus(inMobiAdRequestStatus);
        // Clearing both flags lets the next isAdReady call reload the same interstitial object.
        target.shown = false;
        target.loading3 = false;

        target.adListener.onAdNoFound(target.adData);
        target.adListener.onAdError(target.adData, "InMoBi interstitial,error:"+tip, null);

        Logger.logErrorMessage("InMoBi interstitial onAdLoadFailed,error:" + tip);
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdReceived");
        // After this, shown is still false and loading3 is clear. An isAdReady call before
        // onAdLoadSucceeded therefore issues another load on the same object.
        target.loading3 = false;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdLoadSucceeded");
        target.shown = true;
        target.loading3 = false;

        target.adListener.onAdLoadSucceeded(target.adData);
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdRewardActionCompleted");
        // The reward is reported as soon as the SDK says the reward action completed, without any
        // check of its own.
        target.adListener.onRewarded(target.adData);
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdDisplayFailed");
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdWillDisplay");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdDisplayed");
        // The show is reported here, not from showAd.
        target.adListener.onAdShow(target.adData);
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdInteraction");
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onAdDismissed");
        // loading3 is cleared before isAdReady. showAd already cleared shown, so the call reaches
        // the load branch if the SDK is initialized.
        target.loading3 = false;
        // starts loading the next interstitial
        target.isAdReady();
        // The close is reported after the next load has been requested.
        target.adListener.onAdClosed(target.adData);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        if(Logger.isDebug()) Logger.logInfo("InMoBi interstitial onUserLeftApplication");
        // Leaving the app is the only callback here that reports a click.
        target.adListener.onAdClicked(target.adData);
    }
}

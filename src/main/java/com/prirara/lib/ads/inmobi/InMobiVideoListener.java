/*
 * Relays InMobiInterstitial callbacks to InMobiVideoAd: it updates the owner's shown and loading4
 * flags and forwards events to owner.adListener with owner.adData. A successful load sets shown,
 * which showAd needs. A failure or dismissal clears loading4, so the owner can load again, and
 * dismissal also triggers the next load.
 */
package com.prirara.lib.ads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.prirara.lib.common.Logger;

import java.util.Map;

class InMobiVideoListener implements InMobiInterstitial.InterstitialAdListener2 {

    final InMobiVideoAd owner;

    InMobiVideoListener(InMobiVideoAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // Both flags are cleared, so the next isAdReady call retries using the same interstitial.
        // onAdNoFound is reported before onAdError.
        owner.shown = false;
        owner.loading4 = false;
        String error = InMobiAdSdk.describeStatus(inMobiAdRequestStatus);
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData, "InMoBi video,error:" + error, null);
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdLoadFailed,error:" + error);
        }
    }

    @Override
    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        owner.loading4 = false;
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdReceived");
        }
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdLoadSucceeded");
        }
        // shown makes owner.isAdReady return true and allows owner.showAd to play.
        owner.shown = true;
        owner.loading4 = false;
        owner.adListener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdRewardActionCompleted");
        }
        // The reward is reported as a view end followed by onRewarded, in that order.
        owner.adListener.onAdViewEnd(owner.adData);
        owner.adListener.onRewarded(owner.adData);
    }

    @Override
    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdDisplayFailed");
        }
    }

    @Override
    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdWillDisplay");
        }
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdDisplayed");
        }
        // onAdView is reported when the ad has appeared, not when the display was requested.
        owner.adListener.onAdView(owner.adData);
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdInteraction");
        }
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onAdDismissed");
        }
        // loading4 is cleared first so that isAdReady is not blocked and starts loading the next
        // ad before onAdClosed reaches the app.
        owner.loading4 = false;
        owner.isAdReady();
        owner.adListener.onAdClosed(owner.adData);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi video onUserLeftApplication");
        }
        // The user leaving the app is reported to the listener as a click.
        owner.loading4 = false;
        owner.adListener.onAdClicked(owner.adData);
    }
}

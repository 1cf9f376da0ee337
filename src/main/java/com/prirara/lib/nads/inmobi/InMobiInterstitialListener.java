/*
 * Maps InMobi interstitial callbacks onto the adapter's isShowing and isLoading flags and its
 * config. A successful load marks the ad ready. A failed load, a failed display, a dismissal or
 * leaving the app clears both flags. Load results, clicks, displays and dismissals are reported to
 * config, and the other callbacks only log in debug builds.
 */
package com.prirara.lib.nads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.prirara.lib.common.Logger;

import java.util.Map;

class InMobiInterstitialListener extends InterstitialAdEventListener {

    final InMobiInterstitialAdapter owner;

    InMobiInterstitialListener(InMobiInterstitialAdapter  ai) {
        owner=ai;
    }

    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onAdLoadSucceeded");
        }
        // isShowing is what allows the adapter's setPage to show the interstitial.
        owner.isShowing = true;
        owner.isLoading = false;
        owner.config.notifyLoaded(owner.adBase);
    }

    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        // The description is used only in the log line; config gets no reason.
        final String error = InmobiInitializer.getStatusDescription(inMobiAdRequestStatus);

        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.notifyLoadFailed(owner.adBase);
        Logger.logErrorMessage("InMoBiAdInterstitial onAdLoadFailed,error:" + error);
    }

    public void onAdReceived(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onAdReceived");
        }
    }

    public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        owner.config.notifyClicked(owner.adBase);
    }

    public void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onAdWillDisplay");
        }
    }

    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onAdDisplayed");
        }

        // The flags are untouched here because setPage already cleared isShowing before calling
        // show.
        owner.config.notifyShown(owner.adBase);
    }

    public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial,error:  on Ad  Show Failed!");
        }
        // A failed display resets both flags but sends no config notification, so config hears of
        // neither a show nor a dismissal for this attempt.
        owner.isLoading = false;
        owner.isShowing = false;
    }

    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onAdDismissed");
        }
        owner.isLoading = false;
        owner.isShowing = false;
        // Of the callbacks here, this is the one that calls notifyDismissed.
        owner.config.notifyDismissed(owner.adBase);
    }

    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onUserLeftApplication");
        }
        // Leaving the app resets the flags without telling config.
        owner.isLoading = false;
        owner.isShowing = false;
    }

    public void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onRewardsUnlocked");
        }
    }

    public void onRequestPayloadCreated(byte payload[]) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onRequestPayloadCreated");
        }
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBiAdInterstitial onRequestPayloadCreationFailed");
        }
    }

}

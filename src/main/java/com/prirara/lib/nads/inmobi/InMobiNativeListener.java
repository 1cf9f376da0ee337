/*
 * Maps InMobi native callbacks onto the adapter's isShowing and isLoading flags and its config. A
 * successful load sets isShowing, which the adapter's setPage checks before rendering. A failed
 * load, full-screen display or dismissal, leaving the app, or an impression clears both flags.
 * Load success and failure, impressions and clicks are reported to config; the other callbacks
 * only log in debug builds.
 */
package com.prirara.lib.nads.inmobi;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.prirara.lib.common.Logger;

class InMobiNativeListener extends NativeAdEventListener {
    final InMobiNativeAdapter owner;

    InMobiNativeListener(InMobiNativeAdapter  ai) {
        owner=ai;
    }

    public void onAdLoadSucceeded(InMobiNative  inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdLoadSucceeded");
        }
        // Setting isShowing makes isReady true and allows the next setPage to render this ad.
        owner.isShowing = true;
        owner.isLoading = false;
        owner.config.notifyLoaded(owner.adBase);

    }

    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        owner.isShowing = false;
        owner.isLoading = false;
        // The description is computed on every failure but only logged in debug builds; config
        // gets no reason.
        final String error = InmobiInitializer.getStatusDescription(inMobiAdRequestStatus);
        if (Logger.isDebug()) {
            Logger.logErrorMessage( "InMoBiAdNative onAdLoadFailed,error:" + error );
        }
        owner.config.notifyLoadFailed(owner.adBase);
    }

    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdFullScreenDismissed");
        }
        owner.isShowing = false;
        owner.isLoading = false;
    }

    public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdFullScreenWillDisplay");
        }
    }

    public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdFullScreenDisplayed");
        }
        // Full-screen display clears the flags without a config notification.
        owner.isShowing = false;
        owner.isLoading = false;
    }

    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onUserWillLeaveApplication");
        }
        owner.isShowing = false;
        owner.isLoading = false;
    }

    public void onAdImpressed(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdImpressed");
        }
        // The impression both reports the ad as shown and clears isShowing, so a later setPage
        // will not render the same ad again.
        owner.isShowing = false;
        owner.isLoading = false;
        owner.config.notifyShown(owner.adBase);
    }

    public void onAdClicked(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdClicked");
        }
        // Clicks reach here after the adapter's onClick calls reportAdClickAndOpenLandingPage.
        owner.config.notifyClicked(owner.adBase);
    }

    public void onAdStatusChanged(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onAdStatusChanged");
        }
    }

    public void onRequestPayloadCreated(byte payload[]) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onRequestPayloadCreated");
        }
    }

    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
        if (Logger.isDebug()) {
            Logger.logInfo( "InMoBiAdNative onRequestPayloadCreationFailed");
        }

    }

}

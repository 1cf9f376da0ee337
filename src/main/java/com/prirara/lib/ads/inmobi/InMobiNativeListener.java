/*
 * Relays InMobiNative callbacks to the owning InMobiNativeAd. It writes the owner's shown and
 * loadingAd fields and forwards events to owner.adListener along with owner.adData. Load success,
 * load failure, user leaving the app and clicks change the owner's state or notify its listener;
 * the other callbacks only log in debug mode.
 */
package com.prirara.lib.ads.inmobi;

import android.support.annotation.NonNull;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.prirara.lib.common.Logger;

class InMobiNativeListener implements InMobiNative.NativeAdListener {

    /**
     * The adapter whose flags this listener changes; the singleton passes itself when it creates
     * each request.
     */
    final InMobiNativeAd owner;

    InMobiNativeListener(InMobiNativeAd owner) {
        this.owner = owner;
    }

    @Override
    public void onAdLoadSucceeded(@NonNull InMobiNative nativeAd) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdLoadSucceeded");
        }
        // Setting shown makes owner.isAdReady return true and lets owner.showAd draw the ad.
        owner.shown = true;
        owner.adListener.onAdLoadSucceeded(owner.adData);
    }

    @Override
    public void onAdLoadFailed(@NonNull InMobiNative nativeAd, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
        // Clearing both fields lets the next isAdReady build a fresh request instead of waiting on
        // the failed one. onAdNoFound is reported before onAdError, and the error text carries
        // describeStatus output.
        owner.shown = false;
        owner.loadingAd = null;
        String error = InMobiAdSdk.describeStatus(inMobiAdRequestStatus);
        if (Logger.isDebug()) {
            Logger.logErrorMessage("InMoBi native onAdLoadFailed,error:" + error);
        }
        owner.adListener.onAdNoFound(owner.adData);
        owner.adListener.onAdError(owner.adData, "InMoBi native error:" + error, null);
    }

    @Override
    public void onAdFullScreenDismissed(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdFullScreenDismissed");
        }
    }

    @Override
    public void onAdFullScreenWillDisplay(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdFullScreenWillDisplay");
        }
    }

    @Override
    public void onAdFullScreenDisplayed(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdFullScreenDisplayed");
        }
    }

    @Override
    public void onUserWillLeaveApplication(InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onUserWillLeaveApplication");
        }
        // showAd has already cleared shown, so this call starts loading the next ad while the user
        // is away.
        owner.isAdReady();
    }

    @Override
    public void onAdImpressed(@NonNull InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdImpressed");
        }
    }

    @Override
    public void onAdClicked(@NonNull InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdClicked");
        }
        // The next ad starts loading before the click is reported to the app's listener.
        owner.isAdReady();
        owner.adListener.onAdClicked(owner.adData);
    }

    @Override
    public void onMediaPlaybackComplete(@NonNull InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onMediaPlaybackComplete");
        }
    }

    @Override
    public void onAdStatusChanged(@NonNull InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onAdStatusChanged");
        }
    }

    @Override
    public void onUserSkippedMedia(@NonNull InMobiNative inMobiNative) {
        if (Logger.isDebug()) {
            Logger.logInfo("InMoBi native onUserSkippedMedia");
        }
    }
}

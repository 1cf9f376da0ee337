// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;

/** show() reports displayed, then posts the impression and dismissed on the main looper. */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void report(InterstitialAdListener l) {
        l.onInterstitialDisplayed(this);
        Loader.post(() -> l.onLoggingImpression(this));
        Loader.post(() -> l.onInterstitialDismissed(this));
    }
}

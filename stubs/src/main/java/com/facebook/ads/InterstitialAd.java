// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;

/** show() reports displayed and the impression, then dismissed on the main looper. */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAdFromBid(placementId);
    }

    public void loadAdFromBid(String source) {
        Loader.load(this, source, listener, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        final InterstitialAdListener l = listener;
        if (!loaded || l == null) {
            return false;
        }
        loaded = false;
        invalidated = true;
        l.onInterstitialDisplayed(this);
        l.onLoggingImpression(this);
        Loader.post(() -> l.onInterstitialDismissed(this));
        return true;
    }

    @Override
    public void destroy() {
        listener = null;
    }
}

// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

/** Shared by the full-screen ads: the load state and its calls; show() hands the listener to report(). */
abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String placementId;
    private L listener;
    private boolean loaded;
    private boolean invalidated;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(L listener) {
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
        final L l = listener;
        if (!loaded || l == null) {
            return false;
        }
        loaded = false;
        invalidated = true;
        report(l);
        return true;
    }

    /** What the ad tells its listener when shown. */
    abstract void report(L l);

    @Override
    public void destroy() {
        listener = null;
    }
}

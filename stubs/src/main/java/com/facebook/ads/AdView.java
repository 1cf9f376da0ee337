// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/** Banner: a load fills it; attaching it to a window logs the impression, a click reports clicked. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAdFromBid(placementId);
    }

    public void loadAdFromBid(String source) {
        Loader.load(this, source, listener, () -> {
            loaded = true;
            setContentDescription("Ad " + placementId);
            setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    @Override
    public void destroy() {
        listener = null;
    }
}

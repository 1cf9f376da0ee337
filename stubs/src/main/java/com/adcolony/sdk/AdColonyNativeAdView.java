// Stand-in for the AdColony SDK: only what this project calls.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/** A filled native view for a zone; a click on it reports clicked. */
public class AdColonyNativeAdView extends FrameLayout {
    private AdColonyNativeAdViewListener listener;

    AdColonyNativeAdView(Context context, String zoneId, AdColonyNativeAdViewListener listener) {
        super(context);
        this.listener = listener;
        setContentDescription("Ad " + zoneId);
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onClicked(this);
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}

// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;

/** renderAd reports displayed; a click on the view reports clicked and left-application. */
public class AppLovinAdView extends FrameLayout {
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdViewEventListener eventListener;

    public AppLovinAdView(com.applovin.sdk.AppLovinAdSize size, Context context) {
        super(context);
    }

    public AppLovinAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        eventListener = listener;
    }

    public void renderAd(final AppLovinAd ad) {
        if (ad == null) {
            if (eventListener != null) {
                eventListener.adFailedToDisplay(null, this, AppLovinAdViewDisplayErrorCode.UNSPECIFIED);
            }
            return;
        }
        setContentDescription(ad.toString());
        setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
            if (eventListener != null) {
                eventListener.adLeftApplication(ad, this);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        clickListener = null;
        displayListener = null;
        eventListener = null;
    }
}

// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the asset views; setNativeAd makes the call-to-action view (or, lacking one, the whole view) report clicks. */
public class NativeAdView extends FrameLayout {
    View headlineView;
    View bodyView;
    View callToActionView;
    View iconView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    void bind(final NativeAd ad) {
        View target = callToActionView != null ? callToActionView : this;
        target.setOnClickListener(v -> ad.performClick());
    }
}

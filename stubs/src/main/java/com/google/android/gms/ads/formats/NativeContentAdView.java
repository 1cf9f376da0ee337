// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        iconView = view;
    }

    public void setNativeAd(NativeContentAd ad) {
        bind(ad);
    }
}

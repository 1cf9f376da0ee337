package com.prirara.lib.adboost;

import android.content.Context;
import android.widget.FrameLayout;

import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.formats.NativeAd2;

/**
 * Self native ad as the ad stacks show it ("fineadboost"); the ad view is added by
 * NativeAdListenerAdapter.
 */
public class NativeAdView extends FrameLayout {
    AdCallback adListener;
    private NativeAd2 ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdCallback listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        ad = new NativeAd2();
        ad.setListener(new NativeAdListenerAdapter(this));
        ad.load();
    }

    public void showAd() {
        if (ad != null) {
            ad.reportShow();
        }
        if (adListener != null) {
            adListener.onAdShow();
        }
    }
}

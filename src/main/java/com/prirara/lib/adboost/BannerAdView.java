package com.prirara.lib.adboost;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.formats.BannerAd;

/**
 * Self banner as the ad stacks show it ("fineadboost"); the loaded ad view is added by
 * BannerAdListenerAdapter.
 */
public class BannerAdView extends FrameLayout {
    AdCallback adListener;
    AdSize2 adSize = AdSize2.BANNER;
    View view;
    boolean isReady;
    private BannerAd ad;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdCallback listener) {
        this.adListener = listener;
    }

    public void setAdSize(AdSize2 adSize) {
        this.adSize = adSize;
    }

    public void loadAd() {
        ad = new BannerAd();
        ad.setAdSize(adSize);
        ad.setListener(new BannerAdListenerAdapter(this));
        ad.loadAd(getContext());
    }

    public void showAd() {
        if (ad != null) {
            ad.reportShow();
        }
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    public boolean isReady() {
        return isReady;
    }
}

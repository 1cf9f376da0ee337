// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** Loads one native ad built from the unit id, in the first format the builder asked for. */
public class AdLoader {
    private final Builder builder;

    AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        final Builder b = builder;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(b.adUnitId)) {
                if (b.adListener != null) {
                    b.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            } else if (b.unifiedListener != null) {
                b.unifiedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(b.adUnitId, b.adListener));
            } else if (b.appInstallListener != null) {
                b.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(b.adUnitId, b.adListener));
            } else if (b.contentListener != null) {
                b.contentListener.onContentAdLoaded(new NativeContentAd(b.adUnitId, b.adListener));
            }
        });
    }

    public static class Builder {
        final String adUnitId;
        AdListener adListener;
        UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        NativeContentAd.OnContentAdLoadedListener contentListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}

// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;

import java.util.Collections;
import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    public NativeAppInstallAd(String adUnitId, AdListener adListener) {
        super(adUnitId, adListener);
    }

    public CharSequence getHeadline() {
        return "Ad " + adUnitId;
    }

    public CharSequence getBody() {
        return "Ad " + adUnitId;
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return image("icon");
    }

    public List<Image> getImages() {
        return Collections.singletonList(image("image"));
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}

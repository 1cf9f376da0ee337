// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.nativeAds;

import android.content.Context;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getCtaText();

    String getIconUrl();

    String getImageUrl();

    void launchClickTarget(Context context);
}

// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.adview;

import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** showAndRender reports displayed and playback began, then playback ended and hidden on the main looper. */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdVideoPlaybackListener videoListener;

    AppLovinInterstitialAdDialog() {
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
        videoListener = listener;
    }

    public void showAndRender(final AppLovinAd ad) {
        show(ad, displayListener, videoListener, null);
    }

    static void show(final AppLovinAd ad, final AppLovinAdDisplayListener display,
                     final AppLovinAdVideoPlaybackListener video, final Runnable beforeHidden) {
        if (ad == null) {
            return;
        }
        if (display != null) {
            display.adDisplayed(ad);
        }
        if (video != null) {
            video.videoPlaybackBegan(ad);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (video != null) {
                video.videoPlaybackEnded(ad, 100, true);
            }
            if (beforeHidden != null) {
                beforeHidden.run();
            }
            if (display != null) {
                display.adHidden(ad);
            }
        });
    }
}

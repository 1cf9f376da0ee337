// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

/** A rewarded ad: preload fills on the main looper; show plays it and verifies the reward before hiding. */
public class AppLovinIncentivizedInterstitial {
    private AppLovinAd preloaded;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            preloaded = AppLovinAdService.newAd("incentivized");
            if (listener != null) {
                listener.adReceived(preloaded);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void show(Activity activity, AppLovinAdRewardListener reward, AppLovinAdVideoPlaybackListener video,
                     AppLovinAdDisplayListener display, AppLovinAdClickListener click) {
        AppLovinAd ad = preloaded;
        preloaded = null;
        show(ad, activity, reward, video, display, click);
    }

    public void show(final AppLovinAd ad, Activity activity, final AppLovinAdRewardListener reward,
                     AppLovinAdVideoPlaybackListener video, AppLovinAdDisplayListener display,
                     AppLovinAdClickListener click) {
        AppLovinInterstitialAdDialog.show(ad, display, video, () -> {
            if (reward != null) {
                reward.userRewardVerified(ad, Collections.<String, String>emptyMap());
            }
        });
    }
}

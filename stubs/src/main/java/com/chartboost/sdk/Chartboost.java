// Stand-in for the Chartboost SDK: only what the project uses. Caches answer on the main looper:
// an empty location fails, any other is filled; a show plays the cached ad through the delegate.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public final class Chartboost {
    private static ChartboostDelegate delegate = new ChartboostDelegate();
    private static final Set<String> interstitials = new HashSet<>();
    private static final Set<String> rewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        post(() -> delegate.didInitialize());
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setDelegate(ChartboostDelegate d) {
        delegate = d;
    }

    public static void cacheInterstitial(final String location) {
        post(() -> {
            if (!delegate.shouldRequestInterstitial(location)) {
                return;
            }
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
            } else {
                interstitials.add(location);
                delegate.didCacheInterstitial(location);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return interstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        if (!interstitials.contains(location) || !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        interstitials.remove(location);
        delegate.didDisplayInterstitial(location);
        post(() -> {
            delegate.didCloseInterstitial(location);
            delegate.didDismissInterstitial(location);
        });
    }

    public static void cacheRewardedVideo(final String location) {
        post(() -> {
            if (TextUtils.isEmpty(location)) {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.INVALID_LOCATION);
            } else {
                rewardedVideos.add(location);
                delegate.didCacheRewardedVideo(location);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return rewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (!rewardedVideos.contains(location) || !delegate.shouldDisplayRewardedVideo(location)) {
            return;
        }
        rewardedVideos.remove(location);
        delegate.didDisplayRewardedVideo(location);
        post(() -> {
            delegate.didCompleteRewardedVideo(location, 1);
            delegate.didCloseRewardedVideo(location);
            delegate.didDismissRewardedVideo(location);
        });
    }
}

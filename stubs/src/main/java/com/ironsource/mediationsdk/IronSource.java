// Stand-in for the ironSource SDK: only what the project uses.
// Init succeeds on the main looper. Mediated interstitials load only after init, the mediated
// rewarded video is available from then on. Demand-only ads answer from the instance id: an empty one fails, any other fills. A show
// fires opened at once and posts the reward (rewarded video) and the close.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashSet;
import java.util.Set;

public final class IronSource {

    public enum AD_UNIT { INTERSTITIAL, REWARDED_VIDEO }

    private static boolean initialized;
    private static boolean interstitialReady;
    private static final Set<String> demandOnlyInterstitials = new HashSet<>();
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static ISDemandOnlyInterstitialListener demandOnlyInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener demandOnlyRewardedVideoListener;

    private IronSource() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        post(() -> {
            initialized = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        });
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        post(() -> initialized = true);
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(() -> {
            if (initialized) {
                interstitialReady = true;
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(1, "not initialized"));
            }
        });
    }

    public static void showInterstitial() {
        if (!interstitialReady) {
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        post(() -> interstitialListener.onInterstitialAdClosed());
    }

    public static void setRewardedVideoListener(final RewardedVideoListener listener) {
        rewardedVideoListener = listener;
        if (initialized) {
            post(() -> listener.onRewardedVideoAvailabilityChanged(true));
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return initialized;
    }

    public static void showRewardedVideo() {
        if (!initialized) {
            return;
        }
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        post(() -> {
            rewardedVideoListener.onRewardedVideoAdEnded();
            rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
            rewardedVideoListener.onRewardedVideoAdClosed();
        });
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        demandOnlyInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        demandOnlyRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                demandOnlyInterstitialListener.onInterstitialAdLoadFailed(instanceId, new IronSourceError(1, "empty instance id"));
            } else {
                demandOnlyInterstitials.add(instanceId);
                demandOnlyInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return demandOnlyInterstitials.contains(instanceId);
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        if (!demandOnlyInterstitials.remove(instanceId)) {
            return;
        }
        demandOnlyInterstitialListener.onInterstitialAdOpened(instanceId);
        demandOnlyInterstitialListener.onInterstitialAdShowSucceeded(instanceId);
        post(() -> demandOnlyInterstitialListener.onInterstitialAdClosed(instanceId));
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return initialized && !TextUtils.isEmpty(instanceId);
    }

    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        if (!isISDemandOnlyRewardedVideoAvailable(instanceId)) {
            return;
        }
        demandOnlyRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
        post(() -> {
            demandOnlyRewardedVideoListener.onRewardedVideoAdRewarded(instanceId, new Placement());
            demandOnlyRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }
}

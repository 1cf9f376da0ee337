// Stand-in for the InMobi SDK: only what the project uses.
// A load answers on the main looper: a placement id of 0 or less fails, any other fills. A show
// fires displayed, then posts the reward and the dismissal.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial {

    public interface InterstitialAdListener2 {
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
        void onAdReceived(InMobiInterstitial ad);
        void onAdLoadSucceeded(InMobiInterstitial ad);
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);
        void onAdDisplayFailed(InMobiInterstitial ad);
        void onAdWillDisplay(InMobiInterstitial ad);
        void onAdDisplayed(InMobiInterstitial ad);
        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
        void onAdDismissed(InMobiInterstitial ad);
        void onUserLeftApplication(InMobiInterstitial ad);
    }

    private final long placementId;
    private final InterstitialAdListener2 listener;
    private final InterstitialAdEventListener eventListener;
    private boolean loaded;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 listener) {
        this.placementId = placementId;
        this.listener = listener;
        this.eventListener = null;
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = null;
        this.eventListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId <= 0) {
                InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID);
                if (listener != null) listener.onAdLoadFailed(this, status); else eventListener.onAdLoadFailed(this, status);
            } else {
                loaded = true;
                if (listener != null) listener.onAdLoadSucceeded(this); else eventListener.onAdLoadSucceeded(this);
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) listener.onAdDisplayed(this); else eventListener.onAdDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<Object, Object> rewards = new HashMap<>();
            if (listener != null) {
                listener.onAdRewardActionCompleted(this, rewards);
                listener.onAdDismissed(this);
            } else {
                eventListener.onRewardsUnlocked(this, rewards);
                eventListener.onAdDismissed(this);
            }
        });
    }
}

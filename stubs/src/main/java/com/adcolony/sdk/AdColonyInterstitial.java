// Stand-in for the AdColony SDK: only what this project calls.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/** show() reports opened, then the reward (to the reward listener) and closed on the main looper. */
public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        final AdColonyInterstitialListener l = listener;
        if (shown || l == null) {
            return false;
        }
        shown = true;
        l.onOpened(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
            }
            l.onClosed(this);
        });
        return true;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}

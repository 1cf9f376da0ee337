// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/** show() reports opened, started, completed, the reward (type = the unit id, amount 1), then closed. */
public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private String loadedId;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loadedId = TextUtils.isEmpty(adUnitId) ? null : adUnitId;
            if (listener == null) {
                return;
            }
            if (loadedId != null) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }
        });
    }

    public boolean isLoaded() {
        return loadedId != null;
    }

    public void show() {
        final String id = loadedId;
        final RewardedVideoAdListener l = listener;
        if (id == null || l == null) {
            return;
        }
        loadedId = null;
        l.onRewardedVideoAdOpened();
        l.onRewardedVideoStarted();
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return id;
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            l.onRewardedVideoAdClosed();
        });
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}

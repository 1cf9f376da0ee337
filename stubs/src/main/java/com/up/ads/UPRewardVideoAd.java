// Stand-in for the UPLTV SDK: only what the project uses.
// A load answers on the main looper: it fails before the SDK is initialized and fills after. A show
// fires displayed and posts the reward and the close.
package com.up.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public final class UPRewardVideoAd {
    private static UPRewardVideoAd instance;
    private UPRewardVideoAdListener listener;
    private boolean loaded;

    private UPRewardVideoAd() {
    }

    public static UPRewardVideoAd getInstance(Context context) {
        if (instance == null) {
            instance = new UPRewardVideoAd();
        }
        return instance;
    }

    public void load(final UPRewardVideoLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UPAdsSdk.initialized) {
                loaded = true;
                callback.onLoadSuccessed();
            } else {
                callback.onLoadFailed();
            }
        });
    }

    public void setUpVideoAdListener(UPRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return loaded;
    }

    public void show(String placement) {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onVideoAdDisplayed();
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoAdReward();
            listener.onVideoAdClosed();
        });
    }
}

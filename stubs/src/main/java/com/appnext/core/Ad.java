// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/** Full-screen ad base: loadAd answers on the main looper; showAd reports opened, then onShown() and closed. */
public abstract class Ad {
    public static final String NO_ADS = "No Ads";

    private final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;

    protected Ad(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = !TextUtils.isEmpty(placementId);
            if (loaded && onAdLoaded != null) {
                onAdLoaded.adLoaded(placementId);
            } else if (!loaded && onAdError != null) {
                onAdError.adError(NO_ADS);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (!loaded) {
            if (onAdError != null) {
                onAdError.adError(NO_ADS);
            }
            return;
        }
        loaded = false;
        if (onAdOpened != null) {
            onAdOpened.adOpened();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            onShown();
            if (onAdClosed != null) {
                onAdClosed.onAdClosed();
            }
        });
    }

    /** Runs after the ad has been on screen, before it closes. */
    protected void onShown() {
    }

    public void destroy() {
        loaded = false;
        onAdLoaded = null;
        onAdOpened = null;
        onAdClicked = null;
        onAdClosed = null;
        onAdError = null;
    }
}

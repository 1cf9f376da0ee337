// Stand-in for the Unity Ads SDK: only what the project uses.
// Initialize completes on the main looper; the game id doubles as the default placement: an empty
// one is an error, any other is reported ready. After init any non-empty placement id is ready.
// A show fires start and posts the finish.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public final class UnityAds {

    public enum FinishState { COMPLETED }

    public enum UnityAdsError { INVALID_ARGUMENT }

    public enum PlacementState { }

    private static boolean initialized;
    private static String gameId;
    private static IUnityAdsExtendedListener listener;

    private UnityAds() {
    }

    public static void initialize(Activity activity, final String id, final IUnityAdsExtendedListener l) {
        listener = l;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            gameId = id;
            if (TextUtils.isEmpty(id)) {
                l.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "empty game id");
            } else {
                l.onUnityAdsReady(id);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady() {
        return isReady(gameId);
    }

    public static boolean isReady(String placementId) {
        return initialized && !TextUtils.isEmpty(placementId);
    }

    public static void show(Activity activity) {
        show(activity, gameId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        listener.onUnityAdsStart(placementId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onUnityAdsFinish(placementId, FinishState.COMPLETED));
    }
}

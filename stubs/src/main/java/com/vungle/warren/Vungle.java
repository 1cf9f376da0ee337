// Stand-in for the Vungle SDK: only what the project uses.
// Init succeeds on the main looper. A load answers on the main looper: before init it fails as not
// initialized, an empty placement id fails, any other fills. Playing fires the start and posts the
// end as a completed view.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    public enum Consent { OPTED_IN, OPTED_OUT }

    private static boolean initialized;
    private static Context appContext;
    private static final Set<String> loaded = new HashSet<>();

    private Vungle() {
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        appContext = context;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                callback.onError(placementId, new VungleException(VungleException.VUNGLE_NOT_INTIALIZED));
            } else if (TextUtils.isEmpty(placementId)) {
                callback.onError(placementId, new VungleException(VungleException.PLACEMENT_NOT_FOUND));
            } else {
                loaded.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return loaded.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return;
        }
        callback.onAdStart(placementId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdEnd(placementId, true, false));
    }

    public static VungleNativeAd getNativeAd(String placementId, PlayAdCallback callback) {
        if (!loaded.remove(placementId)) {
            return null;
        }
        return new VungleNativeAd(appContext, placementId, callback);
    }
}

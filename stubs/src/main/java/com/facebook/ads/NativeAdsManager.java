// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedList;

/** loadAds fills up to the requested count of native ads for the placement id, on the main looper. */
public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int count;
    private final LinkedList<NativeAd> ads = new LinkedList<NativeAd>();
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        Loader.post(() -> {
            if (TextUtils.isEmpty(placementId) || count <= 0) {
                if (listener != null) {
                    listener.onAdError(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
                }
                return;
            }
            ads.clear();
            for (int i = 0; i < count; i++) {
                NativeAd ad = new NativeAd(context, placementId);
                ad.loadAdFromBid(placementId);
                ads.add(ad);
            }
            // The ads fill on the next turn of the looper, before this listener call.
            Loader.post(() -> {
                if (listener != null) {
                    listener.onAdsLoaded();
                }
            });
        });
    }

    public NativeAd nextNativeAd() {
        return ads.poll();
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }
}

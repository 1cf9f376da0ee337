/*
 * Loads and shows an InMobi interstitial used as a video ad. onLoaded builds the
 * InMobiInterstitial once, from the current activity and the placement id that InmobiInitializer
 * stored in videoMessage, and then starts a load. InMobiVideoListener sets isShowing when the load
 * succeeds, and setPage shows the ad only while that flag is set.
 */
package com.prirara.lib.nads.inmobi;

import android.text.TextUtils;

import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.GdprManager;

public class InMobiVideoAdapter extends VideoAdapter {
    private final String tag = "InMoBiAdVideo";
    private InMobiInterstitial interstitial;
    /**
     * The listener holds this adapter and writes isLoading and isShowing back into it.
     */
    private InterstitialAdEventListener listener = new InMobiVideoListener(this);

    @Override
    public void onLoaded() {
        try {
            if (interstitial == null && GdprManager.currentActivity != null) {
                String placementId = InmobiInitializer.videoMessage;
                if (TextUtils.isEmpty(placementId)) {
                    return ;
                }
                // A non-numeric id throws NumberFormatException, which the catch below reports to
                // config.onError; for example "1234" becomes 1234L.
                long id = Long.parseLong(placementId);
                interstitial = new InMobiInterstitial(GdprManager.currentActivity, id, listener);
            }
            config.onLoadStart(adBase);
            if (interstitial != null) {
                isLoading = true;
                interstitial.load();
            }

        } catch (Exception e) {
            e.printStackTrace();
            config.onError(adBase, tag + " start load,error", e);
        }
    }

    @Override
    public void setPage(String page) {
        try {
            if (isShowing && interstitial != null) {
                adBase.page = page;
                // Cleared before show so isReady turns false and a second setPage call does
                // nothing until the next load succeeds.
                isShowing = false;
                interstitial.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            config.onError(adBase, tag + " show video error", e);
        }
    }

    @Override
    public boolean isReady() {
        // isShowing doubles as the readiness flag: true from a successful load until the next
        // show, failure or dismissal.
        if (isShowing) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getType() {
        return "inmobi";
    }
}

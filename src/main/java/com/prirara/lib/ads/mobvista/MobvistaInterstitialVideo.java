/*
 * Loads and shows a Mintegral interstitial video for the InterstitialAdapter contract. loadAd
 * takes the unit id from adData.adId and creates the handler once with GdprManager's current
 * activity. It then starts a load, reporting any exception from these steps as an error.
 * MobvistaInterstitialListener sets shown when the load succeeds, and both isAdReady and showAd
 * depend on that flag.
 */
package com.prirara.lib.ads.mobvista;

import android.text.TextUtils;

import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.GdprManager;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListenr;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;


public class MobvistaInterstitialVideo extends InterstitialAdapter {
    private static MobvistaInterstitialVideo instance = new MobvistaInterstitialVideo();
    private MTGInterstitialVideoHandler videoHandler;
    private String unitId;

    private MobvistaInterstitialVideo() {
    }

    public static MobvistaInterstitialVideo getInstance() {
        return instance;
    }


    @Override
    public void loadAd(AdData adData) {
        // A call with non-null adData is ignored while a load is running, but a call with null
        // adData is not blocked.
        if (loading && adData != null) return;
        super.loadAd(adData);

        if (this.adData == null) {
            // With no ad data, the error is reported against a new AdData for "mobvista" and
            // "video", and no load starts.
            adListener.onAdError(new AdData(getPlacementName(), "video"), "adData is null!", null);
            return;
        }
        if (!checkAdId()) return;


        try {
            // the unit id is the third "_"-separated part of the ad id
            if (!TextUtils.isEmpty(this.adData.adId)) {
                // For an id such as "a_b_c" the unit id becomes "c". Any other part count returns
                // with no load and no error reported, and an empty id keeps the previous unitId.
                String[] adSplit = this.adData.adId.split("_");
                if (adSplit.length != 3) return;
                unitId = adSplit[2];
            }

            // The handler is created once, so a later ad id with a different unit id does not
            // change it.
            if (videoHandler == null) {
                videoHandler = new MTGInterstitialVideoHandler(GdprManager.currentActivity, unitId);
                videoHandler.setRewardVideoListener(createListener());
            }

            videoHandler.load();
            adListener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            adListener.onAdError(this.adData, "load ad error!", e);
        }
    }

    private InterstitialVideoListenr createListener() {
        return new MobvistaInterstitialListener(this);

    }

    @Override
    public void showAd(String page) {
        if (videoHandler != null && shown) {
            // The page is stored on adData before show so that the listener's events carry it.
            this.adData.page = page;
            videoHandler.show();
        }
    }

    @Override
    public boolean isAdReady() {
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "mobvista";
    }

}

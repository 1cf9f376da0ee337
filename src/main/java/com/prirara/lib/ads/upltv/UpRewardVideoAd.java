/*
 * Adapts UP rewarded video to the VideoAdapter contract as one shared instance. loadAd fetches the
 * SDK's video object for the current activity and starts a load with a callback that ends loading.
 * It also attaches a listener that passes on playback events, and readiness and showing defer to
 * that object.
 */
package com.prirara.lib.ads.upltv;

import android.text.TextUtils;

import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;
import com.up.ads.UPRewardVideoAd;
import com.up.ads.wrapper.video.UPRewardVideoAdListener;
import com.up.ads.wrapper.video.UPRewardVideoLoadCallback;

public class UpRewardVideoAd extends VideoAdapter {

    private static UpRewardVideoAd instance = new UpRewardVideoAd();
    private UPRewardVideoAd rewardVideoAd;

    private UpRewardVideoAd(){}

    public static UpRewardVideoAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        if (loading && data != null)
            return;
        super.loadAd(data);
        // An ad that is already ready is not loaded again, and start-load is sent only when a
        // fetch actually begins.
        if (!isAdReady()) {
            adListener.onAdStartLoad(adData);

            rewardVideoAd = UPRewardVideoAd.getInstance(GdprManager.currentActivity);
            rewardVideoAd.load(createLoadCallback());
            rewardVideoAd.setUpVideoAdListener(createRewardListener());
        }
    }

    @Override
    public void showAd(String s) {
       try {
           if (TextUtils.isEmpty(s)){
               // An empty page falls back to a fixed default placement string passed to show.
               s = "avidly_rewardvideo";
           }
           if (rewardVideoAd != null && rewardVideoAd.isReady()){
               rewardVideoAd.show(s);
           }
       } catch (Exception e) {
           // Show failures are only logged and are not sent to the ad listener.
           Logger.logError(e);
       }
    }

    @Override
    public boolean isAdReady() {
        if (rewardVideoAd != null)
            return rewardVideoAd.isReady();
        return false;
    }

    private UPRewardVideoLoadCallback createLoadCallback() {
        return new UpLoadCallback(this);
    }

    private UPRewardVideoAdListener createRewardListener() {
            return new UpRewardCallback(this);
    }
    @Override
    public String getPlacementName() {
        return "upltv";
    }
}

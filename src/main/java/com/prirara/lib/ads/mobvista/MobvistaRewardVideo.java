/*
 * Loads and shows a Mintegral reward video for the VideoAdapter contract. loadAd takes the unit id
 * from adData.adId and, on first use, builds the handler with GdprManager's current activity. On
 * that first use it also registers a NetStateOnReceive for connectivity broadcasts and attaches a
 * MobvistaRewardListener. Each call then starts a load. isAdReady needs both the listener's shown
 * flag and the handler's own readiness, and onActivityDestroyed unregisters the receiver.
 */
package com.prirara.lib.ads.mobvista;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

public class MobvistaRewardVideo extends VideoAdapter {

    private static MobvistaRewardVideo instance = new MobvistaRewardVideo();
    private String unitId;
    private NetStateOnReceive netStateReceiver;
    private MTGRewardVideoHandler rewardHandler;

    private MobvistaRewardVideo() {
    }

    public static MobvistaRewardVideo getInstance() {
        return instance;
    }

    @Override
    public void showAd(String page) {
        // This requires an earlier loadAd that set adData and rewardHandler. A non-empty
        // AdFlags.cachedAdId is passed on its own; otherwise a fixed reward name "Virtual Item"
        // and amount "1" are passed.
        adData.page = page;
        if (TextUtils.isEmpty(AdFlags.cachedAdId)) {
            rewardHandler.show("Virtual Item", "1");
        } else {
            rewardHandler.show(AdFlags.cachedAdId);
        }
    }


    @Override
    public void loadAd(AdData adData) {
        // A call with non-null adData is ignored while a load is running, but a call with null
        // adData is not blocked.
        if (loading && adData != null) return;
        super.loadAd(adData);

        if (!checkAdId()) return;

        // the unit id is the third "_"-separated part of the ad id
        if (!TextUtils.isEmpty(this.adData.adId)) {
            // For an id such as "a_b_c" the unit id becomes "c". Any other part count returns
            // before the try block, with no load and no error reported.
            String[] adSplit = this.adData.adId.split("_");
            if (adSplit.length != 3) return;
            unitId = adSplit[2];
        }

        try {


            if (rewardHandler == null) {
                // The static SDK flag is set only once, right before the first handler is created.
                MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true;
                rewardHandler = new MTGRewardVideoHandler(GdprManager.currentActivity, unitId);

                netStateReceiver = new NetStateOnReceive();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // The receiver is registered only alongside the first handler, so repeated loads
                // do not register it again.
                AppInitializer.application.registerReceiver(netStateReceiver, intentFilter);


                rewardHandler.setRewardVideoListener(createListener());

            }
            rewardHandler.load();
            adListener.onAdStartLoad(this.adData);
        } catch (Exception e) {
            adListener.onAdError(this.adData, "load Video error!", e);
        }
    }

    private RewardVideoListener createListener() {
        return new MobvistaRewardListener(this);
    }

    @Override
    public boolean isAdReady() {
        // The shown check runs first, and shown becomes true only after a load callback from an
        // existing handler, so the handler is not null when isReady is called.
        return shown && rewardHandler.isReady();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        try {
            // Android throws if the receiver was never registered, for example when no load
            // created it; that exception is caught and only logged in debug builds.
            AppInitializer.application.unregisterReceiver(netStateReceiver);
        } catch (Exception ignore) {
            // The debug log includes the ad's type and page when adData exists, and nulls
            // otherwise.
            if (adData != null) {
                if (Logger.isDebug()) {
                    Logger.logDetail("MobvistaVideo", "onDestroy", "mobvista", adData.type, adData.page, " mobvista unregisterReceiver!");
                }
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("MobvistaVideo", "onDestroy", "mobvista", null, null, " mobvista unregisterReceiver!");
                }
            }

        }

    }

    @Override
    public String getPlacementName() {
        return "mobvista";
    }

}

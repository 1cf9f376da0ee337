/*
 * Adapts a Mintegral MTGRewardVideoHandler to the VideoAdapter contract. onLoaded parses the unit
 * id from adBase.adId, creates the handler, a connectivity receiver and a
 * MobvistaRewardVideoListener on first use, and then loads. The listener sets isShowing on load.
 * setPage shows the video and clears isShowing, so isReady stays false until the next load
 * succeeds.
 */
package com.prirara.lib.nads.adapter.mobvista;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.mintegral.msdk.MIntegralConstans;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.mintegral.msdk.videocommon.download.NetStateOnReceive;

public class MobvistaRewardVideo extends VideoAdapter {

    private MTGRewardVideoHandler rewardVideoHandler;
    private String adUnitId;

    @Override
    public void onLoaded() {
        this.pendingPage = adBase.adId;
        if (!TextUtils.isEmpty(this.pendingPage)) {
            // expected format: <prefix>_<prefix>_<unitId>
            String[] id = this.pendingPage.split("_");
            // A malformed id only logs and returns, with no config.onError, unlike the
            // interstitial adapter; for example "a_123" stops here.
            if (id.length != 3) {
                Logger.logErrorMessage("adId is  error " + this.pendingPage);
                return;
            } else {
                this.adUnitId = id[2];
            }
        }
        config.onStartLoad(adBase);
        try {
            if (rewardVideoHandler == null) {
                // The handler is built from GdprManager.currentActivity and the unit id known on
                // the first call, so later unit ids never reach it.
                MIntegralConstans.IS_DOWANLOAD_FINSH_PLAY = true;
                rewardVideoHandler = new MTGRewardVideoHandler(GdprManager.currentActivity, adUnitId);
                NetStateOnReceive netStateOnReceive = new NetStateOnReceive();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver is registered on the application together with the first handler,
                // not on every load.
                AppInitializer.application.registerReceiver(netStateOnReceive, filter);
                rewardVideoHandler.setRewardVideoListener(createListener());
            }
            rewardVideoHandler.load();
            config.onLoading(adBase);
        } catch (Exception ex) {
            Logger.logError("loadAd error", ex);
        }
    }

    @Override
    public void setPage(String page) {
        if (rewardVideoHandler != null) {
            this.adBase.page = page;
            isShowing = false;
            // With no cachedAdId, show receives the two literal strings; otherwise cachedAdId is
            // passed as its single argument.
            if (TextUtils.isEmpty(AdFlags.cachedAdId)) {
                rewardVideoHandler.show("Virtual Item", "1");
            } else {
                rewardVideoHandler.show(AdFlags.cachedAdId);
            }
        }
    }

    private RewardVideoListener createListener() {
        return new MobvistaRewardVideoListener(this);
    }

    @Override
    public boolean isReady() {
        return isShowing;
    }

    @Override
    public String getType() {
        return "mobvista";
    }
}

/*
 * Adapts a Mintegral MTGInterstitialHandler to the InterstitialAdapter contract. onLoaded extracts
 * the unit id from adBase.adId, then preloadInterstitial creates the handler and
 * MobvistaInterstitialListener once and preloads. The listener sets isShowing on load, which
 * isReady returns, and setPage shows the handler for that page.
 */
package com.prirara.lib.nads.adapter.mobvista;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;

import java.util.HashMap;
import java.util.Map;

public class MobvistaInterstitial extends InterstitialAdapter {

    private String adUnitId;
    private MTGInterstitialHandler interstitialHandler;

    @Override
    public void onLoaded() {
        try {
            // pendingPage holds the ad id being parsed.
            this.pendingPage = adBase.adId;
            if (!TextUtils.isEmpty(this.pendingPage)) {
                // expected format: <prefix>_<prefix>_<unitId>
                String[] id = this.pendingPage.split("_");
                // For example, "a_b_123" splits into three parts and gives unit id "123", while
                // "a_123" has two parts and goes to onError without loading. An empty adId skips
                // parsing and loads with whatever adUnitId already holds, which is null on first
                // use.
                if (id.length != 3) {
                    config.onError(adBase, "adId is error! " + this.pendingPage, null);
                    return;
                } else {
                    this.adUnitId = id[2];
                }
            }
            config.onStartLoad(adBase);
            preloadInterstitial();
        } catch (Exception ex) {
            Logger.logError("loadAd error", ex);
        }
    }

    private void preloadInterstitial() {
        // The handler is built only once, so a unit id parsed on a later call never reaches it.
        if (interstitialHandler == null) {
            Map<String, Object> map = new HashMap<>(1);
            map.put("unit_id", this.adUnitId);
            this.interstitialHandler = new MTGInterstitialHandler(AppInitializer.application, map);
            interstitialHandler.setInterstitialListener(createListener());
        }
        interstitialHandler.preload();
        config.onLoading(adBase);
    }

    private InterstitialListener createListener() {
        return new MobvistaInterstitialListener(this);
    }

    @Override
    public void setPage(String page) {
        if (interstitialHandler != null) {
            adBase.page = page;
            // show is called whether or not a load has succeeded; isShowing is not checked here.
            interstitialHandler.show();
        }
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

/*
 * Rewarded video adapter backed by the shared UnityAdsManager. Loading hands the parsed zone to
 * the manager and checks readiness at once, and setPage plays the zone. The reward and close
 * reports come from the manager's onUnityAdsFinish, not from this class.
 */
package com.prirara.lib.nads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.plugin.GdprManager;
import com.unity3d.ads.UnityAds;

public final class UnityVideoAd extends VideoAdapter {
    /**
     * Always false.
     */
    @Override
    @Deprecated
    public boolean isReady() {
        return false;
    }

    @Override
    public String getType() {
        return "unityads";
    }

    /**
     * Records the page, then shows the parsed zone, or calls the zone-less show when the ad id has
     * no zone. Any exception is reported as an error through config.
     */
    @Override
    public void setPage(String page) {
        try {
            adBase.page = page;
            Activity activity = GdprManager.currentActivity;
            // 广告位的唯一标识码

            String zoneId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_UnityAds_video_show_zoneId: " + zoneId);
            }
            if (!TextUtils.isEmpty(zoneId))
                UnityAds.show(activity, zoneId);
            else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            config.reportError(adBase, "Unity video show error!", e);
        }
    }

    /**
     * The argument is overwritten with the zone from adBase.adId. When ready, adBase becomes the
     * configured ad of that zone if found. Unlike the interstitial, an exception here is reported
     * to config as an error, not just logged.
     */
    @Override
    public boolean canShow(String zoneId) {
        try {
            zoneId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
            boolean isReady = !TextUtils.isEmpty(zoneId) ? UnityAds.isReady(zoneId) : UnityAds.isReady();
            if (isReady) {
                AdBase ad = UnityAdsManager.getInstance().getAdByZoneId(zoneId);
                if (ad != null) {
                    this.adBase = ad;
                }
            }
            return isReady;
        } catch (Exception e) {
            config.reportError(this.adBase, "Unity video ready Exception!", e);
        }
        return false;
    }

    @Override
    public void onLoaded() {
        String zoneId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_UnityAds_video_loadAd_zoneId: " + zoneId);
        }
        // The manager reports load start, init and init errors through config.
        UnityAdsManager.getInstance().loadAd(this, adBase, zoneId, config);
        // An ad already ready gives an immediate success; otherwise onUnityAdsReady reports it
        // later.
        if (canShow(adBase.adId)) {
            config.reportLoadSuccess(adBase);
            this.isLoading = false;
        }
    }
}

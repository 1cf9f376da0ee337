/*
 * Interstitial adapter backed by the shared UnityAdsManager. Loading asks the manager to
 * initialise and then checks readiness straight away, and showing plays the zone parsed from the
 * ad id. Later SDK events reach this adapter through the manager's listener.
 */
package com.prirara.lib.nads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.plugin.GdprManager;
import com.unity3d.ads.UnityAds;

public class UnityInterstitialAd extends InterstitialAdapter {

    /**
     * The zoneId argument is overwritten with the zone parsed from adBase.adId; with no zone, the
     * SDK's default readiness check is used. When ready, adBase is swapped for the configured ad
     * of that zone if one exists. Exceptions are only logged and count as not ready.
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
            Logger.logInfo("Unity interstitial ready Exception!");
        }
        return false;
    }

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

    @Override
    public void onLoaded() {
        String zoneId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
        if (Logger.isDebug()) {
            Logger.logInfo("NGAds_UnityAds_interstitial_loadAd_zoneId: " + zoneId);
        }

        // The manager reports load start or errors through config.
        UnityAdsManager.getInstance().loadAd(this, adBase, zoneId, config);

        // Reports success at once when the ad is already ready; otherwise success comes later from
        // onUnityAdsReady.
        if (canShow(adBase.adId)) {
            config.reportLoadSuccess(adBase);
            this.isLoading = false;
        }
    }

    /**
     * Records the page, then shows the parsed zone, or calls the zone-less show when the ad id has
     * none. Any exception while showing is reported as an error.
     */
    @Override
    public void setPage(String page) {
        try {
            adBase.page = page;
            Activity activity = GdprManager.currentActivity;
            // 广告位的唯一标识码

            String zoneId = UnityAdsManager.getInstance().parseZoneId(adBase.adId);
            if (Logger.isDebug()) {
                Logger.logInfo("NGAds_UnityAds_interstitial_show_zoneId: " + zoneId);
            }
            if (!TextUtils.isEmpty(zoneId))
                UnityAds.show(activity, zoneId);
            else {
                UnityAds.show(activity);
            }
        } catch (Exception e) {
            config.reportError(adBase, "Unity interstitial show error!", e);
        }
    }
}

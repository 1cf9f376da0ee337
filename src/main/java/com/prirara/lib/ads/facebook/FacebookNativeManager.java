/*
 * Keeps one shared NativeAdsManager that preloads a batch of up to five Facebook native ads and
 * hands them out one at a time. loadAd records the request, picks the ad id from the configured
 * layers, rebuilds the SDK manager when that id changes and posts AdLoadRunnable to the main
 * handler. FacebookAdsManagerListener then reports success, or calls reloadAd on failure, which
 * retries the layer and then moves through the layers. getNativeAd counts ads handed out and
 * starts a fresh batch once the budget is spent. All of this state lives on the singleton and is
 * shared by every caller.
 */
package com.prirara.lib.ads.facebook;

import android.text.TextUtils;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AdIdEntry;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.ads.model.CustomAdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import org.json.JSONObject;

public class FacebookNativeManager {

    private static FacebookNativeManager instance = new FacebookNativeManager();

    public static FacebookNativeManager getInstance() {
        return instance;
    }

    private FacebookNativeManager() {

    }

    /**
     * Rebuilt in loadAd whenever the ad id changes; AdLoadRunnable and getNativeAd read it.
     */
    NativeAdsManager adsManager;
    private String adsManagerId;
    /**
     * Set by the listener on success; cleared on error and just before getNativeAd starts a new
     * batch.
     */
    boolean adsLoaded;
    /**
     * Batch size requested from NativeAdsManager; the listener resets remainingRequests to the
     * literal 5, which matches this value.
     */
    private final int maxAds = 5;

    // 适配 配置相关
    AdData adData;
    protected AdIdEntry currentLayer;
    /**
     * layerIndex picks the entry of adData.adIds in use. layerCount is that list's size, or 0 when
     * adStrategyCtrl is 0. timeoutIndex counts retries on the current layer against timeoutCount.
     */
    protected int layerIndex = 0;
    protected int layerCount = 0;
    protected int timeoutCount = 3;
    protected int timeoutIndex = 0;

    // 预加载相关
    int remainingRequests = maxAds;

    /**
     * Set by loadAd. Cleared by a batch success, a missing id, or reloadAd running out of layers.
     * While it is set, non-null requests are ignored.
     */
    boolean loading = false;

    /**
     * Called after a batch load error. With timeoutCount 3 and two layers, errors on layer 0 raise
     * timeoutIndex to 1, 2 and 3, each followed by a retry. The fourth error resets timeoutIndex
     * and moves layerIndex to 1, so a layer gets up to four loads.
     */
    public void reloadAd() {
        // Nothing can be retried before the first non-null loadAd.
        if (adData == null) {
            return;
        }
        // 超时重试次数
        if (layerCount > layerIndex) {
            if (timeoutCount > timeoutIndex) {
                timeoutIndex++;
            } else {
                timeoutIndex = 0;
                layerIndex++;
            }
        }
        // 端侧适配方式
        if (AppConfig.getInstance().adStrategyCtrl != 0) {
            if (adData.adIds != null && adData.adIds.size() > 0) {
                layerCount = adData.adIds.size();
            }
        }
        if (layerCount > layerIndex) {
            if (currentLayer != null) {
                // The last layer is retried only when adStrategyCtrl is 2; for other values
                // nothing is reloaded in this branch.
                if (layerCount - 1 == layerIndex) {
                    if (AppConfig.getInstance().adStrategyCtrl == 2) {
                        if (Logger.isDebug()) {
                            Logger.logDetail("FacebookNativeManager", "reloadAd", adData.name, adData.type, adData.page,
                                    " id=" + currentLayer.adId + ",layername=" + currentLayer.name + ",layersize=" + layerCount + ",layerindex=" + layerIndex + ", timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                        }
                        loadAd(null);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("FacebookNativeManager", "reloadAd", adData.name, adData.type, adData.page,
                                " id=" + currentLayer.adId + ",layername=" + currentLayer.name + ",layersize=" + layerCount + ",layerindex=" + layerIndex + ", timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                    }
                    // loadAd(null) skips both the loading guard and the index reset, so it keeps
                    // the layer and retry position advanced above.
                    loadAd(null);
                }
            }
        } else {
            loading = false;
        }
    }

    /**
     * A non-null call starts a new request and resets the layer and retry indices. A null call
     * continues the stored request at the current indices, which is how reloadAd retries.
     */
    public void loadAd(AdData adData) {

        if (loading && adData != null) {
            return;
        }

        // Set before the id checks, so the early return below must clear it again.
        loading = true;

        if (adData != null) {
            // 取配置
            if (AppConfig.getInstance().adRetryCtrl != null) {
                // With no "native" entry the count is 3. A missing key inside the entry reads as
                // 0, which gives one try per layer. If adRetryCtrl is null, the previous count is
                // kept.
                JSONObject jsonObject = AppConfig.getInstance().adRetryCtrl.get("native");
                if (jsonObject != null) {
                    if (jsonObject.has("facebook")) {
                        timeoutCount = jsonObject.optInt("facebook");
                    } else {
                        timeoutCount = jsonObject.optInt("default");
                    }
                } else {
                    timeoutCount = 3;
                }
            }
            // 广告ID
            layerCount = 0;
            layerIndex = 0;
            timeoutIndex = 0;
            this.adData = adData;
            if (Logger.isDebug()) {
                Logger.logDetail("FacebookNativeManager", "loadAd", null, this.adData.type, this.adData.page, this.adData.toString());
            }
            if (AppConfig.getInstance().adStrategyCtrl != 0) {
                if (this.adData.adIds != null && this.adData.adIds.size() > 0) {
                    layerCount = this.adData.adIds.size();
                }
            }
        }
        if (layerCount > 0) {
            // When the strategy allows layers for this type and name, the layer at layerIndex
            // supplies the id. Otherwise adStrategyCtrl 2 falls back to the last layer, and any
            // other value keeps the adId already in adData.
            if (AdStrategy.getInstance().isLayerAvailable(this.adData.type, this.adData.name)) {
                currentLayer = this.adData.adIds.get(layerIndex);
                this.adData.adId = currentLayer.adId;
            } else if ((AppConfig.getInstance().adStrategyCtrl == 2)) {
                currentLayer = this.adData.adIds.get(layerCount - 1);
                this.adData.adId = currentLayer.adId;
            }
        }
        // Covers a null call made before any request, and an empty id from either the layer or the
        // request.
        if (this.adData == null || TextUtils.isEmpty(this.adData.adId)) {
            if (Logger.isDebug()) {
                Logger.logDetail("FacebookNativeManager", "loadAd", null, this.adData != null ? this.adData.type : null, this.adData != null ? this.adData.page : null, "adData or adId is null!");
            }
            loading = false;
            return;
        }
        // 加载广告
        if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
            AdSettings.addTestDevice(AdFlags.pendingAdType);
        }
        // Built with the current adId, and built again when the adId changes.
        if (adsManager == null || !this.adData.adId.equals(adsManagerId)) {
            adsManager = new NativeAdsManager(AppInitializer.application, this.adData.adId, maxAds);
            adsManagerId = this.adData.adId;
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            adsManager.setListener(createListener());
            if (Logger.isDebug()) {
                Logger.logDetail("FacebookNativeManager", "loadAd", null, this.adData.type, this.adData.page, "init ad, id==" + this.adData.adId);
            }
        }
        try {
            // Loading is posted rather than run here, so loadAds runs on the main handler's thread
            // after this method returns.
            GdprManager.mainHandler.post(new AdLoadRunnable(this));
            if (Logger.isDebug()) {
                Logger.logDetail("FacebookNativeManager", "loadAd", null, this.adData.type, this.adData.page, "load ad");
            }
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logDetail("FacebookNativeManager", "loadAd", null, this.adData.type, this.adData.page, "loadAd error!");
            }
        }
    }

    public boolean isLoaded() {
        return adsLoaded;
    }

    private NativeAdsManager.Listener createListener() {
        return new FacebookAdsManagerListener(this);
    }

    /**
     * Each call takes one ad from the batch through getNativeAd, so it counts against
     * remainingRequests; the wrapped ad can be null.
     */
    public CustomAdData buildCustomAdData() {
        CustomAdData mCustomAdData = new CustomAdData();
        NativeAd nativeAd = getNativeAd();
        mCustomAdData.setAdtype("facebook");
        mCustomAdData.setNativeAd(nativeAd);
        return mCustomAdData;
    }

    /**
     * Synchronized so concurrent callers take ads and decrement remainingRequests one at a time.
     */
    public synchronized NativeAd getNativeAd() {
        if (adsManager == null) {
            return null;
        }
        NativeAd nativeAd;
        try {
            nativeAd = adsManager.nextNativeAd();
        } catch (Exception e) {
            if (Logger.isDebug()) {
                Logger.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "create facebook native ads error!");
            }
            nativeAd = null;
        }
        // A null ad, or an SDK exception, returns null without spending the budget.
        if (nativeAd == null) {
            return null;
        }

        remainingRequests--;

        // Once the batch is used up, load a new one
        if (remainingRequests <= 0 && !loading && (adsManager != null)) {
            try {
                adsLoaded = false;
                // Reloading with the stored data resets the layers and rereads the retry config.
                // remainingRequests returns to five only when the new batch succeeds, so later
                // calls keep counting below zero until then.
                loadAd(adData);
            } catch (Exception e) {
                if (Logger.isDebug()) {
                    Logger.logDetail("FacebookNativeManager", "loadAd", null, adData.type, adData.page, "FacebookNativeManagerload facebook native ads error!");
                }
            }
        }
        return nativeAd;
    }
}

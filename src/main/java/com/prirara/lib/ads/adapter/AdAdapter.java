/*
 * Base of the ad adapters: it holds the current AdData, picks which ad id to request from a
 * layered list, and drives retries after a failure. loadAd(data) resets the counters, reads the
 * retry limit from AppConfig.adRetryCtrl and copies the chosen layer's id, name and price into
 * adData. reloadAd advances timeoutIndex and layerIndex and posts a RetryLoadTask,
 * NextLayerLoadTask or RetryLastLayerTask, and each of these calls loadAd(null) to reuse the
 * stored state. The loading flag is set by loadAd and cleared by reloadAd once it runs out of
 * attempts.
 */
package com.prirara.lib.ads.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AdIdEntry;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.VersionUtil;
import com.prirara.lib.plugin.GdprManager;

import org.json.JSONObject;

public abstract class AdAdapter {

    public AdData adData;
    public long timestamp;
    public boolean shown = false;
    protected boolean finished;

    protected AdIdEntry currentLayer;

    /**
     * Index into adData.adIds of the layer to request; loadAd(data) resets it to 0 and reloadAd
     * advances it.
     */
    protected int layerIndex = 0;
    /**
     * Number of layers; it stays 0, which turns off layer selection, when adStrategyCtrl is 0 or
     * adData.adIds is null or empty.
     */
    protected int layerSize = 0;
    /**
     * Retries already spent on the current layer, or on the single id when adStrategyCtrl is 0;
     * timeoutCount is the limit and is overridden in loadAd.
     */
    protected int timeoutIndex = 0;
    protected int timeoutCount = 3;


    /**
     * Price of the selected layer; zero or negative layer prices are stored as 0.
     */
    protected Float price = 0f;

    public boolean loading = false;

    /**
     * Receiver of load errors; it starts as AdsAgent.callbackHolder.
     */
    public AdListener2 adListener = AdsAgent.callbackHolder;

    /**
     * Set by loadAd(data) from the subclass and null until then; it keys the AdStrategy and
     * adRetryCtrl lookups.
     */
    String adType = null;


    public abstract String getPlacementName();

    public abstract boolean isAdReady();

    /**
     * expectedVersion must not be null, because equals is called on it; on a mismatch a
     * VersionErrorToast is posted, and the mismatch is logged in debug builds.
     */
    public static void showVersionMismatch(String sdkVersion, String expectedVersion, String adType) {
        if (!expectedVersion.equals(sdkVersion)) {
            GdprManager.mainHandler.post(new VersionErrorToast(adType, expectedVersion));
            if (Logger.isDebug()) {
                Logger.logErrorMessage(adType + " Ad SDK Version=[" + sdkVersion + "] is Error Version, You should use " + expectedVersion);
            }
        }
    }

    /**
     * Builds the SDK version string from v1 and v2 with VersionUtil.formatVersion, then compares
     * it with excepted.
     */
    public static void checkSdkVersion(String v1, String v2, String excepted, String adType) {
        String sdkVersion = VersionUtil.formatVersion(v1, v2);
        showVersionMismatch(sdkVersion, excepted, adType);
    }

    /**
     * Reports "id is null!" through adListener and returns false when no ad id is set; the error's
     * AdData gets the placement name and a type taken from the subclass, or null for any other
     * subclass.
     */
    public boolean checkAdId() {
        if (adData == null || TextUtils.isEmpty(adData.adId)) {
            String type = null;
            if (this instanceof BannerAdapter) {
                type = "banner";
            } else if (this instanceof InterstitialAdapter) {
                type = "interstitial";
            } else if (this instanceof NativeAdapter) {
                type = "native";
            } else if (this instanceof VideoAdapter) {
                type = "video";
            }
            adListener.onAdError(new AdData(getPlacementName(), type), "id is null!", null);
            return false;
        }
        return true;
    }

    /**
     * A non-null data starts a fresh load; null, as passed by the retry tasks, keeps adData,
     * adType and the counters and only reselects the layer at the current layerIndex.
     */
    public void loadAd(AdData data) {
        loading = true;
        if (data != null) {
            if (this instanceof BannerAdapter) {
                adType = "banner";
            } else if (this instanceof InterstitialAdapter) {
                adType = "interstitial";
            } else if (this instanceof NativeAdapter) {
                adType = "native";
            } else if (this instanceof VideoAdapter) {
                adType = "video";
            }

            // With adRetryCtrl null, timeoutCount keeps its last value; optInt yields 0 for a
            // missing or non-numeric entry, so a config without "default" allows no retries for
            // unnamed placements.
            if (AppConfig.getInstance().adRetryCtrl != null) {
                JSONObject jsonObject = AppConfig.getInstance().adRetryCtrl.get(adType);
                if (jsonObject != null) {
                    if (jsonObject.has(getPlacementName())) {
                        timeoutCount = jsonObject.optInt(getPlacementName());
                    } else {
                        timeoutCount = jsonObject.optInt("default");
                    }
                } else {
                    timeoutCount = 3;
                }
            }
            // The counters reset before the layer list is read, so a fresh load starts at layer 0
            // with no retries spent.
            layerSize = 0;
            layerIndex = 0;
            timeoutIndex = 0;
            adData = data;
            if (AppConfig.getInstance().adStrategyCtrl != 0) {
                if (adData.adIds != null) {
                    if (adData.adIds.size() > 0) {
                        layerSize = adData.adIds.size();
                    }
                }
            }
            if (Logger.isDebug()) {
                Logger.logDetail("AdAdapter", "loadAd", adData.name, adType, adData.page, " data=" + data);
            }
        }
        if (layerSize > 0) {
            if (layerSize > layerIndex) {

                // If AdStrategy rejects the layer and adStrategyCtrl is not 2, nothing is copied
                // and adData keeps the adId it already had.
                if (AdStrategy.getInstance().isLayerAvailable(adType, adData.name)) {
                    currentLayer = adData.adIds.get(layerIndex);
                    price = currentLayer.price > 0 ? currentLayer.price : 0;
                    adData.adId = currentLayer.adId;
                    adData.layerName = currentLayer.name;
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdAdapter", "loadAd", adData.name, adType, adData.page, " id=" + currentLayer.adId + ",layername=" + currentLayer.name + ",price=" + price);
                    }
                } else if (AppConfig.getInstance().adStrategyCtrl == 2) {
                    // strategy 2 falls back to the last layer
                    currentLayer = adData.adIds.get(layerSize - 1);
                    price = currentLayer.price > 0 ? currentLayer.price : 0;
                    adData.adId = currentLayer.adId;
                    adData.layerName = currentLayer.name;
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdAdapter", "loadAd", adData.name, adType, adData.page, " id=" + currentLayer.adId + ",layername=" + currentLayer.name + ",price=" + price);
                    }
                }

            }
        }
    }

    /**
     * Called after a failed load to choose the next attempt; it returns at once when no load has
     * started.
     */
    public void reloadAd() {
        if (adData == null) {
            return;
        }
        // Strategy 0 retries the same id: with timeoutCount 3, the first three calls post
        // RetryLoadTask and the fourth clears loading.
        if (AppConfig.getInstance().adStrategyCtrl == 0) {
            if (timeoutCount > timeoutIndex) {
                timeoutIndex++;
                if (Logger.isDebug()) {
                    Logger.logDetail("AdAdapter", "reloadAd", adData.name, adType, adData.page, " layersize=" + layerSize + ",layerindex=" + layerIndex + " timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                }
                GdprManager.mainHandler.post(new RetryLoadTask(this));
            } else {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdAdapter", "reloadAd", adData.name, adType, adData.page, " reset loading false！");
                }
                loading = false;
            }
        } else {
            // Each layer gets timeoutCount retries before layerIndex moves on; the counters change
            // before the post, so the task loads the layer they now point at.
            if (layerSize > layerIndex) {

                if (timeoutCount > timeoutIndex) {
                    timeoutIndex++;
                } else {
                    timeoutIndex = 0;
                    layerIndex++;
                }
            }

            if (AppConfig.getInstance().adStrategyCtrl != 0) {
                if (adData.adIds != null) {
                    if (adData.adIds.size() > 0) {
                        layerSize = adData.adIds.size();
                    }
                }
            }
            // Trace with 3 layers and timeoutCount 1: calls 1 to 3 post NextLayerLoadTask for
            // layers 0, 1 and 1; call 4 reaches layer 2, the last, which only adStrategyCtrl 2
            // retries, until call 6 moves layerIndex past the end.
            if (layerSize > layerIndex) {
                // currentLayer is null when loadAd never selected a layer; then nothing is posted
                // and loading keeps its value.
                if (currentLayer != null) {
                    if (layerSize - 1 == layerIndex) {
                        if (AppConfig.getInstance().adStrategyCtrl == 2) {
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdAdapter", "reloadAd", adData.name, adType, adData.page, " layersize=" + layerSize + ",layerindex=" + layerIndex + " timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                            }
                            GdprManager.mainHandler.post(new RetryLastLayerTask(this));
                        } else {
                            loading = false;
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdAdapter", "reloadAd", adData.name, adType, adData.page, " reset loading false！");
                            }
                        }
                    } else {
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdAdapter", "reloadAd", adData.name, adType, adData.page, " layersize=" + layerSize + ",layerindex=" + layerIndex + " timeoutCount=" + timeoutCount + ",timeoutIndex=" + timeoutIndex);
                        }
                        GdprManager.mainHandler.post(new NextLayerLoadTask(this));
                    }
                }
            } else {
                loading = false;
                if (Logger.isDebug()) {
                    Logger.logDetail("AdAdapter", "reloadAd", adData.name, adType, adData.page, " reset loading false！");
                }
            }
        }
    }

    /**
     * Returns null when no load has started; an empty name is logged in debug builds and still
     * returned.
     */
    public String getLayerName() {
        if (adData == null) {
            return null;
        }
        if (TextUtils.isEmpty(adData.layerName) && Logger.isDebug()) {
            Logger.logDetail("AdAdapter", "getLayerName", adData.name, adType, adData.page, " adData.layerName = " + adData.layerName);
        }
        return adData.layerName;
    }

    public Float getPrice() {
        return price;
    }

    public void setFinished() {
        finished = true;
    }

    public void resetShown() {
        shown = false;
    }

    /**
     * Empty lifecycle hooks; InterstitialAdapter overrides onActivityDestroyed.
     */
    public void onActivityCreated(Activity activity) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

}

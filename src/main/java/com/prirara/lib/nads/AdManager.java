/*
 * Central singleton that decides which ad placements of the four types (banner, interstitial,
 * native, video) get loaded, which ready adapter is shown, and when loading is retried. Adapters
 * come from AdFactory and are registered per type in adaptersByType under a hash of name and adId,
 * and each one is handed adapterListener before it loads. The package-private callbacks
 * onCacheSuccess, onCacheFail and onAdClosed update the per-type failed list in cachedAds, and
 * each of them posts another cacheAds pass on the main handler. No caching runs until
 * initDataConfig has loaded a stored config, because postCacheTask refuses work before then. The
 * show methods pick adapters through AdCtrlManager, mutexHide and mutexShow hide and restore
 * banner and native views around other ads, and processBidding decides whether a held bid response
 * is attached or detached.
 */
package com.prirara.lib.nads;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;

import com.prirara.lib.ads.AdListener2;
import com.prirara.lib.ads.FineAdBoostManager;
import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdType;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.AdContainer;
import com.prirara.lib.nads.adapter.AdFactory;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.adcolony.AdColonyInitializer;
import com.prirara.lib.nads.applovin.AppLovinSdkInitializer;
import com.prirara.lib.nads.appnext.AppnextInitializer;
import com.prirara.lib.nads.adapter.fineadboost.FineAdBoostAdapterFactory;
import com.prirara.lib.nads.adapter.fineadboost.FineAdBoostInterstitialAdapter;
import com.prirara.lib.nads.adapter.fineadboost.FineAdBoostNativeAdapter;
import com.prirara.lib.nads.inmobi.InmobiInitializer;
import com.prirara.lib.nads.inneractive.InneractiveSdk;
import com.prirara.lib.nads.ironsource.IronSourceManager;
import com.prirara.lib.nads.adapter.mobvista.MobvistaSdkInitializer;
import com.prirara.lib.nads.tapjoy.TapjoySdk;
import com.prirara.lib.nads.vungle.VungleInitializer;
import com.prirara.lib.nads.config.AdCacheManager;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.config.ConditionRuleChecker;
import com.prirara.lib.nads.gift.AdLoadController;
import com.prirara.lib.nads.gift.NativeManager;
import com.prirara.lib.nads.listener.AdEventDispatcher;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.nads.util.AdPriorityLogger;
import com.prirara.lib.nads.util.SparseArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.prirara.lib.plugin.GdprManager.mainHandler;

public class AdManager {
    /**
     * Per-type adapter registries; factory adapters are keyed by getAdKey, while the fineadboost
     * adapters from initFineAdBoost are keyed by "fineadboost".hashCode(), the key cacheAds looks
     * them up by.
     */
    public SparseArray<AdAdapter> interstitialAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> bannerAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> nativeAdapters = new SparseArray<>(7);
    public SparseArray<AdAdapter> videoAdapters = new SparseArray<>(7);
    /**
     * Maps a type's hash to one of the four registries above; the constructor fills it, and
     * getAdapter, getCachedAdapter, cacheAds, resetAd and notifyAdapters all reach the registries
     * through it.
     */
    public SparseArray<SparseArray<AdAdapter>> adaptersByType = new SparseArray<>(4);

    /**
     * Per type hash, the ads whose load failed: onCacheFail adds them without duplicates, while
     * onCacheSuccess, onAutoSuccess and removeCachedAd take single entries out. onAdClosed,
     * clearCache, resetAd and initDataConfig empty the lists, and cacheAds passes a type's list to
     * AdCacheManager.getAbleAds.
     */
    public SparseArray<CopyOnWriteArrayList<AdBase>> cachedAds = new SparseArray<>(4);
    /**
     * Per type hash, the adapter currently being shown; the show methods put it here, onAdClosed
     * and releaseAdapter remove it, and mutexShow checks it for the native and banner keys.
     */
    public SparseArray<AdAdapter> showingAdapters = new SparseArray<>(4);

    public FineAdBoostManager fineAdBoost = null;
    /**
     * Set true by mutexHide for a native ad and by mutexShow, set false by mutexHide for an
     * interstitial; showBanner and mutexShow read it.
     */
    public boolean nativeShowing = false;
    // A self-made video ad (AdsAgent.getAdPriority answers 1 when it is ready); nothing in the tree sets it yet.
    public AdAdapter selfVideoAd;

    private boolean ready = false;
    private Handler cacheTimeoutHandler;
    private Handler delayedHandler;

    AdListener2 listener;

    /**
     * Per-type gate for processBidding, keyed by the plain type name; every type starts false and
     * processBidding sets it back to false once it has attached or detached a bid response.
     */
    public static HashMap<String,Boolean> canBid = new HashMap<>();
    static {
        canBid.put("interstitial",false);
        canBid.put("video",false);
        canBid.put("native",false);
        canBid.put("banner",false);
    }

    public AdEventDispatcher adapterListener;
    /**
     * Stays false until initDataConfig has loaded a stored config; while false, postCacheTask
     * drops every request.
     */
    private boolean initDataConfigDone = false;

    private static class SingletonHolder {
        /**
         * Class initialization creates the one instance on the first getInstance call, which runs
         * the constructor's registry setup exactly once.
         */
        private static final AdManager instance = new AdManager();
    }

    public static AdManager getInstance() {
        return AdManager.SingletonHolder.instance;
    }

    private AdManager() {
        // cacheTimeoutHandler carries the retry messages of scheduleRetry and cancelRetry, and
        // delayedHandler the refresh messages of scheduleRefresh and cancelRefresh; both use the
        // codes 1 to 4 for interstitial, video, banner and native.
        cacheTimeoutHandler = new BiddingCheckHandler(this);
        delayedHandler = new LoadByTypeHandler(this);
        adapterListener = new AdEventListener(this);

        // Registers the four registries by type hash so code holding only an ad's type string can
        // find the matching registry.
        adaptersByType.put(AdType.TYPE_INTERSTITIAL_HASH, interstitialAdapters);
        adaptersByType.put(AdType.TYPE_VIDEO_HASH, videoAdapters);
        adaptersByType.put(AdType.TYPE_BANNER_HASH, bannerAdapters);
        adaptersByType.put(AdType.TYPE_NATIVE_HASH, nativeAdapters);
    }

    private void initFineAdBoost() {
        // Registers fineadboost adapters only when that SDK is available. The interstitial one is
        // added only while AdFlags.interstitialEnabled is false, so with that flag set, cacheAds
        // and showInterstitialGift have no fineadboost interstitial to find.
        if(AdSdkAvailability.isAdSdkAvailable("fineadboost")) {
            fineAdBoost = FineAdBoostManager.getInstance();
            bannerAdapters.put("fineadboost".hashCode(), FineAdBoostAdapterFactory.getInstance());
            if(!AdFlags.interstitialEnabled) {
                interstitialAdapters.put("fineadboost".hashCode(), FineAdBoostInterstitialAdapter.getInstance());
            }
            nativeAdapters.put("fineadboost".hashCode(), FineAdBoostNativeAdapter.getInstance());
        }
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void init(Activity activity) {
        // Prepares sizes and the banner and native layout holders for the activity; onDestroy
        // removes the same layouts.
        AdSize.init(activity);
        AdLoadController.getInstance().ensureLayout(activity);
        NativeManager.getInstance().ensureLayout(activity);
    }

    public void onResume(Activity activity) {
        // Action 0 makes notifyAdapters call onClose on every registered adapter.
        notifyAdapters(0);
        if (AdSdkAvailability.isAdSdkAvailable("ironsrc")) {
            IronSourceManager.resumeSdk(activity);
        }
        // The stored config is refreshed on resume only after an update has been started once,
        // which onAppStart triggers through refreshIfStale.
        if (AdConfig2.getInstance().updateStarted) {
            AdConfig2.getInstance().refreshIfStale();
        }
    }

    public void onPause(Activity activity) {
        // Action 1 makes notifyAdapters call onShow on every registered adapter.
        notifyAdapters(1);
        if (AdSdkAvailability.isAdSdkAvailable("ironsrc")) {
            IronSourceManager.pauseSdk(activity);
        }
    }

    public void onDestroy(Activity activity) {
        // Action 2 makes notifyAdapters call onDestroy on every registered adapter before the
        // layouts are detached from the activity.
        notifyAdapters(2);
        AdLoadController.getInstance().removeLayout(activity);
        NativeManager.getInstance().removeLayout(activity);
    }

    public void onAppStart() {
        // The fineadboost adapters are registered before the config refresh, so they are already
        // in the registries when cacheAds first runs.
        initFineAdBoost();
        AdConfig2.getInstance().refreshIfStale();
    }

    public void initDataConfig() {
        try {
            if (AdConfig2.getInstance().loadLastAppConfig()) {
                // Iterates a copy of the placements, so changes to the config's list during SDK
                // initialization do not affect this loop.
                CopyOnWriteArrayList<AdItem> placements = new CopyOnWriteArrayList<>(AdConfig2.getInstance().getPlacements());
                int len = placements.size();
                for (int i = 0; i < len; i++) {
                    AdItem ad = placements.get(i);
                    // Only placements that AdCtrlManager allows to initialize get their network
                    // SDK started; the rest are still cached later through AdFactory.
                    if (AdCtrlManager.getInstance().isInitAllowed(ad.type, ad.name)) {
                        initAdapterSdk(ad);
                    }
                }
                // Drops any failed-load lists left from before, so the first cacheAds pass of each
                // type excludes nothing.
                cachedAds.clear();

                if(Logger.isDebug()){
                    Logger.logInfo("NGAds_AdManager_initDataConfig, will do cache Ad: banner|interstitial|native|video");
                }

                // Must be set before the postCacheTask calls below; otherwise postCacheTask would
                // return early and none of the four types would start caching.
                initDataConfigDone = true;

                // For each type, posts the regular caching pass and also starts the type's
                // "fbidding" placement at once through loadBidding.
                postCacheTask("banner", "initDataConfig");
                loadBidding("banner");
                postCacheTask("interstitial", "initDataConfig");
                loadBidding("interstitial");
                postCacheTask("video", "initDataConfig");
                loadBidding("video");
                postCacheTask("native", "initDataConfig");
                loadBidding("native");
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * scheduleRefresh
     */
    public void scheduleRefresh(String type){
        // Maps the type to the message code 1 interstitial, 2 video, 3 banner, 4 native; any other
        // string keeps 0.
        int MessageType = 0;
        switch (type) {
            case "interstitial":
                MessageType = 1;
                break;
            case "video":
                MessageType = 2;
                break;
            case "banner":
                MessageType = 3;
                break;
            case "native":
                MessageType = 4;
                break;
        }
        // Delay a random number of seconds between bidding_request_min_time and bidding_request_max_time
        int minTime = AdConfig2.fbiddingRequestMax - AdConfig2.fbiddingRequestMin;
        // With a minimum of 0 the delay is exactly the maximum. Otherwise it is nextInt(max - min)
        // + min, so min 10 and max 30 give nextInt(20) + 10, a delay between 10 and 29 seconds.
        if(AdConfig2.fbiddingRequestMin == 0){
            minTime =  AdConfig2.fbiddingRequestMax;
        }else{
            minTime = new Random().nextInt(minTime) + AdConfig2.fbiddingRequestMin;
        }
        Logger.logAd("AdManager",type + "  \u5f00\u542f\u968f\u673a\u65f6\u95f4\u53bb\u91cd\u65b0\u62c9\u56de\u6267...random\u65f6\u95f4\uff0c\u6ce8\u610f\uff01\uff01\uff01\uff01\u5728->: "+minTime+" \u79d2\u540e\u624d\u5f00\u59cb ","bidding_request_max_time\u65f6\u95f4: "+AdConfig2.fbiddingRequestMax,"bidding_request_min_time\u65f6\u95f4: "+AdConfig2.fbiddingRequestMin);

        // The delay is in seconds, so it is converted to milliseconds for the handler.
        delayedHandler.sendEmptyMessageDelayed(MessageType, minTime * 1000);
    }

    /**
     * stop refreshing
     */
    public void cancelRefresh(String type) {
        // Uses the same type-to-code mapping as scheduleRefresh, so this removes exactly the
        // refresh messages that method queued for the type.
        int MessageType = 0;
        switch (type) {
            case "interstitial":
                MessageType = 1;
                break;
            case "video":
                MessageType = 2;
                break;
            case "banner":
                MessageType = 3;
                break;
            case "native":
                MessageType = 4;
                break;
        }
        delayedHandler.removeMessages(MessageType);
    }

    /**
     * Caching fails each time and waiting for the following action
     */
    public void scheduleRetry(String type) {
        // Retries use the same codes as refreshes but go to cacheTimeoutHandler, so cancelRefresh
        // never removes a pending retry.
        int MessageType = 0;
        switch (type) {
            case "interstitial":
                MessageType = 1;
                break;
            case "video":
                MessageType = 2;
                break;
            case "banner":
                MessageType = 3;
                break;
            case "native":
                MessageType = 4;
                break;
        }
        // Fixed 30-second wait before the retry message for the type is delivered.
        cacheTimeoutHandler.sendEmptyMessageDelayed(MessageType, 30 * 1000);
    }

    /**
     * Cancel the re-caching policy
     */
    public void cancelRetry(String type) {
        int MessageType = 0;
        switch (type) {
            case "interstitial":
                MessageType = 1;
                break;
            case "video":
                MessageType = 2;
                break;
            case "banner":
                MessageType = 3;
                break;
            case "native":
                MessageType = 4;
                break;
        }
        // Removes only the pending retry messages for this type's code.
        if (cacheTimeoutHandler != null) {
            cacheTimeoutHandler.removeMessages(MessageType);
        }
    }

    public void stopCache(String type) {
        // Drops both the pending refresh and the pending retry for the type, then starts the
        // bidding placement at once instead of waiting for them.
        cancelRefresh(type);
        cancelRetry(type);

        loadBidding(type);
    }

    /**
     * load the bidding ad of the given type immediately
     */
    public void loadBidding(String type) {
        // Placements are grouped by the hash of their type string. Only the first placement named
        // "fbidding" is loaded, and nothing happens when the type has none.
        ArrayList<AdItem> adItems = AdConfig2.getInstance().placementsByType.get(type.hashCode());
        AdAdapter adapter = null;
        if(adItems != null) {
            for (AdItem ad : adItems) {
                // get FBidding ad
                if("fbidding".equals(ad.name)) {
                    AdConfig2.getInstance().refreshCloseLoadNames(ad.type);
                    // Goes through getAdapter, so a bidding adapter created here is reused by
                    // later calls for the same name and adId.
                    adapter = getAdapter(ad);
                    adapter.setConfig(adapterListener);
                    adapter.loadAd2(ad);
                    return;
                }
            }
        }
    }

    private void initAdapterSdk(AdBase ad) {
        // Each network's SDK is started only when its SDK is available and the placement name
        // matches; "alnative" and "annative" start the same SDKs as "applovin" and "appnext".
        if(AdSdkAvailability.isAdSdkAvailable("adcolony") && "adcolony".equals(ad.name)) {
            AdColonyInitializer.initialize();
        }else if(AdSdkAvailability.isAdSdkAvailable("applovin") && ("applovin".equals(ad.name) || "alnative".equals(ad.name))) {
            AppLovinSdkInitializer.initSdk();
        }else if(AdSdkAvailability.isAdSdkAvailable("appnext") && ("appnext".equals(ad.name) || "annative".equals(ad.name))) {
            AppnextInitializer.initialize();
        }else if(AdSdkAvailability.isAdSdkAvailable("mobvista") && "mobvista".equals(ad.name)) {
            MobvistaSdkInitializer.initSdk();
        }else if (AdSdkAvailability.isAdSdkAvailable("tapjoy") && "tapjoy".equals(ad.name)) {
            TapjoySdk.initSdk();
        }else if (AdSdkAvailability.isAdSdkAvailable("inneractive") && "inneractive".equals(ad.name)) {
            InneractiveSdk.init();
        }else if (AdSdkAvailability.isAdSdkAvailable("vungle") && "vungle".equals(ad.name)) {
            VungleInitializer.init();
        }if (AdSdkAvailability.isAdSdkAvailable("inmobi") && "inmobi".equals(ad.name)) {
            InmobiInitializer.initSdk();
        }else if (AdSdkAvailability.isAdSdkAvailable("ironsrc") && "ironsrc".equals(ad.name)) {
            // IronSource is started only while its isInitialized flag is false.
            if(!IronSourceManager.isInitialized) {
                IronSourceManager.initSdk();
            }
        }
    }

    /**
     * Posts a cache task for the type once the data config is initialized
     */
    public void postCacheTask(String type,String tag){
        // Requests made before initDataConfig completes are logged and dropped, not queued, so
        // only calls after that point start any caching.
        if(!initDataConfigDone){
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_[cache]_fail_hasInitDataConfig: " + initDataConfigDone + ", wait for inited dataConfig!_type: " + type + "_tag:" + tag);
            return;
        }
        // The task is posted to the shared main-thread handler; tag appears in the log above and
        // is handed to the task.
        mainHandler.post(new HandlerCacheTask(this,type,tag));
    }

    /**
     * cache the ads of the given type
     */
    public void cacheAds(String type) {

        // A null or empty type is ignored, because its hash could not select a registry.
        if(TextUtils.isEmpty(type)){
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_[cache]_adType is empty!!!");
            return;
        }

        int adHash = type.hashCode();
        int adBoostHash = "fineadboost".hashCode();

        SparseArray<AdAdapter> adapters = adaptersByType.get(adHash);
        // The fineadboost adapter registered for this type is reloaded with its own AdBase
        // whenever it reports it cannot show; this runs before, and apart from, the configured
        // placements.
        if (SparseArrayUtil.containsKey(adapters, adBoostHash)) {
            AdAdapter cache = adapters.get(adBoostHash);
            if (cache != null) {
                cache.setConfig(adapterListener);
                if (!cache.canShow("")) {
                    cache.loadAd2(cache.getAdBase());
                }
            }
        }

        // The close-load names are refreshed before the eligible placements are computed below.
        AdConfig2.getInstance().refreshCloseLoadNames(type);

        // The type's failed-load list is passed along with the type; it is null when nothing has
        // failed yet for the type.
        List<AdItem> adsDatas = AdCacheManager.getInstance().getAbleAds(type,  cachedAds.get(adHash));

        if(adsDatas == null|| adsDatas.isEmpty()){
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_[cache]_need cache ads are null! " + type);
            return;
        }

        int activeCount = 0;
        int len = adsDatas.size();

        if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_[cache]_" + type + "_adsDatas.size:" + len);

        // A LinkedHashMap keeps the order getAbleAds returned while dropping placements whose
        // adapter could not be created, and a placement equal to one already added is skipped.
        LinkedHashMap<AdItem, AdAdapter> targets = new LinkedHashMap<>(len);
        AdItem ad;
        AdAdapter adAdapter;
        for (int i = 0; i < len; i++) {
            ad = adsDatas.get(i);
            adAdapter = getAdapter(ad);
            if (adAdapter != null && !targets.containsKey(ad)) {
                if(Logger.isDebug()) AdPriorityLogger.logAdDetails("NGAds_AdManager_[getAd]: ",ad);
                targets.put(ad, adAdapter);
            }
        }

        // Caching
        Set<Map.Entry<AdItem, AdAdapter>> entries = targets.entrySet();
        AdAdapter target;
        for (Map.Entry<AdItem, AdAdapter> entry : entries) {
            ad = entry.getKey();
            if(Logger.isDebug()) AdPriorityLogger.logAdDetails("NGAds_AdManager_[cacheAd]: ",ad);
            target = entry.getValue();
            if (target != null) {
                target.setConfig(adapterListener);
                // An adapter with no bound ad, or one that cannot show this adId, is treated as
                // not ready: the placement is taken off the failed list and a load starts.
                if (target.getAdBase() == null || !target.canShow(ad.adId)) { // not ready, load it
                    removeCachedAd(ad);
                    target.loadAd2(ad);
                } else { // The ready caching ad
                    // An adapter that can already show this adId is bound to the placement, its
                    // loaded time is reset to now, and it is counted instead of being loaded
                    // again.
                    target.setAdBase(ad);
                    ad.adLoadedTime = System.currentTimeMillis();// Up-to-date
                    onAutoSuccess(ad);
                    activeCount++;
                }
            }
        }

        // When at least one placement was already ready, another caching pass is posted; with 3
        // eligible placements of which 2 are ready, activeCount is 2 and one new pass is queued.
        if (activeCount > 0) {
            postCacheTask(type, "AutoSuccess");
        }
    }

    /**
     * Returns the cached adapter for the ad, or creates and registers a new one
     */
    public AdAdapter getAdapter(AdItem ad) {

        // From cache
        AdAdapter adapter = getCachedAdapter(ad);
        // Two placements with the same type, name and adId share one adapter; a new one is created
        // only when getCachedAdapter finds none.
        if (adapter == null) {
            adapter = AdFactory.createAdapter(ad);

            if (adapter != null) {
                // The adapter is registered in its type's registry under getAdKey, so the next
                // getCachedAdapter call for the same placement returns it.
                int typeKey = ad.type.hashCode();
                SparseArray<AdAdapter> adapters = adaptersByType.get(typeKey);
                SparseArray<AdAdapter> valueAdapters = adapters == null ? new SparseArray<>(7) : adapters;
                valueAdapters.put(getAdKey(ad), adapter);
            }
        }

        return adapter;
    }

    // =============================== Delivered and caching management

    /**
     * Callback if caching succeeds
     */
    void onCacheSuccess(AdBase ad) {
        try {
            // Clears the success from the type's failed list, matching it by identity or by type,
            // name and adId.
            int hashKey = ad.type.hashCode();
            if (SparseArrayUtil.containsKey(cachedAds, hashKey)) {
                CopyOnWriteArrayList<AdBase> adsList = cachedAds.get(hashKey);
                AdBase aAdend = findCachedAd(adsList, ad);
                if (aAdend != null) {
                    adsList.remove(aAdend);
                }
            }
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_successCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            // A success posts another caching pass for the type so the remaining placements get
            // loaded.
            postCacheTask(ad.type, "success");
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * delete CachedAd
     */
    private void removeCachedAd(AdBase ad) {
        try {
            // Same removal as onCacheSuccess but with no logging and no new caching pass; cacheAds
            // calls it right before reloading an ad.
            int hashKey = ad.type.hashCode();
            if (SparseArrayUtil.containsKey(cachedAds, hashKey)) {
                CopyOnWriteArrayList<AdBase> adsList = cachedAds.get(hashKey);
                AdBase aAdend = findCachedAd(adsList, ad);
                if (aAdend != null) {
                    adsList.remove(aAdend);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * onAutoSuccess
     */
    private void onAutoSuccess(AdBase ad) {
        if(Logger.isDebug()) AdPriorityLogger.logAdDetails("NGAds_AdManager_[autoSuccess] ",ad);
        try {
            // Called from cacheAds for an already-ready adapter; it posts no pass of its own
            // because cacheAds posts one after its loop.
            int hashKey = ad.type.hashCode();
            if (SparseArrayUtil.containsKey(cachedAds, hashKey)) {
                CopyOnWriteArrayList<AdBase> adsList = cachedAds.get(hashKey);
                AdBase aAdend = findCachedAd(adsList, ad);
                if (aAdend != null) {
                    adsList.remove(aAdend);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Callback if caching fails
     */
    void onCacheFail(AdBase ad) {
        try {
            int hashKey = ad.type.hashCode();

            CopyOnWriteArrayList<AdBase> adsList;
            // The failed list for the type is created on the first failure.
            if (SparseArrayUtil.containsKey(cachedAds, hashKey)) {
                 adsList = cachedAds.get(hashKey);
            }else{
                adsList = new CopyOnWriteArrayList<>();
                cachedAds.put(hashKey, adsList);
            }

            // AdCacheManager.containsAd decides whether an equal ad is already listed, so repeated
            // failures of one placement leave one entry.
            if (!AdCacheManager.getInstance().containsAd(adsList, ad)) {
                adsList.add(ad);
            }
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_failCache_[cache]_name: " + ad.name + "_type: " + ad.type);
            // A failure also posts a caching pass, so the next eligible placement is tried.
            postCacheTask(ad.type, "fail");
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Callback if onAdClosed
     */
    void onAdClosed(AdBase ad) {
        try {
            int hashKey = ad.type.hashCode();
            // The closed ad's type no longer counts as showing, so a later releaseAdapter for the
            // type finds nothing to destroy.
            if (SparseArrayUtil.containsKey(showingAdapters, hashKey)) {
                showingAdapters.remove(hashKey);
            }
            // Restores banner or native views that mutexHide hid for this ad.
            mutexShow(ad);
            if (SparseArrayUtil.containsKey(cachedAds, hashKey)) {
                CopyOnWriteArrayList<AdBase> list = cachedAds.get(hashKey);
                // Empties the type's failed list, so the caching pass posted below is no longer
                // limited by earlier failures.
                list.clear();
            }
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_adClosed_[cache]_name: " + ad.name+ "_type: " + ad.type);
            postCacheTask(ad.type, "adclosed");
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    // =============================== Banner Ad

    public boolean isBannerReady() {
        // Passes an empty page; a miss starts caching and bidding for banners through hasReadyAd.
        return hasReadyAd("banner", "");
    }

    public void showBanner(Activity activity, int gravity) {
        // The banner is skipped while a native ad is marked showing and the banner rule for an
        // empty page is not allowed.
        if(getInstance().nativeShowing && !ConditionRuleChecker.getInstance().isAllowedForPlacement("banner", "")){
            if(Logger.isDebug()){
                Logger.logDetail("NGAds_AdManager","showBanner",null,"banner",null,"show banner failed because banner_native_mutex = 1 and nativeShow = true");
            }
            return;
        }
        // The banner is shown from a task on the main thread, not on the calling thread.
        mainHandler.post(new ShowFullScreenTask(this,activity,gravity));
    }

    /**
     * Shows the banner at the bottom of the screen.
     */
    public void showBannerDefault(Activity activity) {
        showBanner(activity, Gravity.BOTTOM);
    }

    public void hideBanner() {
        mainHandler.post(new ShowBannerAgentTask(this));
    }

    // =============================== Interstitial Ad

    public boolean isInterstitialReady(String page) {
        return hasReadyAd("interstitial", page);
    }

    public void showInterstitial(AdAdapter adapter, String page) {
        if (adapter != null) {
             try {
                 // Records the adapter as the showing interstitial before anything that can throw,
                 // so it stays recorded even if the steps below fail.
                 showingAdapters.put("interstitial".hashCode(), adapter);
                adapter.getAdBase().page = page;
                // Hides mutexed banner and native views before the page is passed on.
                mutexHide(adapter.getAdBase());
                ((InterstitialAdapter) adapter).setPage(page);
            } catch (Exception e) {
                Logger.logError(e);
            }
        } else {
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_show interstitial fail!");
            // With no adapter given, a caching pass is posted so an interstitial may be ready next
            // time.
            postCacheTask("interstitial", "before");
        }
    }

    /**
     * Display the interstitial ads and perform corresponding caching
     */
    public void showInterstitialAd(String page) {
        // Applies the interstitial gap and the frequency rules; "home" and "switchin" pages are
        // never held back.
        if(getInstance().isInterstitialBlocked(page,true)){
            return;
        }
        AdAdapter adapter = getReadyAdapter("interstitial", page);
        if (adapter != null) { //ready
            showingAdapters.put("interstitial".hashCode(), adapter);
            // The page is applied on the main thread by the posted task, after the adapter is
            // recorded as showing.
            mainHandler.post(new SetPageTask(this,adapter,page));
        } else{
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_show interstitial fail!");
            postCacheTask("interstitial", "show interstitial");
            // A miss posts a caching pass and also cancels pending refreshes and retries, starting
            // the bidding load at once through stopCache.
            stopCache("interstitial");
        }
    }

    /**
     * True when the show is held back: inside the interstitial gap and intercepted by a frequency
     * rule. "home" and "switchin" always give false. needGapCtrl false counts as inside the gap.
     */
    public boolean isInterstitialBlocked(String page, boolean needGapCtrl) {
        boolean isGapReady = false;
        boolean checkFrequency = false;
        if(!"home".equals(page) && !"switchin".equals(page)){
            if(needGapCtrl){
                isGapReady = AdCtrlManager.getInstance().isIntervalActive("interstitial", page);
            }else{
                isGapReady = true;
            }
            checkFrequency = AdCtrlManager.getInstance().checkAdRule("interstitial", page,true);
        }
        if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_showInterstitial_needGapCtl: " + needGapCtrl + "_GapCtrl: " + isGapReady + ",checkFrequency: " + checkFrequency);
        // Both checks must be true to block; for page "level" with needGapCtrl false, the gap
        // counts as true and the result is whatever checkAdRule returns.
        return isGapReady && checkFrequency;
    }

    public void releaseInterstitial() {
        // Destroys and forgets the interstitial adapter that is recorded as showing, if there is
        // one.
        releaseAdapter("interstitial");
    }

    public void showInterstitialGift(String page) {
        try {
            AdAdapter adapter = getReadyAdapter("interstitial", page);
            if (adapter != null) { //ready
                // A fineadboost interstitial outside the gift template is shown by
                // fineAdBoost.showGift instead, and is not recorded in showingAdapters.
                if (adapter instanceof FineAdBoostInterstitialAdapter && !RuleMatcher.isGiftTemplate()) {
                    if (fineAdBoost != null) {
                        fineAdBoost.showGift("interstitial");
                    }
                    return;
                }
                AdBase ad = adapter.getAdBase();

                // The adapter is recorded as showing only when the interstitial registry has a key
                // equal to the hash of the ad's name alone.
                boolean hasShowingAdapters = ad != null && !TextUtils.isEmpty(ad.name) && SparseArrayUtil.containsKey(interstitialAdapters, ad.name.hashCode());
                if (hasShowingAdapters) {
                    showingAdapters.put("interstitial".hashCode(), adapter);
                }
                mainHandler.post(new SetPageAndNotifyTask(this, adapter, page, hasShowingAdapters, ad));
            } else{
                if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_show interstitial Gift fail!");
                postCacheTask("interstitial", "gift");
            }
        }catch (Exception e){
            // Errors here are logged only in debug builds.
            if(Logger.isDebug()) Logger.logError("showInterstitialGift error!",e);
        }
    }

    // =============================== Video Ad

    public boolean isVideoReady(String page) {
        return hasReadyAd("video", page);
    }

    public void showVideo(String page, boolean toast) {
        // Same flow as showInterstitialAd but with no gap or frequency check.
        AdAdapter adapter = getReadyAdapter("video", page);
        if (adapter != null) {
            //ready
            showingAdapters.put("video".hashCode(), adapter);
            // The toast flag and page reach the adapter through a task posted to the main thread.
            mainHandler.post(new SetFlagTask(this,adapter,toast,page));
        } else{
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_showVideo fail!");
            postCacheTask("video","video");
            stopCache("video");
        }
    }


    // =============================== Native Ad

    public boolean isNativeReady(String page) {
        return hasReadyAd("native", page);
    }

    public void showNative(final Activity activity, final int fullWidth, final int height, final int width, final int gravity, final String page) {
        // Only posts a task to the main thread; no readiness check happens on the calling thread.
        mainHandler.post(new ShowInterstitialTask(this, activity, fullWidth, height, width, gravity, page));
    }

    public void showNativeInGroup(ViewGroup parent, int order, String page) {
        // Places the native ad inside the given parent at the given order, via a task posted to
        // the main thread.
        mainHandler.post(new ShowBannerTask(this, parent, order, page));
    }

    public void releaseNative() {
        // The hide task waits in the main handler's queue, while releaseAdapter below destroys the
        // showing native adapter right away on the calling thread.
        mainHandler.post(new HideNativeTask(this));

        releaseAdapter("native");
    }

    // =============================== Basic functions

    public AdAdapter getReadyAdapter(String type, String page) {
        AdAdapter target = null;
        // Every readiness check first empties the type's failed list, so asking whether an ad is
        // ready also resets which placements the next caching pass may try.
        clearCache(type);

        // The choice of adapter for the type and page is left to AdCtrlManager.
        target = AdCtrlManager.getInstance().getAdAdapter(type,page);

        boolean ready = target != null;

        if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_getReadyAdAdapter_" + type + "_isReady: " + ready) ;

        if (ready) {
            return target;
        }

        return null;
    }

    /**
     * Checks for a ready ad and starts caching when there is none
     * @param type ad type
     */
    private boolean hasReadyAd(String type, String page) {
        // isBannerReady, isInterstitialReady, isVideoReady and isNativeReady all come through
        // here, so polling readiness has side effects.
        boolean isConditionsMet = getReadyAdapter(type, page) != null;

        if(!isConditionsMet) {
            if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_has not " + type + "_[try cache]");
            // A miss posts a caching pass and starts bidding at once through stopCache, which also
            // drops the type's pending refresh and retry messages.
            postCacheTask(type, "hasreadyad");
            stopCache(type);
        }

        return isConditionsMet;
    }

    /**
     * release adapter form cache list
     * @param type
     */
    final void releaseAdapter(String type) {
        // A null type cannot be hashed, so it is ignored.
        if (type == null) {
            return;
        }
        int key = type.hashCode();
        if (showingAdapters != null) {
            AdAdapter adapter = showingAdapters.get(key);
            if (adapter != null) {
                // onDestroy runs on the adapter before its entry is removed from showingAdapters.
                adapter.onDestroy();
                showingAdapters.remove(key);
            }
        }
    }


    /**
     * Restores the banner/native ads hidden while the given ad was showing
     * @param baseAd
     */
    public void mutexShow(AdBase baseAd) {
        if (baseAd == null) {
            return;
        }
        // An interstitial that closed may bring back native and banner views, using the same rule
        // keys that mutexHide used to hide them.
        if ("interstitial".equals(baseAd.type)) {
            // Native is restored only when its rule check passes and a native adapter is recorded
            // as showing; nativeShowing is then set true.
            if (AdCtrlManager.getInstance().isNotMutexed("native:interstitial", "native", baseAd.page)
                    && SparseArrayUtil.containsKey(showingAdapters, AdType.TYPE_NATIVE_HASH)) {
                mainHandler.post(new ReleaseTask(this));
                nativeShowing = true;
                if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_mutexShow_native:interstitial");
            }
            if (AdCtrlManager.getInstance().isNotMutexed("banner:interstitial", "banner", baseAd.page)
                    && SparseArrayUtil.containsKey(showingAdapters, AdType.TYPE_BANNER_HASH)) {
                // When native is marked showing, the banner task is posted only if the
                // "banner:native" check fails; otherwise the other banner task is posted.
                if (nativeShowing) {
                    if (!AdCtrlManager.getInstance().isNotMutexed("banner:native", "banner", baseAd.page)) {
                        mainHandler.post(new CacheRefreshTask(this));
                        if(Logger.isDebug())Logger.logInfo("NGAds_AdManager_mutexShow_banner:interstitial");
                    }
                } else {
                    mainHandler.post(new CacheRefreshTaskB(this));
                    if(Logger.isDebug())Logger.logInfo("NGAds_AdManager_mutexShow_banner:interstitial_oooo");
                }
            }
        } else if ("native".equals(baseAd.type)) {
            // A native ad that closed may bring back the banner, if its rule check passes and a
            // banner adapter is recorded as showing.
            if (AdCtrlManager.getInstance().isNotMutexed("banner:native", "banner", baseAd.page)
                    && SparseArrayUtil.containsKey(showingAdapters, AdType.TYPE_BANNER_HASH)) {
                mainHandler.post(new CacheRefreshTaskC(this));
                if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_mutexShow_banner:native");
            }
        }
    }

    /**
     * Hides the banner/native ads that may not show together with the given ad
     * @param baseAd
     */
    public void mutexHide(AdBase baseAd) {
        if (baseAd == null) {
            return;
        }
        if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_mutexHide_name: " + baseAd.name + "_type: " + baseAd.type + "_page: " + baseAd.page);
        // For an interstitial, the banner and the native view are each hidden when their rule
        // check passes, and hiding the native clears nativeShowing.
        if ("interstitial".equals(baseAd.type)) {
            if (AdCtrlManager.getInstance().isNotMutexed("banner:interstitial", "banner", baseAd.page)) {
                AdLoadController.getInstance().hide();
                if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_mutexHide_banner:interstitial");
            }
            if (AdCtrlManager.getInstance().isNotMutexed("native:interstitial", "native", baseAd.page)) {
                NativeManager.getInstance().hideNative();
                nativeShowing = false;
                if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_mutexHide_native:interstitial");
            }
        } else if ("native".equals(baseAd.type)) {
            // A native ad marks nativeShowing before the banner check, so showBanner's guard
            // applies even when the banner is not hidden here.
            nativeShowing = true;
            if (AdCtrlManager.getInstance().isNotMutexed("banner:native", "banner", baseAd.page)) {
                AdLoadController.getInstance().hide();
                if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_mutexHide_banner:native");
            }
        }
    }

    public AdAdapter getBiddingAdapter(String type){

        // Returns the adapter of the first "fbidding" placement for the type, creating it if
        // needed, or null when the type has no such placement.
        ArrayList<AdItem> adItems = AdConfig2.getInstance().placementsByType.get(type.hashCode());
        if(adItems != null) {
            for (AdItem ad : adItems) {
                if ("fbidding".equals(ad.name)) {
                    return getAdapter(ad);
                }
            }
        }
        return null;
    }

    public void processBidding(String type){
        // Nothing happens while the type's gate is false, and every gate starts false.
        if(!canBid.get(type)){
            Logger.logDetail("AdManager", "\u5224\u65adcanBid\u72b6\u6001...", "checkFBidding", type, null, "\u5f53\u524d\u72b6\u6001\u4e3acanBid = false, \u903b\u8f91\u505c\u6b62\u8fd4\u56de ->return");
            return;
        }

        // The bidding adapter is used as an AdContainer to reach the bid response it holds.
        AdContainer adContainer = (AdContainer) getBiddingAdapter(type);

        if(adContainer!=null){
            BiddingAd fbadBidResponse = adContainer.getContainer();

            // With no bid response held and none attached, there is nothing to compare.
            if(fbadBidResponse == null && !adContainer.isAttached()){
                Logger.logDetail("AdManager", "\u4e0d\u80fd\u8fdb\u884c\u6bd4\u4ef7", "fbAdBidResponse", type, null, "\u68c0\u6d4b\u62c9\u5230\u7684bidding\u7684\u56de\u6267 == null  -> \u8fd4\u56dereturn");
                return;
            }

            // the bid response has already been used to load an ad
            if(fbadBidResponse != null && fbadBidResponse.fbAd != null){
                ((AdAdapter) adContainer).isLoading = false;
                Logger.logInfo(type +"\u8be5\u56de\u6267\u5df2\u7ecfloadAdFromBid\u62c9\u53d6\u8fc7\u5e7f\u544a\u4e86\uff01 -> return! \u903b\u8f91\u8fd4\u56de...");
                return;
            }

            ArrayList<AdItem> adItems = AdConfig2.getInstance().placementsByType.get(type.hashCode());
            // classifyAds fills loadingList, loadedList and unloadList from the type's placements;
            // only the loaded and loading ones take part in the comparison.
            ArrayList<AdBase> loadedList = new ArrayList<>(4), loadingList = new ArrayList<>(4), unloadList = new ArrayList<>(4),cacheAds = new ArrayList<>(4);

            AdCacheManager.getInstance().classifyAds(type, adItems, loadingList, loadedList,unloadList);
            cacheAds.addAll(loadedList);
            cacheAds.addAll(loadingList);
            if(cacheAds != null && cacheAds.size() != 0){

                Logger.logDetail("AdManager", "\u7f13\u5b58\u6210\u529f\u4e0e\u6b63\u5728loading\u7684\u5e7f\u544a\u5e73\u53f0(\u5305\u542bbidding\uff09...", "cacheAds\u548c\u6b63\u5728loading\u672a\u679c\u7684\u96c6\u5408", type, null, "\u6392\u5e8f\u4e2d..... ");
                // The order comes from AdCacheManager.sortComparator; the loop below only reads
                // the sorted list front to back.
                Collections.sort(cacheAds, AdCacheManager.getInstance().sortComparator);

                for(AdBase base : cacheAds){
                    Logger.logDetail("AdManager", "\u6839\u636e\u4f18\u5148\u7ea7\u4ee5\u53ca\u4ef7\u683c\u5bf9\u7f13\u5b58\u7684\u5e7f\u544a\u6392\u5b8c\u987a\u5e8f\u540e\u7ed3\u679c\u662f...", "cacheAds\u548c\u6b63\u5728loading\u7684\u5e73\u53f0", type, null, "cacheAd || loding..... "+base.name+"  \u4f18\u5148\u7ea7\u4e3a\uff1a"+((AdItem)base).current_priority);
                }

                Logger.logDetail("AdManager", "\u5f00\u59cb\u5916\u7ade\u4ef7...\u76f4\u63a5\u5224\u65ad\u4f18\u5148\u7ea7\u4e0e\u4ef7\u683c\u6700\u9ad8\u7684\u5e73\u53f0\u662f\u5426\u662fbidding\uff0c\u5982\u679c\u662fbidding\u5c31\u6bd4\u4ef7\u6210\u529f",
                        "fbAdBidResponse", type, null, "Ad  VS  bidding...");
                // bidding loses if a loaded ad ranks above it and wins if no loaded or loading ad does
                int cachedCount = 0;
                int loadingCount  = 0;
                // With [A loaded, fbidding], cachedCount is 1 at fbidding, so the response is
                // detached. With [fbidding, A loaded], both counts are 0 and it is attached. With
                // [A loading, fbidding], loadingCount is 1, so no decision is made and canBid
                // stays true.
                for(AdBase base : cacheAds){
                    if ("fbidding".equals(base.name)) {
                        if(cachedCount > 0) {
                            // On a loss the response is detached, the gate closes and the method
                            // returns at once.
                            adContainer.detachContainer(fbadBidResponse);
                            canBid.put(type,false);
                            Logger.logDetail("AdManager", "bidding\u5916\u7ade\u4ef7\u5931\u8d25", "fbidding", type, null, "Ad score > fbidding price fbidding send loss ");
                            Logger.logDetail("AdManager", "bidding\u5916\u7ade\u4ef7\u5931\u8d25...", "fbidding", type, null, "canBid = false;");

                            return;
                        }else if(cachedCount == 0&& loadingCount == 0 ){
                            Logger.logDetail("AdManager", "bidding\u4e0e\u7f13\u5b58\u6210\u529f\u4ee5\u53caloading\u5e7f\u544a\u5e73\u53f0\u7ade\u4ef7\u6210\u529f", "fbidding", type, null, "bidding\u7ade\u4ef7\u6210\u529f... \u4ef7\u683c\u4e3a:"+((AdItem)base).score);
                            // On a win the response is attached and the gate closes, but the loop
                            // keeps running over the remaining entries.
                            adContainer.attachContainer(fbadBidResponse);
                            canBid.put(type,false);
                            Logger.logDetail("AdManager", "bidding\u5916\u7ade\u4ef7\u6210\u529f...", "fbidding", type, null, "canBid = false;");
                        }else{
                            Logger.logDetail("AdManager", "bidding....", "\u6bd4\u4ef7\u672a\u679c...", type, null, "\u5176\u5b83\u6bd4\u4ef7\u672a\u679c... ");
                        }
                    }else{
                        // Entries ahead of the bidding placement are counted as loaded or loading;
                        // an entry in neither list is not counted.
                        if (loadedList.contains(base)) {
                            cachedCount++;
                        } else if (loadingList.contains(base)) {
                            loadingCount++;
                        }
                    }
                }
            }else{
                Logger.logDetail("AdManager", "\u68c0\u6d4bcacheAds == null || cacheAds.size() == 0", "\u6bd4\u4ef7\u672a\u679c...", type, null, "\u5176\u5b83\u6bd4\u4ef7\u672a\u679c...  -> \u8fd4\u56dereturn");
            }
        }
    }

    public void resetAd() {
        // Clears the showing state of every registered adapter across the four registries.
        int size = adaptersByType.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SparseArray<AdAdapter> adapters = adaptersByType.valueAt(i);
                int len = adapters.size();
                if (len > 0) {
                    for (int j = 0; j < len; j++) {
                        AdAdapter adapter = adapters.valueAt(j);
                        adapter.clearShowing();
                    }
                }
            }
        }
        // Forgets what is showing and every type's failed list, then posts a caching pass for each
        // type; those passes are dropped if initDataConfig has not yet completed.
        showingAdapters.clear();
        cachedAds.clear();

        if(Logger.isDebug()) Logger.logInfo("NGAds_AdManager_resetAd_[cache] banner|interstitial|native|video");

        postCacheTask("interstitial", "reset");
        postCacheTask("native", "reset");
        postCacheTask("banner", "reset");
        postCacheTask("video", "reset");
    }

    /**
     * Force clearing cache Ad
     */
    public void clearCache(String type) {
        // Empties the type's failed-load list in place, without removing the list; a type with no
        // list is left alone.
        CopyOnWriteArrayList<AdBase> list = cachedAds.get(type.hashCode());
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Viewing whether there is a cached Ad
     * @param list
     * @param ad
     */
    private AdBase findCachedAd(CopyOnWriteArrayList<AdBase> list, AdBase ad) {
        AdBase aAdend = null;
        // A null list or a null ad has no match.
        if (list == null || ad == null) {
            return null;
        }
        AdBase acache;
        int len = list.size();
        for (int i = 0, cLen = len; i < cLen && i < len; i++) {
            acache = list.get(i);
            // The same object matches, and so does a different object with equal type, name and
            // adId; the first such entry is returned.
            if (ad == acache
                    || (acache != null
                    && ad.type.equals(acache.type)
                    && ad.name.equals(acache.name)
                    && ad.adId.equals(acache.adId))) {
                aAdend = acache;
                break;
            }
        }
        return aAdend;
    }

    public AdAdapter getCachedAdapter(AdBase ad) {
        // A null ad, an empty type or an empty registry give null without any hashing.
        if (ad == null || TextUtils.isEmpty(ad.type) || SparseArrayUtil.isEmpty(adaptersByType)) {
            return null;
        }
        // Ads that AdFactory.isValidAd rejects never get a cached adapter.
        if (!AdFactory.isValidAd(ad)) {
            return null;
        }
        SparseArray<AdAdapter> list = adaptersByType.get(ad.type.hashCode());
        if (!SparseArrayUtil.isEmpty(list)) {
            return list.get(getAdKey(ad));
        }
        return null;
    }

    /**
     *
     * @param ad
     * @return Set keys for AdAdapter
     */
    public int getAdKey(AdBase ad) {
        // Key is the hash of name, an underscore and adId: name "n1" with adId "42" gives
        // "n1_42".hashCode(), and a null ad gives 0.
        return ad != null ? (ad.name + "_" + ad.adId).hashCode() : 0;
    }

    /**
     * notify all adapters of a lifecycle event
     * 0: onResume
     * 1: onPause
     * 2: onDestroy
     * @param action
     */
    private void notifyAdapters(int action) {
        // Walks every adapter in every type registry, skipping null registries and null entries.
        if (adaptersByType == null) {
            return;
        }
        int size = adaptersByType.size();
        SparseArray<AdAdapter> adapters;
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                adapters = adaptersByType.valueAt(i);
                if (adapters != null) {
                    int len = adapters.size();
                    if (len > 0) {
                        for (int j = 0; j < len; j++) {
                            AdAdapter adapter = adapters.valueAt(j);
                            if (adapter != null) {
                                // 0 calls onClose, 1 calls onShow and 2 calls onDestroy; any other
                                // action leaves the adapters untouched.
                                switch (action) {
                                    case 0:
                                        adapter.onClose();
                                        break;
                                    case 1:
                                        adapter.onShow();
                                        break;
                                    case 2:
                                        adapter.onDestroy();
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void release() {
    }

}

/*
 * Keeps one registry per ad format (interstitial, banner, native, video) that maps a network key
 * to that network's adapter singleton. initAds fills the registries from the SDKs that
 * AdSdkAvailability reports and from AdFlags.interstitialEnabled. It then posts a CacheAdTask, and
 * each cacheAd call posts per-type work onto GdprManager.mainHandler, so loading happens after the
 * caller returns. The has* queries walk AdStrategy's candidate order for a placement and ask each
 * registered adapter whether it is ready; when none is, they queue a fresh cache and may fall back
 * to fineadboost. Activity lifecycle callbacks go out to every registered adapter.
 */
package com.prirara.lib.ads;

import android.app.Activity;
import android.text.TextUtils;

import com.prirara.lib.ads.adapter.AdAdapter;
import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.adapter.InterstitialAdapter;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.adcolony.AdColonyInitializer;
import com.prirara.lib.ads.adcolony.AdColonyInterstitialProvider;
import com.prirara.lib.ads.adcolony.AdColonyNative;
import com.prirara.lib.ads.adcolony.AdColonyNativeManager;
import com.prirara.lib.ads.adcolony.AdColonyVideoProvider;
import com.prirara.lib.ads.admob.AdMobNativeAdapter;
import com.prirara.lib.ads.admob.AdMobVideoAdapter;
import com.prirara.lib.ads.admob.AdmobBannerAd;
import com.prirara.lib.ads.admob.AdmobInterstitialAd;
import com.prirara.lib.ads.admob.AdmobNativeAd;
import com.prirara.lib.ads.admob.NativeBannerAd2;
import com.prirara.lib.ads.admob.NativeInterstitialAd;
import com.prirara.lib.ads.applovin.AppLovinBannerAd;
import com.prirara.lib.ads.applovin.AppLovinInitializer;
import com.prirara.lib.ads.applovin.AppLovinInterstitialAd2;
import com.prirara.lib.ads.applovin.AppLovinNativeAdManager;
import com.prirara.lib.ads.applovin.ApplovinNativeBannerAd;
import com.prirara.lib.ads.applovin.ApplovinNativeInterstitialAd;
import com.prirara.lib.ads.applovin.ApplovinVideoAd;
import com.prirara.lib.ads.appnext.AppnextBannerAd;
import com.prirara.lib.ads.appnext.AppnextInterstitialAd;
import com.prirara.lib.ads.appnext.InterstitialAdManager;
import com.prirara.lib.ads.appnext.NativeAdManager;
import com.prirara.lib.ads.appnext.RewardedVideoManager;
import com.prirara.lib.ads.chartboost.ChartboostHelper;
import com.prirara.lib.ads.chartboost.ChartboostInterstitial;
import com.prirara.lib.ads.chartboost.ChartboostVideo;
import com.prirara.lib.ads.facebook.BiddingManager;
import com.prirara.lib.ads.facebook.FacebookBannerAd;
import com.prirara.lib.ads.facebook.FacebookInterstitialAd;
import com.prirara.lib.ads.facebook.FacebookNativeAd;
import com.prirara.lib.ads.facebook.FacebookRewardedVideoAd;
import com.prirara.lib.ads.facebook.FbNativeInterstitial;
import com.prirara.lib.ads.facebook.NativeAdSlot;
import com.prirara.lib.ads.fineadboost.FineAdBanner;
import com.prirara.lib.ads.fineadboost.FineAdInterstitial;
import com.prirara.lib.ads.fineadboost.FineAdNative;
import com.prirara.lib.ads.inmobi.InMobiAdSdk;
import com.prirara.lib.ads.inmobi.InMobiBannerAd;
import com.prirara.lib.ads.inmobi.InMobiInterstitialAd;
import com.prirara.lib.ads.inmobi.InMobiNativeAd;
import com.prirara.lib.ads.inmobi.InMobiVideoAd;
import com.prirara.lib.ads.inneractive.InneractiveBannerAd;
import com.prirara.lib.ads.inneractive.InneractiveInterstitialAd;
import com.prirara.lib.ads.inneractive.InneractiveNativeAd;
import com.prirara.lib.ads.inneractive.InneractiveSdkInitializer;
import com.prirara.lib.ads.inneractive.InneractiveVideoAdapter;
import com.prirara.lib.ads.ironsource.IronSourceInterstitialAdapter;
import com.prirara.lib.ads.ironsource.IronSourceManager;
import com.prirara.lib.ads.ironsource.RewardedVideoAdapter;
import com.prirara.lib.ads.mobvista.MobvistaInterstitialVideo;
import com.prirara.lib.ads.mobvista.MobvistaRewardVideo;
import com.prirara.lib.ads.mobvista.MobvistaSdkInit;
import com.prirara.lib.ads.tapjoy.TapjoyInitializer;
import com.prirara.lib.ads.tapjoy.TapjoyVideoAd;
import com.prirara.lib.ads.unity.UnityVideoAd;
import com.prirara.lib.ads.upltv.UpAdsManager;
import com.prirara.lib.ads.upltv.UpRewardVideoAd;
import com.prirara.lib.ads.vungle.VungleInterstitial;
import com.prirara.lib.ads.vungle.VungleVideo;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdManager {
    /**
     * Set only in initAdNetworks when the fineadboost SDK is available and stays null otherwise;
     * nothing else in this class reads it.
     */
    public static FineAdBoostManager fineAdBoostInstance;
    /**
     * Flipped to true by initAdNetworks when the fine_data SDK is available and never reset to
     * false here.
     */
    public static boolean fineDataEnabled = false;

    /**
     * Keys are network names, not SDK names: keys such as adnative, fbnative or fbidding map to a
     * second adapter of the same SDK. The has* methods look up AdSimpleData.name from AdStrategy,
     * so a candidate whose name is absent here is skipped. HashMap iteration order is unspecified,
     * so getEffectiveAdList returns adapters in no fixed order.
     */
    public static Map<String, InterstitialAdapter> interstitialAds = new HashMap<String, InterstitialAdapter>();
    public static Map<String, BannerAdapter> bannerAds = new HashMap<String, BannerAdapter>();
    public static Map<String, NativeAdapter> nativeAds = new HashMap<String, NativeAdapter>();
    public static Map<String, VideoAdapter> videoAds = new HashMap<String, VideoAdapter>();

    private AdManager() {

    }

    private static class SingletonHolder {
        /**
         * Built the first time getInstance touches the holder class, and JVM class initialization
         * runs this once even under concurrent calls.
         */
        private static final AdManager INSTANCE = new AdManager();
    }

    public static AdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Does registration only; no SDK is initialized or loaded here, and each entry is the
     * adapter's getInstance singleton. When AdFlags.interstitialEnabled is true, these are left
     * out: the fineadboost interstitial, the native-backed interstitials (adnative, fbnative,
     * annative, alnative), the applovin interstitial, and every adcolony entry in all four maps.
     * Calling this again only replaces existing keys; it removes nothing.
     */
    private void initAdNetworks() {
        if (AdSdkAvailability.isAdSdkAvailable("fineadboost")) {
            fineAdBoostInstance = FineAdBoostManager.getInstance();
        }
        if (AdSdkAvailability.isAdSdkAvailable("fine_data")) {
            fineDataEnabled = true;
        }

        //init fineAd interstitial
        if (AdSdkAvailability.isAdSdkAvailable("fineadboost") && !AdFlags.interstitialEnabled) {
            interstitialAds.put("fineadboost", FineAdInterstitial.getInstance());
        }

        //init admob ads
        if (AdSdkAvailability.isAdSdkAvailable("admob")) {
            interstitialAds.put("admob", AdmobInterstitialAd.getInstance());
            if (!AdFlags.interstitialEnabled) {
                interstitialAds.put("adnative", NativeInterstitialAd.getInstance());
            }
        }

        //init facebook ads
        if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
            interstitialAds.put("facebook", FacebookInterstitialAd.getInstance());
            interstitialAds.put("fbidding", BiddingManager.getInstance());
            if (!AdFlags.interstitialEnabled) {
                interstitialAds.put("fbnative", FbNativeInterstitial.getInstance());
            }
        }

        //init app next ads
        if (AdSdkAvailability.isAdSdkAvailable("appnext")) {
            interstitialAds.put("appnext", InterstitialAdManager.getInstance());
        }
        // The annative availability key controls this Appnext interstitial and, further down, the
        // annative banner and the appnext native entry. The plain appnext key controls the other
        // interstitial and the rewarded video.
        if (AdSdkAvailability.isAdSdkAvailable("annative") && !AdFlags.interstitialEnabled) {
            interstitialAds.put("annative", AppnextInterstitialAd.getInstance());
        }

        //init applovin ads
        if (AdSdkAvailability.isAdSdkAvailable("applovin") && !AdFlags.interstitialEnabled) {
            // Both applovin interstitial entries depend on the applovin availability key, whereas
            // the alnative banner below depends on its own alnative key.
            interstitialAds.put("applovin", AppLovinInterstitialAd2.getInstance());
            interstitialAds.put("alnative", ApplovinNativeInterstitialAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("nvungle")) {
            interstitialAds.put("nvungle", VungleInterstitial.getInstance());
        }

        //init adcolony ads
        if (AdSdkAvailability.isAdSdkAvailable("adcolony") && !AdFlags.interstitialEnabled) {
            interstitialAds.put("adcolony", AdColonyInterstitialProvider.getInstance());
        }

        //init ironsrc ads
        if (AdSdkAvailability.isAdSdkAvailable("ironsrc")) {
            interstitialAds.put("ironsrc", IronSourceInterstitialAdapter.getInstance());
        }

        //init mobvista ads
        if (AdSdkAvailability.isAdSdkAvailable("mobvista")) {
            interstitialAds.put("mobvista", MobvistaInterstitialVideo.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("inneractive")) {
            interstitialAds.put("inneractive", InneractiveInterstitialAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("chartboost")) {
            interstitialAds.put("chartboost", ChartboostInterstitial.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("inmobi")) {
            interstitialAds.put("inmobi", InMobiInterstitialAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("fineadboost")) {
            bannerAds.put("fineadboost", FineAdBanner.getInstance());
        }

        //init admob banner ads
        if (AdSdkAvailability.isAdSdkAvailable("admob")) {
            bannerAds.put("admob", AdmobBannerAd.getInstance());
            bannerAds.put("adnative", NativeBannerAd2.getInstance());
        }

        //init facebook banner ads
        if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
            bannerAds.put("facebook", FacebookBannerAd.getInstance());
            bannerAds.put("fbnative", NativeAdSlot.getInstance());
        }

        //init appnext banner ads
        if (AdSdkAvailability.isAdSdkAvailable("annative")) {
            bannerAds.put("annative", AppnextBannerAd.getInstance());
        }

        //init adcolony banner ads
        if (AdSdkAvailability.isAdSdkAvailable("adcolony") && !AdFlags.interstitialEnabled) {
            bannerAds.put("adcolony", AdColonyNative.getInstance());
        }

        //init inneractive banner ads
        if (AdSdkAvailability.isAdSdkAvailable("inneractive")) {
            bannerAds.put("inneractive", InneractiveBannerAd.getInstance());
        }

        //init applovin banner ads
        if (AdSdkAvailability.isAdSdkAvailable("applovin")) {
            bannerAds.put("applovin", AppLovinBannerAd.getInstance());
        }
        if (AdSdkAvailability.isAdSdkAvailable("alnative")) {
            bannerAds.put("alnative", ApplovinNativeBannerAd.getInstance());
        }

        // init inmobi banner ads
        if (AdSdkAvailability.isAdSdkAvailable("inmobi")) {
            bannerAds.put("inmobi", InMobiBannerAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("fineadboost")) {
            nativeAds.put("fineadboost", FineAdNative.getInstance());
        }

        //init admob native ads
        if (AdSdkAvailability.isAdSdkAvailable("admob")) {
            nativeAds.put("admob", AdmobNativeAd.getInstance());
            nativeAds.put("adnative", AdMobNativeAdapter.getInstance());
        }

        //init facebook native ads
        if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
            nativeAds.put("facebook", FacebookNativeAd.getInstance());
        }

        //init appnext native ads
        if (AdSdkAvailability.isAdSdkAvailable("annative")) {
            // Registered under key appnext although its availability key is annative, so a native
            // strategy candidate must be named appnext to reach it.
            nativeAds.put("appnext", NativeAdManager.getInstance());
        }

        //init applovin native ads
        if (AdSdkAvailability.isAdSdkAvailable("applovin")) {
            nativeAds.put("applovin", AppLovinNativeAdManager.getInstance());
        }

        //init adcolony native ads
        if (AdSdkAvailability.isAdSdkAvailable("adcolony") && !AdFlags.interstitialEnabled) {
            nativeAds.put("adcolony", AdColonyNativeManager.getInstance());
        }

        //init inneractive native ads
        if (AdSdkAvailability.isAdSdkAvailable("inneractive")) {
            nativeAds.put("inneractive", InneractiveNativeAd.getInstance());
        }

        // init inmobi native ads
        if (AdSdkAvailability.isAdSdkAvailable("inmobi")) {
            nativeAds.put("inmobi", InMobiNativeAd.getInstance());
        }

        //init unity video ads
        if (AdSdkAvailability.isAdSdkAvailable("unityads")) {
            videoAds.put("unityads", UnityVideoAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("nvungle")) {
            videoAds.put("nvungle", VungleVideo.getInstance());
        }

        //init applovin video ads
        if (AdSdkAvailability.isAdSdkAvailable("applovin")) {
            videoAds.put("applovin", ApplovinVideoAd.getInstance());
        }

        //init appnext video ads
        if (AdSdkAvailability.isAdSdkAvailable("appnext")) {
            videoAds.put("appnext", RewardedVideoManager.getInstance());
        }

        //init admob video ads
        if (AdSdkAvailability.isAdSdkAvailable("admob")) {
            videoAds.put("admob", AdMobVideoAdapter.getInstance());
        }

        //init adcolony video ads
        if (AdSdkAvailability.isAdSdkAvailable("adcolony") && !AdFlags.interstitialEnabled) {
            videoAds.put("adcolony", AdColonyVideoProvider.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("ironsrc")) {
            videoAds.put("ironsrc", RewardedVideoAdapter.getInstance());
        }

        //init mobvista ads
        if (AdSdkAvailability.isAdSdkAvailable("mobvista")) {
            videoAds.put("mobvista", MobvistaRewardVideo.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("facebook")) {
            videoAds.put("facebook", FacebookRewardedVideoAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("tapjoy")) {
            videoAds.put("tapjoy", TapjoyVideoAd.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("inneractive")) {
            videoAds.put("inneractive", InneractiveVideoAdapter.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("chartboost")) {
            videoAds.put("chartboost", ChartboostVideo.getInstance());
        }

        if (AdSdkAvailability.isAdSdkAvailable("inmobi")) {
            videoAds.put("inmobi", InMobiVideoAd.getInstance());
        }
        if (AdSdkAvailability.isAdSdkAvailable("upltv")) {
            videoAds.put("upltv", UpRewardVideoAd.getInstance());
        }
    }

    /**
     * Registers adapters synchronously, then posts a CacheAdTask, so caching of all four formats
     * starts only when mainHandler runs it. Until this has been called the maps are empty, and the
     * has* methods return false.
     */
    public void initAds() {
        initAdNetworks();
        GdprManager.mainHandler.post(new CacheAdTask(this));
    }


    /**
     * Only Chartboost is touched here, and only when its SDK is available; registered adapters
     * first receive the activity in onActivityResume.
     */
    public static void onActivityCreate(Activity activity) {
        if (AdSdkAvailability.isAdSdkAvailable("chartboost")) {
            ChartboostHelper.init(activity);
        }
    }

    public static void onActivityResume(Activity activity) {
        // Passes the resumed activity to every registered adapter's onActivityCreated hook across
        // all four maps, then resumes the network-level managers. Each network call needs the SDK
        // to be present and AdStrategy to name the network, so a network that is bundled but
        // absent from the strategy is not resumed.
        for (InterstitialAdapter interstitialAd : interstitialAds.values()) {
            interstitialAd.onActivityCreated(activity);
        }

        for (BannerAdapter bannerAd : bannerAds.values()) {
            bannerAd.onActivityCreated(activity);
        }

        for (NativeAdapter nativeAd : nativeAds.values()) {
            nativeAd.onActivityCreated(activity);
        }

        for (VideoAdapter videoAd : videoAds.values()) {
            videoAd.onActivityCreated(activity);
        }
        if (AdSdkAvailability.isAdSdkAvailable("ironsrc") && AdStrategy.getInstance().hasAdNamed("ironsrc")) {
            IronSourceManager.onResume(activity);
        }
        if (AdSdkAvailability.isAdSdkAvailable("chartboost") && AdStrategy.getInstance().hasAdNamed("chartboost")) {
            ChartboostHelper.onResume(activity);
        }
        if (AdSdkAvailability.isAdSdkAvailable("upltv") && AdStrategy.getInstance().hasAdNamed("upltv")) {
            UpAdsManager.onResume();
        }
    }

    public static void onActivityPause(Activity activity) {
        //interstitial Ad
        for (InterstitialAdapter interstitialAd : interstitialAds.values()) {
            interstitialAd.onActivityStarted(activity);
        }

        for (BannerAdapter bannerAd : bannerAds.values()) {
            bannerAd.onActivityStarted(activity);
        }

        for (NativeAdapter nativeAd : nativeAds.values()) {
            nativeAd.onActivityStarted(activity);
        }

        for (VideoAdapter videoAd : videoAds.values()) {
            videoAd.onActivityStarted(activity);
        }

        if (AdSdkAvailability.isAdSdkAvailable("ironsrc") && AdStrategy.getInstance().hasAdNamed("ironsrc")) {
            IronSourceManager.onPause(activity);
        }
        if (AdSdkAvailability.isAdSdkAvailable("chartboost") && AdStrategy.getInstance().hasAdNamed("chartboost")) {
            ChartboostHelper.onPause(activity);
        }
    }

    public static void onActivityDestroy(Activity activity) {
        // Passes the activity to every adapter's onActivityDestroyed hook. Of the network
        // managers, only Chartboost gets a destroy call, and again only if it is both available
        // and named in the strategy.
        for (InterstitialAdapter interstitialAd : interstitialAds.values()) {
            interstitialAd.onActivityDestroyed(activity);
        }
        for (BannerAdapter bannerAd : bannerAds.values()) {
            bannerAd.onActivityDestroyed(activity);
        }
        for (NativeAdapter nativeAd : nativeAds.values()) {
            nativeAd.onActivityDestroyed(activity);
        }
        for (VideoAdapter videoAd : videoAds.values()) {
            videoAd.onActivityDestroyed(activity);
        }

        if (AdSdkAvailability.isAdSdkAvailable("chartboost") && AdStrategy.getInstance().hasAdNamed("chartboost")) {
            ChartboostHelper.onDestroy(activity);
        }
    }


    /**
     * Resets all ads and caches every ad type again.
     */
    public void reloadAllAds() {
        // Every adapter in all four maps has its shown state reset before any cache request is
        // queued. The four cacheAd calls only post work, so the actual loading runs later on
        // mainHandler.
        for (InterstitialAdapter interstitialAd : interstitialAds.values()) {
            interstitialAd.resetShown();
        }

        for (BannerAdapter bannerAd : bannerAds.values()) {
            bannerAd.resetShown();
        }

        for (NativeAdapter nativeAd : nativeAds.values()) {
            nativeAd.resetShown();
        }

        for (VideoAdapter videoAd : videoAds.values()) {
            videoAd.resetShown();
        }
        cacheAd("interstitial");
        cacheAd("native");
        cacheAd("banner");
        cacheAd("video");
    }


    void preloadNetworkAd(AdAdapter adapter) {
        // Starts the SDK behind one adapter, chosen by the adapter's placement name. Each branch
        // tests a different name, so at most one runs, and an unknown name does nothing; a network
        // starts only when AdStrategy lists it. AppLovin matches more loosely: an applovin or
        // alnative adapter starts it if the strategy names either one. For example, an alnative
        // adapter with only applovin in the strategy still initializes AppLovin. IronSource
        // receives this adapter's adData.adId.
        if ("applovin".equals(adapter.getPlacementName()) || "alnative".equals(adapter.getPlacementName())) {
            if (AdStrategy.getInstance().hasAdNamed("applovin") || AdStrategy.getInstance().hasAdNamed("alnative")) {
                AppLovinInitializer.initSdk(AppInitializer.application);
            }
        }
        if ("mobvista".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("mobvista")) {
            MobvistaSdkInit.initSdk();
        }
        if ("adcolony".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("adcolony")) {
            AdColonyInitializer.init();
        }
        if ("ironsrc".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("ironsrc")) {
            IronSourceManager.init(adapter.adData.adId);
        }

        if ("tapjoy".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("tapjoy")) {
            TapjoyInitializer.initTapjoy();
        }

        if ("inneractive".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("inneractive")) {
            InneractiveSdkInitializer.initSdk();
        }
        if ("inmobi".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("inmobi")) {
            InMobiAdSdk.init();
        }
        if ("upltv".equals(adapter.getPlacementName()) && AdStrategy.getInstance().hasAdNamed("upltv")) {
            UpAdsManager.initSdk();
        }
    }

    public void cacheAd(final String type) {
        // A null or empty type is ignored. Otherwise loading is deferred to a CacheTypeTask on
        // mainHandler, so callers such as the has* methods do not wait for it, and each call posts
        // another task.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        GdprManager.mainHandler.post(new CacheTypeTask(this, type));
    }

    final void cacheFineAdBoost(String type) {
        // Loads a fineadboost interstitial, native or banner ad only when that adapter is not
        // already ready, using a fresh AdData that carries just name and type. Video or any other
        // type does nothing. It calls the singletons directly, whether or not they were registered
        // in the maps.
        if ("interstitial".equals(type) && !FineAdInterstitial.getInstance().isAdReady()) {
            AdData adData = new AdData();
            adData.name = "fineadboost";
            adData.type = "interstitial";
            FineAdInterstitial.getInstance().loadAd(adData);
        }
        if ("native".equals(type) && !FineAdNative.getInstance().isAdReady()) {
            AdData adData = new AdData();
            adData.name = "fineadboost";
            adData.type = "native";
            FineAdNative.getInstance().loadAd(adData);
        }
        if ("banner".equals(type) && !FineAdBanner.getInstance().isAdReady()) {
            AdData adData = new AdData();
            adData.name = "fineadboost";
            adData.type = "banner";
            FineAdBanner.getInstance().loadAd(adData);
        }
    }

    /**
     * check this method return true ,then show the ad.
     */
    public boolean hasInterstitial(String placeName) {
        // Candidates arrive in AdStrategy order for this placement. The first registered one that
        // passes isAdEffective (not expired and ready) and allowShow for the placement wins. For
        // example, with candidates [facebook, admob], facebook expired and admob ready, the method
        // returns true on admob. If none qualifies, or the placement is unavailable, a cache is
        // queued and fineadboost may answer instead.
        try {
            if (Logger.isDebug()) {
                Logger.logInfo("start check hasInterstitial:" + placeName);
            }
            if (AppConfig.getInstance().isAdAvailable("interstitial", placeName)) {
                List<AdSimpleData> adCandidates = AdStrategy.getInstance().getAdCandidates("interstitial", placeName);
                for (AdSimpleData candidate : adCandidates) {
                    if (interstitialAds.containsKey(candidate.name)) {
                        InterstitialAdapter interstitialAd = interstitialAds.get(candidate.name);
                        boolean ready = isAdEffective(interstitialAd, "interstitial") && interstitialAd.allowShow(placeName);
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdManager", "hasInterstitial", candidate.name, "interstitial", null, "ready=" + ready);
                        }
                        if (ready) {
                            return true;
                        }
                    }
                }
            }
            // Reached whenever no strategy candidate was ready, so every miss queues a refill
            // before the fallback check.
            this.cacheAd("interstitial");
            // The fallback tests isAdOpen rather than isAdAvailable and asks fineadboost only for
            // allowShow, not isAdReady or the timeout; the banner and native fallbacks work
            // differently.
            if (AppConfig.getInstance().isAdOpen("interstitial", placeName) && interstitialAds.containsKey("fineadboost")
                    && FineAdInterstitial.getInstance().allowShow(placeName)) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdManager", "hasInterstitial", "fineadboost", "interstitial", null, "ready=true");
                    Logger.logAd("fineadboost", "interstitial", placeName, "ready=true");
                }
                return true;
            }
        } catch (Exception e) {
            // Any runtime failure, including a non-numeric timeout string reaching parseInt in
            // isAdEffective, is logged and turns into false.
            Logger.logError("hasInterstitial e",e);
        }
        return false;
    }

    /**
     * check this method return true ,then show the ad.
     */
    public boolean hasBanner() {
        // Follows the same walk as hasInterstitial with a null placement, but readiness is plain
        // isAdReady: banner candidates skip isAdEffective's age limit and have no allowShow check.
        // A null candidate list counts as no candidates.
        try {
            if (AppConfig.getInstance().isAdAvailable("banner", null)) {
                List<AdSimpleData> adCandidates = AdStrategy.getInstance().getAdCandidates("banner", null);
                if (adCandidates == null) {
                } else {
                    for (AdSimpleData candidate : adCandidates) {
                        if (bannerAds.containsKey(candidate.name)) {
                            boolean ready = bannerAds.get(candidate.name).isAdReady();
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdManager", "hasBanner", candidate.name, "banner", null, "ready=" + ready);
                            }
                            if (ready) {
                                return true;
                            }
                        }
                    }
                }
            }
            this.cacheAd("banner");
            // This fallback requires isAdReady, so after a miss the method returns true only if
            // the fineadboost banner is already loaded.
            if (AppConfig.getInstance().isAdOpen("banner", null)
                    && bannerAds.containsKey("fineadboost") && FineAdBanner.getInstance().isAdReady()) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdManager", "hasBanner", "fineadboost", "banner", null, "ready=true");
                }
                return true;
            }
        }catch (Exception e){
            Logger.logError("hasBanner e",e);
        }
        return false;
    }

    public boolean hasNative(String placeName) {
        // Walks candidates per placement like hasInterstitial, using isAdEffective for age and
        // readiness but with no allowShow check. A null candidate list falls through to caching
        // and to the fineadboost fallback, which needs both isAdOpen and a ready FineAdNative.
        try {
            if (AppConfig.getInstance().isAdAvailable("native", placeName)) {
                List<AdSimpleData> adCandidates = AdStrategy.getInstance().getAdCandidates("native", placeName);
                if (adCandidates == null) {

                } else {
                    for (AdSimpleData candidate : adCandidates) {
                        if (nativeAds.containsKey(candidate.name)) {
                            boolean ready = isAdEffective(nativeAds.get(candidate.name), "native");
                            if (Logger.isDebug()) {
                                Logger.logDetail("AdManager", "hasNative", candidate.name, "native", placeName, "ready=" + ready);
                            }
                            if (ready) {
                                return true;
                            }
                        }
                    }
                }
            }
            this.cacheAd("native");
            if (AppConfig.getInstance().isAdOpen("native", placeName)
                    && nativeAds.containsKey("fineadboost") && FineAdNative.getInstance().isAdReady()) {
                if (Logger.isDebug()) {
                    Logger.logDetail("AdManager", "hasNative", "fineadboost", "native", placeName, "ready=true");
                }
                return true;
            }
            return false;
        }catch (Exception e){
            Logger.logError("hasNative e",e);
        }
        return false;
    }

    public boolean hasVideo(String placeName) {
        // Video has no fineadboost fallback: if no strategy candidate is registered and effective,
        // a cache is queued and the result is false.
        try {
            if (AppConfig.getInstance().isAdAvailable("video", placeName)) {
                List<AdSimpleData> adCandidates = AdStrategy.getInstance().getAdCandidates("video", placeName);
                for (AdSimpleData candidate : adCandidates) {
                    if (videoAds.containsKey(candidate.name)) {
                        boolean ready = isAdEffective(videoAds.get(candidate.name), "video");
                        if (Logger.isDebug()) {
                            Logger.logDetail("AdManager", "hasVideo", candidate.name, "video", placeName, "ready=" + ready);
                        }
                        if (ready) {
                            return true;
                        }
                    }
                }
            }
            this.cacheAd("video");
        }catch (Exception e){
            Logger.logError("hasVideo error",e);
        }
        return false;
    }

    public boolean isAdEffective(AdAdapter adAdapter, String position) {
        // Combines an age check with the adapter's own readiness. Age is the seconds since
        // adAdapter.timestamp, taken as 0 when the timestamp is 0, so such an adapter never
        // expires by age. The limit comes from AppConfig.adTimeouts under the placement name, then
        // the default key, then 3600 s; a value of zero or below also falls back to 3600. Example:
        // an ad loaded 4000 s ago with timeout "7200" is kept and isAdReady decides; with no
        // entry, 4000 >= 3600 rejects it without asking isAdReady.
        if (adAdapter == null) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdManager", "isAdEffective", null, position, null, "Ad is invalid because object is null");
            }
            return false;
        }
        long intervals = adAdapter.timestamp == 0 ? 0 : (System.currentTimeMillis() - adAdapter.timestamp) / 1000;
        String adTimeoutStr = "";
        if (AppConfig.getInstance().adTimeouts.containsKey(adAdapter.getPlacementName())) {
            adTimeoutStr = AppConfig.getInstance().adTimeouts.get(adAdapter.getPlacementName());
        } else {
            adTimeoutStr = AppConfig.getInstance().adTimeouts.get("default");
        }
        int ad_timeout = 60 * 60; //1h
        if (!TextUtils.isEmpty(adTimeoutStr)) {
            // A non-numeric string makes parseInt throw NumberFormatException, which is not caught
            // here and reaches the caller.
            int tempTimeout = Integer.parseInt(adTimeoutStr);
            if (tempTimeout > 0) {
                ad_timeout = tempTimeout;
            }
        }
        boolean ready = false;
        // fineadboost is exempt from the age limit, so only its isAdReady counts. Any other
        // adapter is rejected once intervals reaches the limit, inclusive.
        if (!"fineadboost".equals(adAdapter.getPlacementName()) && intervals >= ad_timeout) {
            if (Logger.isDebug()) {
                Logger.logDetail("AdManager", "isAdEffective", adAdapter.getPlacementName(),
                        position, null, " is invalid because ad is timeout! intervals = "
                                + intervals + " and ad_timeout = " + ad_timeout);
            }
        } else {
            ready = adAdapter.isAdReady();
            if (!"fineadboost".equals(adAdapter.getPlacementName()) && Logger.isDebug()) {
                Logger.logDetail("AdManager", "isAdEffective", adAdapter.getPlacementName(),
                        position, null, " intervals = " + intervals + " and ad_timeout = " + ad_timeout);
            }
        }
        return ready;
    }

    public List<AdAdapter> getEffectiveAdList(String type, String placeName) {
        // Unlike the has* methods, this considers every registered adapter of the type, not just
        // AdStrategy's candidates, and collects all that qualify instead of stopping at the first.
        // The rules per type match the has* walks: interstitial needs isAdEffective and allowShow,
        // native and video need isAdEffective, and banner needs only isAdReady. An unrecognized
        // type yields an empty list. There is no try block here, so exceptions such as one from a
        // bad timeout string propagate.
        if (Logger.isDebug()) {
            Logger.logDetail("AdManager", "getEffectiveAdList", null,
                    type, placeName, "start get effective ad!");
        }
        List<AdAdapter> effectiveAdList = new ArrayList<AdAdapter>();
        if ("interstitial".equals(type)) {
            for (Map.Entry<String, InterstitialAdapter> entry : interstitialAds.entrySet()) {
                InterstitialAdapter interstitialAdapter = entry.getValue();
                boolean readyValue = isAdEffective(interstitialAdapter, "interstitial") && interstitialAdapter.allowShow(placeName);
                // The layer name only changes what is logged; it has no effect on whether the
                // adapter is added.
                if (TextUtils.isEmpty(interstitialAdapter.getLayerName())) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList",
                                interstitialAdapter.getPlacementName(), type, placeName + " layerName = " + interstitialAdapter.getLayerName(), "ready=" + readyValue);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList", interstitialAdapter.getPlacementName(), type, placeName, "ready=" + readyValue);
                    }
                }
                if (readyValue) {
                    effectiveAdList.add(interstitialAdapter);
                }
            }
        }
        if ("native".equals(type)) {
            for (Map.Entry<String, NativeAdapter> entry : nativeAds.entrySet()) {
                NativeAdapter nativeAdapter = entry.getValue();
                boolean readyValue = isAdEffective(nativeAdapter, "native");
                if (TextUtils.isEmpty(nativeAdapter.getLayerName())) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList",
                                nativeAdapter.getPlacementName(), type,
                                placeName + " layerName = " + nativeAdapter.getLayerName(), "ready=" + readyValue);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList",
                                nativeAdapter.getPlacementName(), type, placeName, "ready=" + readyValue);
                    }
                }
                if (readyValue) {
                    effectiveAdList.add(nativeAdapter);
                }
            }
        }

        if ("video".equals(type)) {
            for (Map.Entry<String, VideoAdapter> entry : videoAds.entrySet()) {
                VideoAdapter videoAdapter = entry.getValue();
                boolean readyValue = isAdEffective(videoAdapter, "video");
                if (TextUtils.isEmpty(videoAdapter.getLayerName())) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList", videoAdapter.getPlacementName(), type, placeName, " layerName = " + videoAdapter.getLayerName() + " ready=" + readyValue);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList", videoAdapter.getPlacementName(), type, placeName, "ready=" + readyValue);
                    }
                }
                if (readyValue) {
                    effectiveAdList.add(videoAdapter);
                }
            }
        }

        if ("banner".equals(type)) {
            for (Map.Entry<String, BannerAdapter> entry : bannerAds.entrySet()) {
                BannerAdapter bannerAdapter = entry.getValue();
                // Banners are added on isAdReady alone, so an old banner is not filtered out by
                // age here.
                boolean readyValue = bannerAdapter.isAdReady();
                if (TextUtils.isEmpty(bannerAdapter.getLayerName())) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList",
                                bannerAdapter.getPlacementName(), type,
                                placeName + " layerName = " + bannerAdapter.getLayerName(), "ready=" + readyValue);
                    }
                } else {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList",
                                bannerAdapter.getPlacementName(), type, placeName, "ready=" + readyValue);
                    }
                }
                if (readyValue) {
                    if (Logger.isDebug()) {
                        Logger.logDetail("AdManager", "getEffectiveAdList",
                                bannerAdapter.getPlacementName(), type, placeName, "-----------------" + " ready=" + readyValue);
                    }
                    effectiveAdList.add(bannerAdapter);
                }
            }
        }
        return effectiveAdList;
    }
}

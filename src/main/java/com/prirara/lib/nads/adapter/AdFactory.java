/*
 * Builds a new, unloaded adapter for a placement from the network name and ad type in its AdBase.
 * createAdapter first applies isValidAd, then dispatches on type to one of four per-type builders
 * that match the name with exact, case-sensitive equals. An unknown type, or a name with no entry
 * for that type, yields null, so callers must handle null. The per-type builders can also be
 * called directly; they skip isValidAd, so config must be non-null there.
 */
package com.prirara.lib.nads.adapter;

import android.text.TextUtils;

import com.prirara.lib.ads.adapter.AdSdkAvailability;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.adcolony.AdColonyBanner;
import com.prirara.lib.nads.adcolony.AdColonyInterstitialAd;
import com.prirara.lib.nads.adcolony.AdColonyNative;
import com.prirara.lib.nads.adcolony.AdColonyVideo;
import com.prirara.lib.nads.admob.AdMobBannerAd;
import com.prirara.lib.nads.admob.AdMobBannerAdapter;
import com.prirara.lib.nads.admob.AdMobInterstitialAd;
import com.prirara.lib.nads.admob.AdMobInterstitialAdapter;
import com.prirara.lib.nads.admob.AdMobNativeAdapter;
import com.prirara.lib.nads.admob.AdMobRectangleAdapter;
import com.prirara.lib.nads.admob.AdMobRewardedVideoAdapter;
import com.prirara.lib.nads.applovin.AppLovinBannerAd;
import com.prirara.lib.nads.applovin.AppLovinInterstitialAd2;
import com.prirara.lib.nads.applovin.AppLovinNativeAdView;
import com.prirara.lib.nads.applovin.AppLovinRewardedAd;
import com.prirara.lib.nads.applovin.NativeBannerAd2;
import com.prirara.lib.nads.applovin.NativeInterstitialAd;
import com.prirara.lib.nads.appnext.AppnextBannerAd;
import com.prirara.lib.nads.appnext.AppnextInterstitialAd;
import com.prirara.lib.nads.appnext.AppnextNativeAd;
import com.prirara.lib.nads.appnext.AppnextNativeInterstitialAd;
import com.prirara.lib.nads.appnext.AppnextRewardedVideoAd;
import com.prirara.lib.nads.facebook.FacebookNativeAdapter;
import com.prirara.lib.nads.facebook.FacebookRewardedVideoAdapter;
import com.prirara.lib.nads.facebook.FbBannerAd;
import com.prirara.lib.nads.facebook.FbInterstitialAd;
import com.prirara.lib.nads.facebook.FbNativeBannerAd;
import com.prirara.lib.nads.facebook.FbNativeInterstitialAd;
import com.prirara.lib.nads.fbidding.BannerAd;
import com.prirara.lib.nads.fbidding.FbiddingInterstitial;
import com.prirara.lib.nads.fbidding.FbiddingNativeAdapter;
import com.prirara.lib.nads.fbidding.VideoBidAdapter;
import com.prirara.lib.nads.inmobi.InMobiBannerAdapter;
import com.prirara.lib.nads.inmobi.InMobiInterstitialAdapter;
import com.prirara.lib.nads.inmobi.InMobiNativeAdapter;
import com.prirara.lib.nads.inmobi.InMobiVideoAdapter;
import com.prirara.lib.nads.inneractive.FullscreenAd;
import com.prirara.lib.nads.inneractive.InneractiveBannerAdapter;
import com.prirara.lib.nads.inneractive.InneractiveInterstitialAdapter;
import com.prirara.lib.nads.inneractive.InneractiveNativeAd;
import com.prirara.lib.nads.ironsource.IronSourceInterstitialAd;
import com.prirara.lib.nads.ironsource.IronSourceRewardedVideoAd;
import com.prirara.lib.nads.adapter.mobvista.MobvistaInterstitial;
import com.prirara.lib.nads.adapter.mobvista.MobvistaRewardVideo;
import com.prirara.lib.nads.tapjoy.TapjoyInterstitial;
import com.prirara.lib.nads.tapjoy.TapjoyVideo;
import com.prirara.lib.nads.unity.UnityInterstitialAd;
import com.prirara.lib.nads.unity.UnityVideoAd;
import com.prirara.lib.nads.vungle.VungleInterstitialAd;
import com.prirara.lib.nads.vungle.VungleNativeAdHolder;
import com.prirara.lib.nads.vungle.VungleVideoAd;

public class AdFactory {

    public static AdAdapter createAdapter(AdBase config) {
        if (!isValidAd(config)) return null;

        // Type matching is case-sensitive, so a type of "Banner" falls through to null.
        if ("banner".equals(config.type)) {
            return createBannerAdapter(config);
        } else if ("interstitial".equals(config.type)) {
            return createInterstitialAdapter(config);
        } else if ("native".equals(config.type)) {
            return createNativeAdapter(config);
        }  else if ("video".equals(config.type)) {
            return createVideoAdapter(config);
        }

        return null;
    }

    /**
     * Eleven names are accepted. "admob" gives AdMobBannerAdapter while "adnative" gives
     * AdMobBannerAd, "alnative" gives NativeBannerAd2, "annative" gives AppnextBannerAd and
     * "fbidding" gives BannerAd, the type that AdsAgent.reloadBanners casts to. "appnext",
     * "ironsrc", "mobvista", "unityads", "vungle" and "tapjoy" have no banner entry and return
     * null. The ViewAdapter return type means each of these classes exposes a View.
     */
    public static ViewAdapter createBannerAdapter(AdBase config) {
        if ("adcolony".equals(config.name)) {
            return new AdColonyBanner();
        } else if ("admob".equals(config.name)) {
            return new AdMobBannerAdapter();
        } else if ("adnative".equals(config.name)) {
            return new AdMobBannerAd();
        } else if ("alnative".equals(config.name)) {
            return new NativeBannerAd2();
        } else if ("applovin".equals(config.name)) {
            return new AppLovinBannerAd();
        } else if ("annative".equals(config.name)) {
            return new AppnextBannerAd();
        } else if ("facebook".equals(config.name)) {
            return new FbBannerAd();
        } else if ("fbnative".equals(config.name)) {
            return new FbNativeBannerAd();
        } else if ("inneractive".equals(config.name)) {
            return new InneractiveBannerAdapter();
        } else if ("fbidding".equals(config.name)) {
            return new BannerAd();
        } else if ("inmobi".equals(config.name)) {
            return new InMobiBannerAdapter();
        }

        return null;
    }

    /**
     * Seventeen names are accepted, the widest set of the four builders. "appnext"
     * (AppnextInterstitialAd) and "annative" (AppnextNativeInterstitialAd) are separate entries,
     * as are "facebook" and "fbnative", and "adnative" and "alnative" build native-style
     * interstitials. "fbidding" gives FbiddingInterstitial. Any other name returns null.
     */
    public static InterstitialAdapter createInterstitialAdapter(AdBase config) {
        if ("adcolony".equals(config.name)) {
            return new AdColonyInterstitialAd();
        } else if ("admob".equals(config.name)) {
            return new AdMobInterstitialAdapter();
        } else if ("adnative".equals(config.name)) {
            return new AdMobInterstitialAd();
        } else if ("alnative".equals(config.name)) {
            return new NativeInterstitialAd();
        } else if ("applovin".equals(config.name)) {
            return new AppLovinInterstitialAd2();
        } else if ("annative".equals(config.name)) {
            return new AppnextNativeInterstitialAd();
        } else if ("appnext".equals(config.name)) {
            return new AppnextInterstitialAd();
        } else if ("facebook".equals(config.name)) {
            return new FbInterstitialAd();
        } else if ("fbnative".equals(config.name)) {
            return new FbNativeInterstitialAd();
        } else if ("inneractive".equals(config.name)) {
            return new InneractiveInterstitialAdapter();
        } else if ("ironsrc".equals(config.name)) {
            return new IronSourceInterstitialAd();
        } else if ("mobvista".equals(config.name)) {
            return new MobvistaInterstitial();
        } else if ("unityads".equals(config.name)) {
            return new UnityInterstitialAd();
        } else if ("vungle".equals(config.name)) {
            return new VungleInterstitialAd();
        } else if ("fbidding".equals(config.name)) {
            return new FbiddingInterstitial();
        } else if ("tapjoy".equals(config.name)) {
            return new TapjoyInterstitial();
        } else if ("inmobi".equals(config.name)) {
            return new InMobiInterstitialAdapter();
        }

        return null;
    }

    /**
     * Ten names are accepted. "admob" gives AdMobRectangleAdapter, "adnative" gives
     * AdMobNativeAdapter and "vungle" gives VungleNativeAdHolder. "alnative", "annative",
     * "fbnative", "ironsrc", "mobvista", "tapjoy" and "unityads" have no native entry and return
     * null. Each result is a NativeAdapter, which lays itself out through positionAd.
     */
    public static NativeAdapter createNativeAdapter(AdBase config) {
        if ("adcolony".equals(config.name)) {
            return new AdColonyNative();
        } else if ("admob".equals(config.name)) {
            return new AdMobRectangleAdapter();
        } else if ("adnative".equals(config.name)) {
            return new AdMobNativeAdapter();
        } else if ("applovin".equals(config.name)) {
            return new AppLovinNativeAdView();
        } else if ("appnext".equals(config.name)) {
            return new AppnextNativeAd();
        } else if ("facebook".equals(config.name)) {
            return new FacebookNativeAdapter();
        } else if ("inneractive".equals(config.name)) {
            return new InneractiveNativeAd();
        } else if ("vungle".equals(config.name)) {
            return new VungleNativeAdHolder();
        } else if ("fbidding".equals(config.name)) {
            return new FbiddingNativeAdapter();
        } else if ("inmobi".equals(config.name)) {
            return new InMobiNativeAdapter();
        }
        return null;
    }

    /**
     * Thirteen names are accepted. "inneractive" gives FullscreenAd, "fbidding" gives
     * VideoBidAdapter and "ironsrc" gives IronSourceRewardedVideoAd. The native-style names
     * "adnative", "alnative", "annative" and "fbnative" have no video entry and return null.
     */
    public static VideoAdapter createVideoAdapter(AdBase config) {
        if ("adcolony".equals(config.name)) {
            return new AdColonyVideo();
        } else if ("admob".equals(config.name)) {
            return new AdMobRewardedVideoAdapter();
        } else if ("applovin".equals(config.name)) {
            return new AppLovinRewardedAd();
        } else if ("appnext".equals(config.name)) {
            return new AppnextRewardedVideoAd();
        } else if ("facebook".equals(config.name)) {
            return new FacebookRewardedVideoAdapter();
        } else if ("inneractive".equals(config.name)) {
            return new FullscreenAd();
        } else if ("ironsrc".equals(config.name)) {
            return new IronSourceRewardedVideoAd();
        } else if ("mobvista".equals(config.name)) {
            return new MobvistaRewardVideo();
        } else if ("tapjoy".equals(config.name)) {
            return new TapjoyVideo();
        } else if ("unityads".equals(config.name)) {
            return new UnityVideoAd();
        } else if ("vungle".equals(config.name)) {
            return new VungleVideoAd();
        } else if ("fbidding".equals(config.name)) {
            return new VideoBidAdapter();
        } else if ("inmobi".equals(config.name)) {
            return new InMobiVideoAdapter();
        }
        return null;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a missing name or type fails here. Example: name
     * "vungle" with type "video" passes only when AdSdkAvailability reports vungle present.
     */
    public static boolean isValidAd(AdBase config) {
        return config != null
                && !TextUtils.isEmpty(config.name)
                && !TextUtils.isEmpty(config.type)
                && AdSdkAvailability.isAdSdkAvailable(config.name);
    }

}

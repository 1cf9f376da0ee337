/*
 * Wraps a Facebook AdView as one shared banner. loadAd builds a new AdView, sized from the app's
 * banner style and the screen size bucket, attaches a FacebookBannerAdListener and starts the
 * request. That listener later sets shown and loading and reports results through adListener.
 * getView returns the current AdView and isAdReady returns shown. Each load replaces adView, so a
 * view fetched before a reload is not the one being loaded.
 */
package com.prirara.lib.ads.facebook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prirara.lib.ads.model.AdData;

public final class FacebookBannerAd extends com.prirara.lib.ads.adapter.BannerAdapter{

    private AdView adView;
    private static FacebookBannerAd instance = new FacebookBannerAd();

    public static FacebookBannerAd getInstance(){
        return instance;
    }

    private FacebookBannerAd(){
        super();
    }

    @Override
    public void loadAd(AdData data){
        // A call with data is dropped while a load is in progress; a call with null data still
        // goes through.
        if(loading && data != null) return;
        super.loadAd(data);

        // Stops when checkAdId rejects the id, before any AdView is created.
        if(!checkAdId()) return;

        try {
            // Style 0 gives a fixed 320x50 dp box, for example 640x100 px at density 2. Any other
            // style fills the parent's width, and the size bucket picks the height.
            if(com.prirara.lib.ads.model.AppConfig.getInstance().bannerStyle == 0){
                adView = new AdView(com.prirara.lib.plugin.AppInitializer.application, adData.adId, AdSize.BANNER_HEIGHT_50);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) (com.prirara.lib.ads.common.AdSize.density*320), (int) (com.prirara.lib.ads.common.AdSize.density*50));
                adView.setLayoutParams(params);
            }
            else {
                switch (com.prirara.lib.ads.common.AdSize.adSize) {
                    case ADSIZE_UNIT_728:
                        adView = new AdView(com.prirara.lib.plugin.AppInitializer.application, adData.adId, AdSize.BANNER_HEIGHT_90);
                        ViewGroup.LayoutParams params0 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.prirara.lib.ads.common.AdSize.density*90));
                        adView.setLayoutParams(params0);
                        break;
                    case ADSIZE_UNIT_468:
                        adView = new AdView(com.prirara.lib.plugin.AppInitializer.application, adData.adId, AdSize.BANNER_HEIGHT_50);
                        // The 468 bucket asks Facebook for a 50-high banner but reserves 60 dp of
                        // height for it.
                        ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.prirara.lib.ads.common.AdSize.density*60));
                        adView.setLayoutParams(params1);
                        break;
                    default:
                        adView = new AdView(com.prirara.lib.plugin.AppInitializer.application, adData.adId, AdSize.BANNER_HEIGHT_50);
                        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (com.prirara.lib.ads.common.AdSize.density*50));
                        adView.setLayoutParams(params2);
                        break;
                }
            }

            adView.setGravity(Gravity.BOTTOM);
            AdListener adListener = createListener();
            adView.setAdListener(adListener);

            // A non-empty pendingAdType is registered with AdSettings as a test device before the
            // request.
            if(!TextUtils.isEmpty(com.prirara.lib.ads.common.AdFlags.pendingAdType)){
                AdSettings.addTestDevice(com.prirara.lib.ads.common.AdFlags.pendingAdType);
            }

            // The start is reported before adView.loadAd issues the request.
            this.adListener.onAdStartLoad(adData);
            adView.loadAd();
        } catch (Exception e){
            // Here adListener is the field, not the local Facebook listener, because that local is
            // out of scope in the catch.
            adListener.onAdError(adData, "loadAd exception!", e);
        }

    }

    private AdListener createListener(){
        return new FacebookBannerAdListener(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isAdReady() {
        // shown is set by FacebookBannerAdListener.onAdLoaded and cleared by its onError.
        return shown;
    }

    @Override
    public String getPlacementName() {
        return "facebook";
    }


}

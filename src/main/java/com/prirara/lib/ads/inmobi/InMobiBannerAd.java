/*
 * Drives one InMobi banner whose loading is triggered by polling isAdReady. isAdReady returns true
 * once a banner has loaded. Otherwise, when InMobiAdSdk is initialized and an id is set, it builds
 * a new InMobiBanner for the current activity and starts loading it. InMobiBannerAdListener sets
 * shown and clears loading2 from the SDK callbacks. getView hands out the loaded banner once by
 * clearing shown, so the next isAdReady call begins another load.
 */
package com.prirara.lib.ads.inmobi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;

public class InMobiBannerAd extends com.prirara.lib.ads.adapter.BannerAdapter {
    private static final InMobiBannerAd instance = new InMobiBannerAd();
    private final String name = "InMoBi banner";
    private InMobiBanner banner;

    public static InMobiBannerAd getInstance() {
        return instance;
    }

    private InMobiBannerAd() {
        super();
    }

    @Override
    public View getView() {
        Logger.logInfo(name + " show, ready:" + shown);
        // a loaded banner is handed out only once
        if(this.shown){
            this.shown = false;
            return this.banner;
        }
        return null;
    }

    /**
     * Set while a request is outstanding, so repeated isAdReady calls do not start overlapping
     * loads. Every listener callback clears it except the reward callback.
     */
    boolean loading2 = false;

    @Override
    public boolean isAdReady() {
        if(Logger.isDebug()) Logger.logInfo(name+" isReady:"+shown);
        if(this.shown){
            return true;
        }else if(loading2){
            if(Logger.isDebug()) Logger.logInfo(name+" loading");
            return false;
        }else{
            try {
                // Nothing is requested until InMobiAdSdk reports itself initialized.
                if(!InMobiAdSdk.initialized){
                    if(Logger.isDebug()) Logger.logInfo(name+" un init");
                    return false;
                }

                long id = InMobiAdSdk.getLong("InMoBiBannerId");
                // An id of zero or below means no banner is set up, so nothing loads and false is
                // returned.
                if (id > 0) {
                    createBanner(id);
                    // createBanner leaves banner null when there is no current activity. Then
                    // nothing loads and loading2 stays false, so the next call tries again.
                    if(this.banner != null) {
                        this.banner.load();
                        loading2 = true;
                        if(Logger.isDebug()) Logger.logInfo(name+" start load");
                        adListener.onAdStartLoad(adData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                adListener.onAdError(adData, name+" start load error", e);
            }

            // The result is false even after a load starts, because readiness comes only from the
            // success callback.
            return false;
        }
    }

    private void createBanner(long id){
        // The old reference is dropped first, so banner stays null when no activity is available.
        if(banner != null){
            banner = null;
        }

        if (GdprManager.currentActivity != null) {
            banner = new InMobiBanner(GdprManager.currentActivity, id);
            final InMobiBanner.BannerAdListener listener = createListener();
            banner.setListener(listener);
            banner.setLayoutParams(createLayoutParams());
            // With auto refresh off, each new banner comes only from isAdReady.
            banner.setEnableAutoRefresh(false);
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        }
    }

    private RelativeLayout.LayoutParams createLayoutParams(){
        int width = 320;
        int height = 50;

        final int[] size = getSizeArray();
        if (size.length == 2) {
            width = size[0];
            height = size[1];
        }

        if(Logger.isDebug()) Logger.logInfo(name+" width:"+width+" height:"+height);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Pins the banner to the bottom centre of a RelativeLayout parent.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        return params;
    }

    private int[] getSizeArray(){
        // Tablets get 640x100 dp whatever the style, and phones with style 0 get 320x50. Otherwise
        // bucket 728 fills the width at 90 dp, bucket 468 fills it at 60 dp, and any other bucket
        // gets 320x50.
        if (ScreenUtil.isTablet(GdprManager.currentActivity)) {
            return new int[]{scaleDp(640), scaleDp(100)};
        } else if (AppConfig.getInstance().bannerStyle == 0) {
            return new int[]{scaleDp(320), scaleDp(50)};
        } else {
            if(AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728){
                return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, scaleDp(90)};
            }else if(AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_468){
                return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, scaleDp(60)};
            }
            return new int[]{scaleDp(320), scaleDp(50)};
        }
    }

    private int scaleDp(int w320){
        // Converts dp to pixels, so 50 at density 2.0 gives 100. A density of zero or below leaves
        // the value unscaled.
        return AdSize.density > 0 ? (int)(w320 * AdSize.density) : w320;
    }

    private InMobiBanner.BannerAdListener createListener(){
        return new InMobiBannerAdListener(this);
    }

    @Override
    public String getPlacementName() {
        return "inmobi";
    }

}

/*
 * Loads one InMobi banner at a time and hands it out as a view. onLoaded reads the placement id
 * from InmobiInitializer and parses it as a long. It builds a new non-refreshing banner on the
 * current activity, sizes and positions it at the bottom centre, then loads it and reports load
 * start. InMobiBannerListener sets isShowing when the load succeeds. getView returns the banner
 * once and clears that flag, so isReady is true only between a successful load and the next
 * getView. Parse or load exceptions go to config.notifyError.
 */
package com.prirara.lib.nads.inmobi;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.GdprManager;

public class InMobiBannerAdapter extends ViewAdapter {
    private final String adName = "InMoBi banner";
    private InMobiBanner banner;
    private BannerAdEventListener listener;

    @Override
    public void onLoaded() {
        try {
            String placeId = InmobiInitializer.bannerMessage;
            if (TextUtils.isEmpty(placeId)) {
                Logger.logInfo("InMoBi bannerplaceId id is null...");
                return;
            }
            // A non-numeric id throws NumberFormatException here, which the catch below reports
            // through notifyError.
            long bannerId = Long.parseLong(placeId);
            // An id of zero or less skips loading without any notification.
            if (bannerId > 0) {
                createBanner(bannerId);
                // The banner stays null when no activity is current, because createBanner has
                // already dropped the old one; nothing loads and nothing is reported.
                if (banner != null) {
                    banner.load();
                    isLoading = true;
                    if (Logger.isDebug()) {
                        Logger.logInfo("InMoBi banner start load");
                    }
                    config.notifyLoadStart(adBase);
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
            config.notifyError(adBase,"InMoBi banner start load error",error);
        }
    }

    @Override
    public View getView() {
        Logger.logInfo("InMoBi banner show, ready:" + isShowing);
        if (isShowing) {
            // Clearing the flag makes a second call return null until another load succeeds.
            isShowing=false;
            return banner;
        } else {
            return null;
        }
    }

    @Override
    public boolean isReady() {
        return isShowing? true:false;
    }

    public InMobiBannerAdapter() {
        listener = new InMobiBannerListener(this);
    }

    private void createBanner(long bannerId) {
        if (banner != null) {
            banner = null;
        }
        if (GdprManager.currentActivity != null) {
            banner = new InMobiBanner(GdprManager.currentActivity, bannerId);
            banner.setListener(listener);

            banner.setLayoutParams(createLayoutParams());
            // With auto refresh off, a new banner ad only arrives through another onLoaded call.
            banner.setEnableAutoRefresh(false);
            banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        }
    }

    private RelativeLayout.LayoutParams createLayoutParams() {
        int width = 320;
        int height = 50;

        // A width of -1 equals RelativeLayout.LayoutParams.MATCH_PARENT, so the 728 and 468 sizes
        // stretch across the parent's width.
        int[] adSize2 = getAdSize() ;
        if (adSize2.length == 2) {
            width = adSize2[0];
            height = adSize2[1];
        }

        if (Logger.isDebug()){
            Logger.logInfo(  "InMoBi banner width:" + width + " height:" + height );
        }
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);

        // bottom, horizontally centered
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        return layoutParam;
    }

    /**
     * 获取广告显示尺寸。
     *
     */
    private int[] getAdSize() {

            // Tablets get 640x100 dp. Phones get 320x50 when bannerStyle is 0; otherwise the
            // global ad size picks full width by 90 dp (728) or by 60 dp (468), and any other size
            // falls back to 320x50.
            if (ScreenUtil.isTablet(GdprManager.currentActivity)) {
                return new int[]{toPixels(640), toPixels(100)};
            } else {
                if (AdConfig2.bannerStyle == 0) {
                    return new int[]{toPixels(320), toPixels(50)};
                } else {

                    if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_728) {
                        return new int[]{-1, toPixels(90)};
                    } else if (AdSize.adSize == AdSize.AdSizeUnit.ADSIZE_UNIT_468) {
                        return new int[]{-1, toPixels(60)};
                    }

                    return new int[]{toPixels(320), toPixels(50)};
                }
            }
    }

    private int toPixels(int dp) {
        // The cast truncates, so density 2.625 turns 50 dp into 131 px. A density of zero or less
        // leaves the value unconverted.
        return AdSize.density > 0 ? (int) (dp * AdSize.density) : dp;
    }

    @Override
    public String getType() {
        return "inmobi";
    }
}

/*
 * Sizes a banner's container, icon and two text views for the current banner style and ad size.
 * The style comes from AdConfig2 when PluginConfig.cacheVersion is 1 and from AppConfig otherwise.
 * Style 0 always gives a fixed 320x50 layout, while any other style scales with AdSize.adSize.
 */
package com.prirara.lib.ads.common;

import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.PluginConfig;
import com.prirara.lib.ads.model.AppConfig;

/**
 * Views of one banner. iconParams, titleView and bodyView must be set before applySizeLayout,
 * which edits them in place.
 */
public class AdBannerViews {

    public TextView titleView;
    public TextView bodyView;
    public ViewGroup.LayoutParams iconParams;
    public RelativeLayout.LayoutParams containerParams;

    /**
     * Lengths are dp times AdSize.density, truncated to int; for example, density 1.5 turns a 42
     * dp icon into 63 px. containerParams is replaced by a new object on each call, so callers
     * must read it afterwards.
     */
    public static void applySizeLayout(AdBannerViews bannerViews){

        int bannerStyle;
        if (PluginConfig.cacheVersion == 1){
            bannerStyle = AdConfig2.bannerStyle;
        }else {
            bannerStyle = AppConfig.getInstance().bannerStyle;
        }
        if (bannerStyle == 0){
            bannerViews.containerParams = new RelativeLayout.LayoutParams((int) (320 * AdSize.density), (int) (50 * AdSize.density));
            bannerViews.iconParams.height = (int) (42 * AdSize.density);
            bannerViews.iconParams.width = (int) (42 * AdSize.density);
            bannerViews.titleView.setTextSize(12);
            bannerViews.bodyView.setTextSize(10);
            return;
        }
        // Non-zero styles fill the width (-1 is MATCH_PARENT) with a height of 90, 60 or 50 dp,
        // and the icon is always 8 dp shorter than the container.
        switch (AdSize.adSize) {
            case ADSIZE_UNIT_728:
                bannerViews.containerParams = new RelativeLayout.LayoutParams(-1, (int) (90 * AdSize.density));
                bannerViews.iconParams.height = (int) (82 * AdSize.density);
                bannerViews.iconParams.width = (int) (82 * AdSize.density);
                bannerViews.titleView.setTextSize(16);
                bannerViews.bodyView.setTextSize(14);
                break;
            case ADSIZE_UNIT_468:
                bannerViews.containerParams = new RelativeLayout.LayoutParams(-1, (int) (60 * AdSize.density));
                bannerViews.iconParams.height = (int) (52 * AdSize.density);
                bannerViews.iconParams.width = (int) (52 * AdSize.density);
                bannerViews.titleView.setTextSize(14);
                bannerViews.bodyView.setTextSize(12);
                break;
            default:
                bannerViews.containerParams = new RelativeLayout.LayoutParams(-1, (int) (50 * AdSize.density));
                bannerViews.iconParams.height = (int) (42 * AdSize.density);
                bannerViews.iconParams.width = (int) (42 * AdSize.density);
                bannerViews.titleView.setTextSize(12);
                bannerViews.bodyView.setTextSize(10);
                break;
        }

    }
}

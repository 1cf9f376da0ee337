/*
 * Describes an ad slot size in density-independent units and converts it to pixels for a given
 * context. Fixed sizes multiply their stored dp values by the screen density. The adaptive size
 * uses -1 as a width marker, which is returned unchanged, and -2 as a height marker, which makes
 * the height depend on the screen's shorter side.
 */
package com.prirara.lib.adboost;

import android.content.Context;
import android.util.DisplayMetrics;

import com.prirara.lib.common.ScreenUtil;

public final class AdSize2 {
    public static final AdSize2 BANNER = new AdSize2(320, 50);
    /**
     * Width -1 and height -2 are markers, not sizes: getWidth passes -1 through (the value a
     * layout reads as match parent), and getHeight computes the height from the screen.
     */
    public static final AdSize2 ADAPTIVE_BANNER = new AdSize2(-1, -2);
    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(320, 250);
    private final int width;
    private final int height;

    private AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private static int computeAdaptiveHeight(Context ctx) {
        DisplayMetrics outMetrics = ctx.getResources().getDisplayMetrics();
        // The shorter screen side keeps the result the same in both orientations; e.g. 1080x2340
        // px at density 3 gives 1080 / 3 = 360 dp.
        int dpWidth = (int)((float)(outMetrics.widthPixels > outMetrics.heightPixels ? outMetrics.heightPixels : outMetrics.widthPixels) / outMetrics.density);
        int height = 50;
        // Heights by dp width: below 468 the height stays 50, from 468 to 727 it is 60, and from
        // 728 up it is 90; e.g. 360 dp gives 50, which is 150 px at density 3.
        if(dpWidth < 320 || dpWidth >= 468) {
            if(dpWidth >= 468 && dpWidth < 728) {
                height = 60;
            }
            else if(dpWidth >= 728) {
                height = 90;
            }
        }

        return (int) (height * outMetrics.density);
    }
	
    public int getHeight(Context ctx) {
        // Fixed sizes scale by density; e.g. MEDIUM_RECTANGLE at density 2 gives a height of 250 *
        // 2 = 500 px.
        if(this.height != -2) {
            return (int)(this.height * ScreenUtil.getDensity(ctx));
        }
        return computeAdaptiveHeight(ctx);
    }
    
    public int getWidth(Context ctx) {
        if(this.width != -1) {
            return (int)(this.width * ScreenUtil.getDensity(ctx));
        }
        return -1;
    }
}

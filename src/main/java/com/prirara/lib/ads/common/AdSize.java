package com.prirara.lib.ads.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.prirara.lib.plugin.AppInitializer;

/**
 * Screen metrics the adapters size their views with. Read from the application context when
 * first used and refreshed by init on every activity create.
 */
public final class AdSize {
    public enum AdSizeUnit {ADSIZE_UNIT_320, ADSIZE_UNIT_468, ADSIZE_UNIT_728}

    public static float density = 1f;
    public static AdSizeUnit adSize = AdSizeUnit.ADSIZE_UNIT_320;
    private static int widthPixels;
    private static int heightPixels;
    private static int orientation;

    static {
        if (AppInitializer.application != null) {
            init(AppInitializer.application);
        }
    }

    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        density = dm.density;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        orientation = context.getResources().getConfiguration().orientation;
        // The unit follows the shorter side in dp, so it does not change with rotation.
        int dp = (int) (Math.min(widthPixels, heightPixels) / density);
        adSize = dp >= 728 ? AdSizeUnit.ADSIZE_UNIT_728 : dp >= 468 ? AdSizeUnit.ADSIZE_UNIT_468 : AdSizeUnit.ADSIZE_UNIT_320;
    }

    public static int getWidthPixels() {
        return widthPixels;
    }

    public static int getHeightPixels() {
        return heightPixels;
    }

    public static int getOrientation() {
        return orientation;
    }
}

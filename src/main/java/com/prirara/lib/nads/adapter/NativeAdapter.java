/*
 * Base for native adapters that draw into a RelativeLayout sized to a 320x250 dp default and later
 * scaled, moved and rotated into a target rectangle. loadAd2 works out the shared default size
 * from the display density once and creates adLayout; positionAd must come after it, since it
 * reads adLayout's params and the defaults. AdFlags.adCount picks the placement: 0 keeps the
 * layout upright, 3 and 5 rotate it by 90 and -90 degrees, and other values only reset its size
 * and scale.
 */
package com.prirara.lib.nads.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.ViewPositioner;
import com.prirara.lib.plugin.AppInitializer;

public abstract class NativeAdapter extends AdAdapter {
    /**
     * Shared by all native adapters and filled on the first loadAd2; both are 0 until then.
     */
    protected static int defaultWidth = 0;
    protected static int defaultHeight = 0;

    public RelativeLayout adLayout;

    @Override
    public void loadAd2(AdBase adBase) {
        super.loadAd2(adBase);
        // Runs even when super.loadAd2 ignored the call; if no WindowManager is available, the
        // method returns before adLayout is created.
        if (defaultWidth == 0 && defaultHeight == 0) {
            WindowManager windowManager = (WindowManager) AppInitializer.application.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager == null) {
                return;
            }
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(displayMetrics);
            } else {
                display.getMetrics(displayMetrics);
            }
            // Only density is read, so real or plain metrics give the same size, e.g. density 3.0
            // gives 960x750 px.
            defaultWidth = (int) (320 * displayMetrics.density);
            defaultHeight = (int) (250 * displayMetrics.density);
        }

        if (adLayout == null) {
            adLayout = new RelativeLayout(AppInitializer.application);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
            adLayout.setLayoutParams(layoutParams);
            adLayout.setBackgroundColor(AdFlags.retryCount);
        }
    }

    public void positionAd(int width, int height, int paddingLeft, int paddingTop, String page) {
        setPage(page);

        // A nonzero adCount is treated as landscape, so a width or height of -1 takes the swapped
        // screen dimension.
        boolean landscape = AdFlags.adCount != 0;
        if (landscape) {
            if (width == -1) {
                width = AdSize.getHeightPixels();
            }
            if (height == -1) {
                height = AdSize.getWidthPixels();
            }
        } else {
            if (width == -1) {
                width = AdSize.getWidthPixels();
            }
            if (height == -1) {
                height = AdSize.getHeightPixels();
            }
        }

        //reset layout params
        ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
        layoutParams.width = defaultWidth;
        layoutParams.height = defaultHeight;

        // Calculate the scale
        float defaultRatio = defaultWidth * 1.0f / (defaultHeight * 1.0f);
        float targetWidth = width * 1.0f;
        float targetHeight = 1.0f * height;
        float scale;
        // Fit inside the target: e.g. a default of 960x750 (ratio 1.28) into 1080x1920 (ratio
        // 0.5625) scales by width, 1080/960 = 1.125, giving 1080x843.75.
        if (defaultRatio < targetWidth / targetHeight) {
            scale = targetHeight / defaultHeight;
        } else {
            scale = targetWidth / defaultWidth;
        }

        ViewPositioner.setScaleX(adLayout, scale);
        ViewPositioner.setScaleY(adLayout, scale);
        float rootWidth = defaultWidth * scale;
        float rootHeight = defaultHeight * scale;

        // rootLeft/Top center the scaled box in the target, and scaleMoveX/Y add half the growth
        // from scaling, which lines up the box corner when scaling is about the view's center;
        // e.g. above, scaleMoveX = (1080 - 960)/2 = 60.
        float rootLeft = (width - rootWidth) / 2.0f;
        float rootTop = (height - rootHeight) / 2.0f;
        float scaleMoveX = (rootWidth - defaultWidth) / 2.0f;
        float scaleMoveY = (rootHeight - defaultHeight) / 2.0f;

        switch (AdFlags.adCount) {
            case 0: {
                // A padding of -1 centers the target on the screen; the Y offset is applied
                // negated.
                int paddingX = (paddingLeft == -1) ? (AdSize.getWidthPixels() - width) / 2 : paddingLeft;
                int paddingY = (paddingTop == -1) ? (AdSize.getHeightPixels() - height) / 2 : paddingTop;
                ViewPositioner.setTranslationX(adLayout, paddingX + rootLeft + scaleMoveX);
                ViewPositioner.setTranslationY(adLayout, -(paddingY + rootTop + scaleMoveY));
                break;
            }

            case 3: {
                // the layout rotates around its center, so shift by half the width/height difference
                float rotateOffset = (defaultWidth - defaultHeight) / 2.0f;
                // After the 90-degree turn, width runs along the screen height, so paddingLeft is
                // counted from the far end: e.g. screen height 1920, width 1000 and paddingLeft
                // 100 give paddingY 820.
                int paddingY = (paddingLeft == -1) ? (AdSize.getHeightPixels() - width) / 2 : AdSize.getHeightPixels() - width - paddingLeft;
                int paddingX = (paddingTop == -1) ? (AdSize.getWidthPixels() - height) / 2 : paddingTop;
                ViewPositioner.setTranslationX(adLayout, paddingX + rootTop + scaleMoveY - rotateOffset);
                ViewPositioner.setTranslationY(adLayout, -(paddingY + rootLeft + scaleMoveX + rotateOffset));
                ViewPositioner.setRotation(adLayout, 90.0f);
                break;
            }

            case 5: {
                float rotateOffset = (defaultWidth - defaultHeight) / 2.0f;
                int paddingY = (paddingLeft == -1) ? (AdSize.getHeightPixels() - width) / 2 : paddingLeft;
                // For -90 degrees it is paddingTop that is counted from the far edge of the screen
                // width instead.
                int paddingX = (paddingTop == -1) ? (AdSize.getWidthPixels() - height) / 2 : AdSize.getWidthPixels() - height - paddingTop;
                ViewPositioner.setTranslationX(adLayout, paddingX + rootTop + scaleMoveY - rotateOffset);
                ViewPositioner.setTranslationY(adLayout, -(paddingY + rootLeft + scaleMoveX + rotateOffset));
                ViewPositioner.setRotation(adLayout, -90.0f);
                break;
            }

            default:
                break;

        }
    }

    public View getView() {
        return adLayout;
    }

    public abstract void setPage(String page);
}

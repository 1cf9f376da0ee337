/*
 * Native adapter that keeps its ad in a RelativeLayout container, created on the first loadAd.
 * placeAdContainer calls showAd first and then scales, moves and optionally rotates that container
 * into a requested rectangle. AdFlags.adCount chooses unrotated placement (0), 90 degree placement
 * (3) or -90 degree placement (5).
 */
package com.prirara.lib.ads.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirara.lib.common.ViewPositioner;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.plugin.AppInitializer;

public abstract class NativeAdapter extends AdAdapter {

    public abstract void showAd(String tag);

    public RelativeLayout adContainer;

    public int containerWidth = 0;
    public int containerHeight = 0;


    @Override
    public void loadAd(AdData data) {
        super.loadAd(data);

        // Created once per adapter at 320x250 dp and reused by later loads; getView returns null
        // before the first load.
        if (adContainer == null) {
            containerWidth = (int) (320 * AdSize.density);
            containerHeight = (int) (250 * AdSize.density);
            adContainer = new RelativeLayout(AppInitializer.application);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
            adContainer.setLayoutParams(layoutParams);
            adContainer.setBackgroundColor(AdFlags.retryCount);
        }
    }

    /**
     * -1 for adWidth or adHeight means the whole screen, and -1 for a margin centres the ad on
     * that axis; in the rotated modes the screen's width and height swap roles.
     */
    public void placeAdContainer(int adWidth, int adHeight, int marginLeft, int marginTop,String tag) {
        showAd(tag);
        if (AdFlags.adCount == 0) {
            if (adWidth == -1) {
                adWidth = AdSize.getWidthPixels();
            }
            if (adHeight == -1) {
                adHeight = AdSize.getHeightPixels();
            }
        } else {
            if (adWidth == -1) {
                adWidth = AdSize.getHeightPixels();
            }
            if (adHeight == -1) {
                adHeight = AdSize.getWidthPixels();
            }
        }
        ViewGroup.LayoutParams layoutParams = adContainer.getLayoutParams();
        // The layout keeps the unscaled container size; the visual size comes from the scale set
        // below.
        layoutParams.width = containerWidth;
        layoutParams.height = containerHeight;

        float ratio1 = containerWidth * 1f / (containerHeight * 1f);
        float ratio2 = adWidth * 1f / (adHeight * 1f);
        float scale;
        // Picks the largest scale that fits the container inside the ad box. Example: container
        // 320x250 into 640x400 gives 1.28 < 1.6, so scale = 400/250 = 1.6, and the container
        // appears 512x400, leaving tempLeftMargin 64 and tempTopMargin 0.
        if (ratio1 < ratio2) {
            scale = adHeight / (containerHeight * 1f);
        } else {
            scale = adWidth / (containerWidth * 1f);
        }

        ViewPositioner.setScaleX(adContainer, scale);
        ViewPositioner.setScaleY(adContainer, scale);

        float tempWidth = containerWidth * scale;
        float tempHeight = containerHeight * scale;

        float tempLeftMargin = (adWidth - tempWidth) / 2;
        float tempTopMargin = (adHeight - tempHeight) / 2;
        // Half the growth from scaling, 96 and 75 in the example, which is folded into the
        // translations below.
        float widthOffset = (tempWidth - containerWidth) / 2;
        float heightOffset = (tempHeight - containerHeight) / 2;

        int topMargin, leftMargin;

        // Any other adCount value sets no translation or rotation, so only the scale applies.
        switch (AdFlags.adCount) {
            case 0:
                leftMargin = marginLeft == -1 ? (AdSize.getWidthPixels() - adWidth) / 2 : marginLeft;
                topMargin = marginTop == -1 ? (AdSize.getHeightPixels() - adHeight) / 2 : marginTop;
                ViewPositioner.setTranslationX(adContainer, leftMargin + tempLeftMargin + widthOffset);
                // The vertical offset is applied with its sign flipped.
                ViewPositioner.setTranslationY(adContainer, -(topMargin + tempTopMargin + heightOffset));
                break;
            case 3:
                // Rotation swaps the visual width and height, and adgap, half their difference (35
                // for 320x250), corrects the position for that swap; here marginLeft is measured
                // from the far end of the screen height.
                float adgap = (containerWidth - containerHeight) / 2f;
                topMargin = marginLeft == -1 ? (AdSize.getHeightPixels() - adWidth) / 2 : AdSize.getHeightPixels() - adWidth - marginLeft;
                leftMargin = marginTop == -1 ? (AdSize.getWidthPixels() - adHeight) / 2 : marginTop;
                ViewPositioner.setTranslationX(adContainer, leftMargin + tempTopMargin + heightOffset - adgap);
                ViewPositioner.setTranslationY(adContainer, -(topMargin + tempLeftMargin + widthOffset + adgap));
                ViewPositioner.setRotation(adContainer, 90);
                break;
            case 5:
                float adgap2 = (containerWidth - containerHeight) / 2f;
                topMargin = marginLeft == -1 ? (AdSize.getHeightPixels() - adWidth) / 2 : marginLeft;
                // In the -90 mode it is marginTop that is measured from the far edge, here of the
                // screen width.
                leftMargin = marginTop == -1 ? (AdSize.getWidthPixels() - adHeight) / 2 : AdSize.getWidthPixels() - adHeight - marginTop;
                ViewPositioner.setTranslationX(adContainer, leftMargin + tempTopMargin + heightOffset - adgap2);
                ViewPositioner.setTranslationY(adContainer, -(topMargin + tempLeftMargin + widthOffset + adgap2));
                ViewPositioner.setRotation(adContainer, -90);
                break;
        }

    }

    public View getView() {
        return adContainer;
    }

}

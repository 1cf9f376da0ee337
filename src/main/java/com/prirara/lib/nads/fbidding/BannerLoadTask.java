/*
 * Builds a Facebook banner view for the bid stored on BannerAd and starts loading it, or does
 * nothing when no bid is stored.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

class BannerLoadTask implements Runnable {
    final BannerAd banner;

    BannerLoadTask(BannerAd ad) {
        this.banner = ad;
    }

    @Override
    public void run() {
        if (this.banner.bidResponse == null) {
            Logger.logDetail("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "Banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        // The placement id here and the payload loaded below both come from the same stored bid
        // response, and the view is always the 50-high banner size.
        this.banner.adView = new AdView(AppInitializer.application, this.banner.bidResponse.getPlacementId(), AdSize.BANNER_HEIGHT_50);
        this.banner.adView.setGravity(80);
        this.banner.adView.setAdListener(this.banner.createAdListener());
        // The adapter's config gets attachContainer with adBase before the load is started.
        this.banner.config.attachContainer(this.banner.adBase);
        this.banner.adView.loadAdFromBid(this.banner.bidResponse.getPayload());
    }
}

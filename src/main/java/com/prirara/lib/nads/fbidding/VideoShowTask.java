/*
 * Starts loading a rewarded video from a bid result when run. It creates a RewardedVideoAd for the
 * bid's placement and attaches a listener bound to that same bid. It then reports load start
 * through the adapter's config and loads from the bid payload. If the bid result is null, it logs
 * this and nothing loads or is reported.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;

class VideoShowTask  implements Runnable{

    final VideoBidAdapter adapter;
    final BiddingAd bidResponse;

    VideoShowTask(VideoBidAdapter videobidadapter, BiddingAd adbidresponse) {
        adapter = videobidadapter;
        bidResponse = adbidresponse;

    }

    public void run() {
        if (bidResponse == null) {
            Logger.logDetail("FbiddingVideo","FbiddingVideo 检测请求回来的回执是null...","fbAdBidResponse","video",null,"fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }

        String placementId = bidResponse.bidResponse.getPlacementId();
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(AppInitializer.application, placementId);
        // The listener is an inner-class instance tied to this adapter, so its callbacks reach the
        // adapter's own state and config.
        RewardedVideoAdListener adListener = adapter.new RewardedVideoListener(bidResponse);
        rewardedVideoAd.setAdListener(adListener);

        // The load start is reported before loadAdFromBid, so the config hears of the start before
        // any listener callback that the load triggers.
        adapter.config.notifyLoadStart(adapter.adBase);
        rewardedVideoAd.loadAdFromBid(bidResponse.bidResponse.getPayload());

    }
}

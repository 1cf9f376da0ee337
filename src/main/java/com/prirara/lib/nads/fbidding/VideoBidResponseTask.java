/*
 * Processes one video bid response for the adapter reached through owner.owner. On success the bid
 * is added to bidCache, which is sorted with priceComparator and trimmed to two entries; the
 * trimmed entries get notifyLoss, and a video retry is scheduled. On failure it stops if bidCache
 * is empty and otherwise goes on with the held bids. When it goes on and no video ad is showing,
 * isLoading is set, canBid for video turns true and processBidding runs.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.ads.common.AdType;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.nads.util.SparseArrayUtil;

import java.util.Collections;
import java.util.List;

class VideoBidResponseTask implements Runnable {

    private static final String TAG = "FbiddingVideo";

    /**
     * owner.owner is the VideoBidAdapter, and this task runs on the UI thread, where
     * VideoBidCallback posts it.
     */
    final VideoBidCallback owner;
    final FBAdBidResponse response;

    VideoBidResponseTask(VideoBidCallback owner, FBAdBidResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccess()) {
            long successTime = System.currentTimeMillis();
            BiddingAd bidEntry = new BiddingAd(owner.owner.adBase, successTime, response);
            if (Logger.isDebug()) {
                Logger.logDetail(TAG, TAG + TAG + " 新回执拉取成功!", owner.owner.adBase.name, "video", owner.owner.adBase.page, "Time: " + successTime + " _Price: " + response.getPrice());
            }

            Logger.logDetail(TAG, TAG + " 开始bidding内部竞价...", owner.owner.adBase.name, "video", owner.owner.adBase.page, "fbiddingVideo  bidding");
            owner.owner.bidCache.add(bidEntry);
            Collections.sort(owner.owner.bidCache, owner.owner.priceComparator);

            BiddingAd maxAd = owner.owner.bidCache.get(0);
            // A reference check shows whether the new bid is first after sorting.
            if (maxAd == bidEntry) {
                Logger.logInfo(TAG + TAG + " 新回执内竞成功");
            } else {
                Logger.logInfo(TAG + TAG + " 新回执内竞失败, maxPrice: " + maxAd.bidResponse.getPrice());
            }

            // Example: bidCache held B1 and B2 and gains B3. If B3 ranks last, subList(2, 3) is
            // [B3], so B3 gets notifyLoss, leaves loadedBids if it is there and is removed.
            if (owner.owner.bidCache.size() > 2) {
                List<BiddingAd> removed = owner.owner.bidCache.subList(2, owner.owner.bidCache.size());
                for (BiddingAd bid : removed) {
                    bid.bidResponse.notifyLoss();
                    if (owner.owner.loadedBids.contains(bid)) {
                        owner.owner.loadedBids.remove(bid);
                    }
                    Logger.logInfo(TAG + " 扔掉超出的低价回执: " + bid.bidResponse.getPrice() + "_notifyLoss");
                }
                owner.owner.bidCache.removeAll(removed);
            }
            AdManager.getInstance().scheduleRetry("video");
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail(TAG, TAG, owner.owner.adBase.name, "video", owner.owner.adBase.page, "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
            }
            // Without held bids, a failed request ends the round here with isLoading cleared.
            if (owner.owner.bidCache == null || owner.owner.bidCache.size() == 0) {
                Logger.logInfo(TAG + TAG + "...bid请求失败判断缓存池集合内没有值直接 ->return");
                owner.owner.isLoading = false;
                return;
            } else {
                Logger.logInfo(TAG + TAG + " bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
            }
        }

        // A TYPE_VIDEO_HASH key in showingAdapters means a video ad is showing; in that case
        // isLoading is cleared and no bidding round starts.
        boolean isShow = SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters, AdType.TYPE_VIDEO_HASH);
        if (!isShow) {
            owner.owner.isLoading = true;
            AdManager.getInstance();
            AdManager.canBid.put("video", true);
            AdManager.getInstance().processBidding("video");
            Logger.logDetail(TAG, TAG + " 判断当前是否有广告正在展示...", "checkFBidding", "video", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
        } else {
            Logger.logDetail(TAG, TAG + " 判断当前是否有广告正在展示...", "checkFBidding", "video", null, "正在展示广告,逻辑停止...  -> 返回return");
            owner.owner.isLoading = false;
        }
    }
}

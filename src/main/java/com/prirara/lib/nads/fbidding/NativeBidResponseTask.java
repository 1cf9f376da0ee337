/*
 * Processes one native bid response for the adapter reached through owner.owner. A successful bid
 * joins pendingBids. The list is sorted with priceComparator and cut to its first two entries, the
 * cut entries get notifyLoss, and a native retry is scheduled. A failed response ends the round
 * when pendingBids is empty and otherwise carries on with the held bids. When it carries on and no
 * native ad is showing, canBid is set for native and AdManager.processBidding runs; if one is
 * showing, isLoading is cleared.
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

/**
 * 生成 BiddingAd，排序保留最优两个，通知失败的人，然后触发后续拉取
 */
class NativeBidResponseTask implements Runnable {

    private static final String TAG = "FbiddingNative";

    /**
     * owner.owner is the native adapter whose pendingBids, loadedBids and isLoading this task
     * reads and changes.
     */
    final BidResponseForwarder owner;
    final FBAdBidResponse response;

    NativeBidResponseTask(BidResponseForwarder owner, FBAdBidResponse response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (response.isSuccess()) {
            long successTime = System.currentTimeMillis();
            BiddingAd bidEntry = new BiddingAd(owner.owner.adBase, successTime, response);
            if (Logger.isDebug()) {
                Logger.logDetail(TAG, TAG + " 新回执拉取成功!", owner.owner.adBase.name, "native", owner.owner.adBase.page, "Time: " + successTime + " _Price: " + response.getPrice());
            }

            Logger.logDetail(TAG, TAG + " 开始bidding内部竞价...", owner.owner.adBase.name, "native", owner.owner.adBase.page, "fbiddingNative bidding");
            owner.owner.pendingBids.add(bidEntry);
            Collections.sort(owner.owner.pendingBids, owner.owner.priceComparator);

            BiddingAd maxAd = owner.owner.pendingBids.get(0);
            // A reference comparison tells whether the new bid became the first-ranked entry after
            // sorting.
            if (maxAd == bidEntry) {
                Logger.logInfo(TAG + TAG + "  新回执内竞成功!");
            } else {
                Logger.logInfo(TAG + TAG + " 新回执内竞失败, maxPrice: " + maxAd.bidResponse.getPrice());
            }

            // Example: two held bids plus a new one make three, so subList(2, 3) holds the
            // third-ranked entry. That entry gets notifyLoss, leaves loadedBids if it is there and
            // is removed, leaving two.
            if (owner.owner.pendingBids.size() > 2) {
                List<BiddingAd> removed = owner.owner.pendingBids.subList(2, owner.owner.pendingBids.size());
                for (BiddingAd bid : removed) {
                    bid.bidResponse.notifyLoss();
                    if (owner.owner.loadedBids.contains(bid)) {
                        owner.owner.loadedBids.remove(bid);
                    }
                    Logger.logInfo(TAG + " 扔掉超出的低价回执: " + bid.bidResponse.getPrice() + "_notifyLoss");
                }
                owner.owner.pendingBids.removeAll(removed);
            }
            AdManager.getInstance().scheduleRetry("native");
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail(TAG, TAG + " bidNative", owner.owner.adBase.name, "native", owner.owner.adBase.page, "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
            }
            // With nothing held there is nothing to bid with, so isLoading is cleared and the
            // showing check is skipped.
            if (owner.owner.pendingBids == null || owner.owner.pendingBids.size() == 0) {
                Logger.logInfo(TAG + TAG + "...bid请求失败判断缓存池集合内没有值直接 ->return");
                owner.owner.isLoading = false;
                return;
            } else {
                Logger.logInfo(TAG + TAG + " bid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
            }
        }

        // A TYPE_NATIVE_HASH key in showingAdapters means a native ad is on screen; in that case
        // no bidding round starts and isLoading is cleared.
        boolean isShow = SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters, AdType.TYPE_NATIVE_HASH);
        if (!isShow) {
            owner.owner.isLoading = true;
            AdManager.getInstance();
            AdManager.canBid.put("native", true);
            AdManager.getInstance().processBidding("native");
            Logger.logDetail(TAG, TAG + " 判断当前是否有广告正在展示...", "checkFBidding", "native", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
        } else {
            Logger.logDetail(TAG, TAG + " 判断当前是否有广告正在展示...", "checkFBidding", "native", null, "正在展示广告,逻辑停止...  -> 返回return");
            owner.owner.isLoading = false;
        }
    }
}

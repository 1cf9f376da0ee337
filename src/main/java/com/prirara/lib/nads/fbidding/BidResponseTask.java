/*
 * Processes one bid response when run. A successful response becomes a BiddingAd stamped with the
 * current time and joins the shared bidList, which is then ranked with priceComparator. Every
 * entry past the best two gets notifyLoss and is dropped. A failure stops loading when bidList is
 * empty; otherwise it falls through to the same final step as a success. That step does nothing
 * more if an interstitial is showing; otherwise it sets isLoading, marks canBid for "interstitial"
 * and calls processBidding. All list and flag state lives on the object reached through
 * owner.owner.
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

class BidResponseTask implements Runnable {
    final FbiddingBidCallback owner;
    final FBAdBidResponse response;

    BidResponseTask(FbiddingBidCallback cb, FBAdBidResponse resp) {
        this.owner = cb;
        this.response = resp;
    }

    @Override
    public void run() {
        if (response.isSuccess()) {
            long current = System.currentTimeMillis();
            BiddingAd bidAd = new BiddingAd(owner.owner.adBase, current, response);
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingInterstitial", "fbiddingInterstitial新回执拉取成功!"
                        , owner.owner.adBase.name, "interstitial", owner.owner.adBase.page, "Time: " + current + " _Price: " + response.getPrice());
            }
            Logger.logDetail("FbiddingInterstitial", "开始bidding内部竞价...", owner.owner.adBase.name, "interstitial", owner.owner.adBase.page, "fbiddingInterstitial  bidding");
            owner.owner.bidList.add(bidAd);//入集合
            Collections.sort(owner.owner.bidList, owner.owner.priceComparator);//按照价格进行从高到低排序
            // Compared by reference, so the log reports whether the new bid itself ranked first.
            BiddingAd maxPrice_BidAdBean = owner.owner.bidList.get(0);
            if (maxPrice_BidAdBean == bidAd) {
                Logger.logInfo("FbiddingInterstitial 新回执内竞成功");
            } else {
                Logger.logInfo("FbiddingInterstitial 新回执内竞失败, maxPrice: " + maxPrice_BidAdBean.bidResponse.getPrice());
            }
            // Keeps only the two best bids. With five entries, subList(2, 5) covers indices 2 to
            // 4, and those three get a loss notice and leave both loadedList and bidList.
            if (owner.owner.bidList.size() > 2) {
                List<BiddingAd> scoreLowList = owner.owner.bidList.subList(2, owner.owner.bidList.size());
                for (BiddingAd bidAdBean : scoreLowList) {  // 排序到最低回执发送loss
                    bidAdBean.bidResponse.notifyLoss();
                    if (owner.owner.loadedList.contains(bidAdBean)) {
                        owner.owner.loadedList.remove(bidAdBean);
                    }
                    Logger.logInfo("FbiddingInterstitial 扔掉超出的低价回执: " + bidAdBean.bidResponse.getPrice() + "_notifyLoss");
                }
                owner.owner.bidList.removeAll(scoreLowList);
            }
            // Reached only on success; a retry for the interstitial slot is scheduled before the
            // showing check below.
            AdManager.getInstance().scheduleRetry("interstitial");
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingInterstitial", "bidInterstitial", owner.owner.adBase.name, "interstitial", owner.owner.adBase.page, "fbidding isSuccess ErrorMessage:" + response.getErrorMessage() + " HttpStatusCode:" + response.getHttpStatusCode());
            }
            // With nothing cached there is nothing to bid with, so loading ends here.
            if (owner.owner.bidList == null || owner.owner.bidList.size() == 0) {
                Logger.logInfo("FbiddingInterstitial...bid请求失败判断缓存池集合内没有值直接 ->return");
                owner.owner.isLoading = false;
                return;
            } else {
                Logger.logInfo("FbiddingInterstitialbid回执拉取失败...缓存池集合内有值取值集合最高价去外竞开始外竞...");
            }
        }
        // Reached after a success or after a failure with cached bids; an interstitial already on
        // screen halts bidding here.
        if (SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters, AdType.TYPE_INTERSTITIAL_HASH)) {
            Logger.logDetail("FbiddingInterstitial", "判断当前是否有广告正在展示...", "checkFBidding", "interstitial", null, "正在展示广告,逻辑停止... " + " -> 返回return");
            owner.owner.isLoading = false;
            return;
        }
        owner.owner.isLoading = true;
        AdManager.getInstance().canBid.put("interstitial", true);
        AdManager.getInstance().processBidding("interstitial");
        Logger.logDetail("FbiddingInterstitial", "判断当前是否有广告正在展示...", "checkFBidding", "interstitial", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
    }
}

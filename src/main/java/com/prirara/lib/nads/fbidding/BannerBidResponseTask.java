/*
 * Handles one Facebook bidding response for the banner slot on behalf of BannerBidManager's owner.
 * A successful response joins the owner's cached responses, and the highest-priced cached response
 * becomes the owner's current bid. When three responses are cached, the cheapest is reported as
 * lost and dropped. A failed response falls back to the best cached bid, or ends the run when the
 * cache is empty. Both paths then start the external auction through AdManager, unless a banner is
 * currently showing.
 */
package com.prirara.lib.nads.fbidding;

import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.util.SparseArrayUtil;

class BannerBidResponseTask implements Runnable {
    final BannerBidManager banner;
    final FBAdBidResponse bidResponse;

    BannerBidResponseTask(BannerBidManager manager, FBAdBidResponse response) {
        this.banner = manager;
        this.bidResponse = response;
    }

    @Override
    public void run() {
        if (this.bidResponse.isSuccess()) {
            // fetchTime is kept in whole seconds, while the bidTimestamps entry below uses
            // milliseconds.
            this.banner.owner.fetchTime = System.currentTimeMillis() / 1000;
            Logger.logInfo("fbiddingBanner bidding成功拉取回执时间... " + this.banner.owner.fetchTime);
            // The key is the hash of the response's string form, so two responses with the same
            // string form share one key.
            this.banner.owner.bidTimestamps.put(String.valueOf(this.bidResponse.toString().hashCode()), Long.valueOf(System.currentTimeMillis()));
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingBanner", "fbiddingBanner回执拉取成功!", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "fbiddingBanner fbAdBidResponse: " + this.bidResponse.isSuccess());
            }
            this.banner.owner.bidResponses.add(this.bidResponse);
            FBAdBidResponse selectedResponse = this.bidResponse;
            Logger.logDetail("FbiddingBanner", "获取当前最新的回执价格...", this.banner.owner.adBase.name, "banner", null, "最新内竞价格为: " + selectedResponse.getPrice() + " 已添加到集合中...");
            Logger.logDetail("FbiddingBanner", "开始bidding内部竞价...", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "fbiddingBanner  bidding");
            // shouldUpdate stays true only when no cached response has a strictly higher price
            // than the new one. It is read only for the log further down.
            boolean shouldUpdate = true;
            if (this.banner.owner.bidResponses.size() == 2) {
                for (FBAdBidResponse bidResponse2 : this.banner.owner.bidResponses) {
                    Logger.logDetail("FbiddingBanner", "内竞...", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "该集合大小为2，集合的Price为: " + bidResponse2.getPrice());
                }
            }
            // Pick the highest-priced cached response
            for (FBAdBidResponse bidResponse3 : this.banner.owner.bidResponses) {
                // The comparison is strict, so on equal prices the response already selected is
                // kept, and the new response wins ties because selectedResponse starts as it.
                if (selectedResponse.getPrice() < bidResponse3.getPrice()) {
                    Logger.logDetail("FbiddingBanner", "内竞..", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "获取的新回执价格低于集合里最高价格  新回执价格: " + selectedResponse.getPrice() + " 集合最高价格 : " + bidResponse3.getPrice());
                    selectedResponse = bidResponse3;
                    shouldUpdate = false;
                }
            }
            // With three cached responses, drop the lowest-priced one and report its loss
            if (this.banner.owner.bidResponses.size() == 3) {
                FBAdBidResponse lowestResponse = null;
                for (FBAdBidResponse bidResponse4 : this.banner.owner.bidResponses) {
                    Logger.logDetail("FbiddingBanner", "bidding集合里的价格为...", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "Price: " + bidResponse4.getPrice() + " ");
                    if (lowestResponse == null) {
                        lowestResponse = bidResponse4;
                    }
                    // On equal lowest prices, the first one met stays lowestResponse.
                    if (lowestResponse.getPrice() > bidResponse4.getPrice()) {
                        lowestResponse = bidResponse4;
                    }
                }
                Logger.logDetail("FbiddingBanner", "集合大小为3，bidding内竞价...", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "移除最低价: " + lowestResponse.getPrice() + "，发送loss....");
                lowestResponse.notifyLoss();
                this.banner.owner.bidResponses.remove(lowestResponse);
            }
            if (!shouldUpdate) {
                Logger.logDetail("FbiddingBanner", "获取当前最新的回执价格...", this.banner.owner.adBase.name, "banner", null, " 内竞失败 ");
            }
            // The owner's bid, score, bidLoading flag and retry change only when the chosen
            // response differs from the current one. Otherwise the run goes straight on to the
            // showing check.
            if (selectedResponse != this.banner.owner.bidResponse) {
                this.banner.owner.bidResponse = selectedResponse;
                this.banner.owner.bidLoading = false;
                if (this.banner.owner.adBase instanceof AdItem) {
                    ((AdItem) this.banner.owner.adBase).score = this.banner.owner.bidResponse.getPrice();
                }
                AdManager.getInstance().scheduleRetry("banner");
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logDetail("FbiddingBanner", "bidBanner", this.banner.owner.adBase.name, "banner", this.banner.owner.adBase.page, "fbidding isSuccess ErrorMessage:" + this.bidResponse.getErrorMessage() + " HttpStatusCode:" + this.bidResponse.getHttpStatusCode());
            }
            // An empty cache ends the run here, so the score and canBid stay unchanged and
            // processBidding is not called.
            if (this.banner.owner.bidResponses.isEmpty()) {
                Logger.logInfo("FbiddingBanner...bid请求失败判断缓存池集合内没有值直接 ->return");
                return;
            }
            // On a failed request the score falls back to the current best cached bid. After a show
            // (BannerAd.getView) the current bid is cleared, so the best cached one takes its place.
            if (this.banner.owner.bidResponse == null) {
                for (FBAdBidResponse cached : this.banner.owner.bidResponses) {
                    if (this.banner.owner.bidResponse == null || cached.getPrice() > this.banner.owner.bidResponse.getPrice()) {
                        this.banner.owner.bidResponse = cached;
                    }
                }
            }
            if (this.banner.owner.adBase instanceof AdItem) {
                ((AdItem) this.banner.owner.adBase).score = this.banner.owner.bidResponse.getPrice();
            }
            Logger.logInfo("FbiddingBannerbid请求失败...缓存池集合内有值取值集合最高价去外竞开始外竞... 价格为：" + this.banner.owner.bidResponse.getPrice());
            this.banner.owner.isLoading = false;
        }
        // While a banner adapter is registered as showing, the run stops here, leaving
        // lossNotified and canBid untouched.
        if (SparseArrayUtil.containsKey(AdManager.getInstance().showingAdapters, "banner".hashCode())) {
            Logger.logDetail("FbiddingBanner", "判断当前是否有广告正在展示...", "checkFBidding", "banner", null, "正在展示广告,逻辑停止...  -> 返回return");
            return;
        }
        Logger.logDetail("FbiddingBanner", "判断当前是否有广告正在展示...", "checkFBidding", "banner", null, "当前无广告正在展示，可以进行外竞->canBid状态修改为true");
        this.banner.owner.lossNotified = false;
        AdManager.getInstance();
        AdManager.canBid.put("banner", true);
        AdManager.getInstance().processBidding("banner");
    }
}

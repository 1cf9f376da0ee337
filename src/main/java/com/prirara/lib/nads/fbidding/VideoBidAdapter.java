/*
 * Runs the rewarded-video bidding cycle. onLoaded checks impression and control limits, drops
 * expired bids and sends a bid request. VideoBidCallback and VideoBidResponseTask put each
 * successful response into bidCache, keeping two. getContainer returns the first-ranked cached
 * bid, attachContainer posts VideoShowTask for a bid, and RewardedVideoListener adds loaded ads to
 * loadedBids. isReady then picks readyBid from loadedBids, and setPage shows it, sends notifyWin
 * and removes it from both lists.
 */
package com.prirara.lib.nads.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdContainer;
import com.prirara.lib.nads.adapter.VideoAdapter;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.BidPriceComparator;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 激励视频适配器
 */
public class VideoBidAdapter extends VideoAdapter implements AdContainer {

    private static final String TAG = "FbiddingVideo";

    /**
     * Bids received and not yet shown, lost or expired; VideoBidResponseTask adds to it and keeps
     * at most two.
     */
    public ArrayList<BiddingAd> bidCache = new ArrayList<>();
    /**
     * Bids whose ad has loaded, added by RewardedVideoListener.onAdLoaded; isReady chooses from
     * here.
     */
    public ArrayList<BiddingAd> loadedBids = new ArrayList<>();
    /**
     * Chosen by isReady and shown by setPage, which returns early while it is null.
     */
    BiddingAd readyBid = null;
    /**
     * Text of adBase.adId before the first underscore, set in onLoaded and sent by requestBid as
     * both the app id and the platform id.
     */
    private String appId;
    /**
     * A single ordering shared by both lists and by VideoBidResponseTask, which sorts bidCache
     * with it.
     */
    BidPriceComparator priceComparator = new BidPriceComparator();

    /**
     * Any exception is logged and swallowed, and isLoading is cleared.
     */
    @Override
    public void onLoaded() {
        try {
            // Every early exit clears isLoading, as does the catch below.
            if (adBase == null) {
                Logger.logInfo(" " + TAG + " adData is null");
                isLoading = false;
                return;
            }

            if (isLoadBlocked()) {
                isLoading = false;
                return;
            }

            // Timestamps are reset before the request so the timing fields describe this attempt.
            adBase.adStartLoadTime = System.currentTimeMillis();
            adBase.adLoadedTime = 0;
            adBase.lastLoadFailedTime = 0;
            isLoading = true;
            // A non-empty pendingAdType is registered with AdSettings as a test device;
            // childDirected can only turn that setting on here.
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            if (AdFlags.childDirected) {
                AdSettings.setIsChildDirected(true);
            }

            // Example: adId "123_456" gives appId "123". With no underscore, indexOf returns -1,
            // substring throws, and the catch clears isLoading.
            appId = adBase.adId.substring(0, adBase.adId.indexOf("_"));
            // Expired bids are dropped first so the coming response is ranked only against live
            // entries.
            removeTimedOut();

            requestBid(AppInitializer.application);

        } catch (Exception e) {
            isLoading = false;
            Logger.logError("loadAd error", e);
        }
    }

    /**
     * A true result blocks loading. Example: max_impressions 5 and had_impressions 5 give isMax
     * true, so AdCtrlManager is never asked.
     */
    private boolean isLoadBlocked() {
        // If adBase is not an AdItem, the cast throws into onLoaded's catch.
        AdItem adItem = (AdItem) adBase;
        boolean isMax = adItem.current_impressions.max_impressions <= adItem.current_impressions.had_impressions;

        if (isMax) {
            Logger.logInfo("video " + " " + TAG + " isMAX " + isMax + "bidding到了最大的展示数 ->return");
            return true;
        }

        boolean initCapped = AdCtrlManager.getInstance().isInitAllowed(adItem.type, adItem.name);
        boolean loadCapped = AdCtrlManager.getInstance().checkFrequency(adItem.type, adItem.name, adItem.adId);
        Logger.logInfo("video " + TAG + " ...检查初始化受close_init控制与否 : " + initCapped + "  检查加载受close_load控制与否 : " + loadCapped);
        // Loading is blocked when isInitAllowed or checkFrequency returns false; true from either
        // call means allowed, whatever the local names suggest.
        return !initCapped || !loadCapped;
    }

    /**
     * Removes expired entries from bidCache; an expired entry also leaves loadedBids only when
     * isLoadedTimedOut is true as well. Null entries are skipped.
     */
    private void removeTimedOut() {
        List<BiddingAd> removedList = null;
        List<BiddingAd> removedLoaded = null;
        for (BiddingAd item : bidCache) {
            if (item == null || !item.isExpired()) {
                continue;
            }
            if (removedList == null) {
                removedList = new ArrayList<>();
            }
            removedList.add(item);
            Logger.logInfo(TAG + " " + TAG + " checkResponseTimeOut isResponseTimeOut: " + item.bidResponse.getPrice());
            if (loadedBids.contains(item) && item.isLoadedTimedOut()) {
                if (removedLoaded == null) {
                    removedLoaded = new ArrayList<>();
                }
                removedLoaded.add(item);
                Logger.logInfo(TAG + " " + TAG + "  checkResponseTimeOut isAdLoadedTimeOut: " + item.bidResponse.getPrice());
            }
        }

        // Removals are collected and applied after the loop because removing from a list during
        // for-each iteration throws ConcurrentModificationException.
        if (removedList != null) {
            bidCache.removeAll(removedList);
        }
        if (removedLoaded != null) {
            loadedBids.removeAll(removedLoaded);
        }
    }

    /**
     * The request uses adBase.adId as the placement and the rewarded-video format; the answer
     * comes back to VideoBidCallback, which moves it to the UI thread.
     */
    private void requestBid(Context context) {
        if (Logger.isDebug()) {
            Logger.logDetail(TAG, " " + TAG + " 开始请求fbiddingVideo回执...", adBase.name, "video", adBase.page, "fbiddingVideo placementId = " + pendingPage + " appId = " + appId);
        }
        FBAdBidRequest bidRequest = new FBAdBidRequest(context, appId, adBase.adId, FBAdBidFormat.REWARDED_VIDEO)
                .withPlatformId(appId);
        if (Logger.isDebug()) {
            Logger.logDetail(TAG, TAG + " 开始拉取fbiddingVideo回执...", adBase.name, "video", adBase.page, "fbiddingVideo start getFBBid " + pendingPage);
        }
        bidRequest.getFBBid(new VideoBidCallback(this));
    }

    /**
     * 获取实体类BiddingAd
     */
    @Override
    public BiddingAd getContainer() {
        // Sorts bidCache in place and returns its first entry without removing it, copying that
        // price into AdItem.score; an empty or null list gives null.
        if (bidCache == null || bidCache.size() == 0) {
            return null;
        } else {
            Collections.sort(bidCache, priceComparator);
            BiddingAd item = bidCache.get(0);
            if (adBase != null && adBase instanceof AdItem) {
                ((AdItem) adBase).score = item.bidResponse.getPrice();
            }
            return item;
        }
    }

    /**
     * 判断是否准备好
     */
    @Override
    public boolean isReady() {
        // Walks loaded bids in sorted order. The first entry whose isLoadedTimedOut() is false
        // becomes readyBid, and isReady returns true. Entries passed over before it get notifyLoss
        // and are removed from both lists after the loop.
        if (loadedBids == null || loadedBids.size() <= 0) {
            Logger.logInfo(TAG + " " + TAG + "  [isReady] bidAdsList is null");
            return false;
        }
        // Example: sorted [A timed out, B live, C live] sends notifyLoss for A, removes A from
        // loadedBids and from bidCache if it is there, and picks B; C is not looked at.
        Collections.sort(loadedBids, priceComparator);
        boolean extractPrice = false;
        List<BiddingAd> removedBid = null;
        List<BiddingAd> removedLoaded = null;
        for (BiddingAd item : loadedBids) {
            if (item.isLoadedTimedOut()) {
                if (item.isLoadedTimedOut()) {
                    if (removedLoaded == null) {
                        removedLoaded = new ArrayList<>();
                    }
                    item.bidResponse.notifyLoss();
                    removedLoaded.add(item);
                    Logger.logInfo(TAG + " " + TAG + " [isReady] isAdLoadedTimeOut: " + item.bidResponse.getPrice() + " _next will remove_notifyLoss");
                    if (bidCache.contains(item)) {
                        if (removedBid == null) {
                            removedBid = new ArrayList<>();
                        }
                        removedBid.add(item);
                    }
                }
            } else {
                readyBid = item;
                ((AdItem) adBase).score = readyBid.bidResponse.getPrice();
                Logger.logInfo(TAG + TAG + " [isReady] has willShowBidAdBean");
                extractPrice = true;
                break;
            }
        }

        // Applied after the loop since the for-each iterator would fail on removal inside it.
        if (removedBid != null) {
            bidCache.removeAll(removedBid);
        }

        if (removedLoaded != null) {
            loadedBids.removeAll(removedLoaded);
        }
        return extractPrice;
    }

    @Override
    public void setPage(String adType) {
        // All failures, including a fbAd that is not a RewardedVideoAd, are only logged.
        try {
            FBAdBidResponse fbAdBidResponse = null;
            if (readyBid != null) {
                fbAdBidResponse = readyBid.bidResponse;
            } else {
                Logger.logDetail(TAG, " " + TAG + " 检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }

            isShowing = false;
            Logger.logDetail(TAG, " " + TAG + " bidding外竞价", "fbidding", "video", null, "Ad score < fbidding price fbidding send win ");
            // fbAd is set in RewardedVideoListener.onAdLoaded, so readyBid must come from
            // loadedBids for this cast to work.
            RewardedVideoAd rewardAd = (RewardedVideoAd) readyBid.fbAd;
            rewardAd.show();
            // The win is reported after show() returns, then the entry leaves both lists.
            fbAdBidResponse.notifyWin();

            loadedBids.remove(readyBid);
            bidCache.remove(readyBid);
            Logger.logInfo(TAG + " " + TAG + " [show] remove response and ad");

            Logger.logDetail(TAG, TAG + " bidding展示广告", "fbidding", "video", null, "canBid 置为 false");
            // After a show, video bidding is switched off and the refresh cancelled;
            // VideoBidResponseTask sets canBid to true again when a later response goes on to
            // bidding.
            AdManager.canBid.put("video", false);
            Logger.logDetail(TAG, " " + TAG + " bidding", "fbidding", "video", null, "关闭随机拉取...");
            AdManager.getInstance().cancelRefresh("video");
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    /**
     * 加载竞价回执对应的广告
     */
    @Override
    public void attachContainer(BiddingAd adDetail) {
        // A null entry returns before isLoading is touched.
        if (adDetail == null) {
            Logger.logDetail(TAG, " " + TAG + " 检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        isLoading = false;
        Logger.logDetail(TAG, TAG + " 开始去拉取广告load bidAd...", "fbAdBidResponse", "video", null, "loadAdFromBid！");

        // Cancels the video retry that VideoBidResponseTask schedules after a successful bid.
        AdManager.getInstance().cancelRetry("video");
        // An entry already in loadedBids has its ad and is not loaded again.
        if (loadedBids.contains(adDetail)) {
            Logger.logInfo(TAG + " has filled ad, " + adDetail.bidResponse.getPrice());
            return;
        }
        // Posted to the main handler, so VideoShowTask runs there rather than on the caller's
        // thread.
        GdprManager.mainHandler.post(new VideoShowTask(this, adDetail));
    }

    /**
     * 通知竞价失败
     */
    @Override
    public void detachContainer(BiddingAd response) {
        // A lost entry is reported and removed from bidCache, and a refresh is scheduled.
        if (response == null) {
            Logger.logDetail(TAG, TAG + " 检测请求回来的回执是null...", "fbAdBidResponse", "video", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        isLoading = false;
        response.bidResponse.notifyLoss();
        bidCache.remove(response);
        Logger.logInfo(TAG + " _bidding广告...send.....loss: ");
        AdManager.getInstance().scheduleRefresh("video");
    }

    @Override
    public boolean isAttached() {
        return false;
    }

    @Override
    public String getType() {
        return "fbidding";
    }


    /**
     * One listener per bid: it ties the ad callbacks to bidEntry, updating the lists and
     * forwarding each event to config with adBase.
     */
    class RewardedVideoListener implements RewardedVideoAdListener {

        BiddingAd bidEntry;

        public RewardedVideoListener(BiddingAd adEntity) {
            this.bidEntry = adEntity;
        }

        @Override
        public void onRewardedVideoCompleted() {
            // A completed video reports the reward first, then the view end.
            config.onRewarded(adBase);
            config.onAdViewEnd(adBase);
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // An error clears both flags, reports the loss and drops the entry from both lists, so
            // isReady cannot pick it.
            isShowing = false;
            isLoading = false;
            config.onAdError(adBase, error.getErrorCode() + " Message: ->" + error.getErrorMessage(), null);
            bidEntry.bidResponse.notifyLoss();
            loadedBids.remove(bidEntry);
            bidCache.remove(bidEntry);
            if (Logger.isDebug()) {
                Logger.logInfo(TAG + " _bidding广告...send.....loss: ");
                Logger.logInfo(TAG + " _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            isLoading = false;
            // fbAd and sessionId are filled before the entry enters loadedBids, where isReady and
            // setPage expect them.
            bidEntry.fbAd = ad;
            bidEntry.sessionId = System.currentTimeMillis();
            loadedBids.add(bidEntry);
            config.onAdLoaded(adBase);
        }

        @Override
        public void onAdClicked(Ad ad) {
            config.onAdClicked(adBase);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            config.onAdShow(adBase);
        }

        @Override
        public void onRewardedVideoClosed() {
            config.onAdClosed(adBase);
        }
    }
}

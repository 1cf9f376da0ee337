/*
 * Adapts Facebook bidding interstitials to the InterstitialAdapter and AdContainer contracts.
 * onLoaded checks the impression and frequency caps, prunes expired bids and sends a bid request,
 * whose response comes back through FbiddingBidCallback. getContainer offers the top bid of
 * bidList after sorting with BidPriceComparator, attachContainer starts loading that bid's ad, and
 * detachContainer reports a bid as lost. InterstitialListener adds a bid to loadedList once its ad
 * loads, isReady picks winningBid from loadedList, and setPage shows that ad and reports the win,
 * so isReady has to succeed before setPage can show anything.
 */
package com.prirara.lib.nads.fbidding;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdContainer;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.BidPriceComparator;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FbiddingInterstitial extends InterstitialAdapter implements AdContainer {
    /**
     * bidList holds bids still in play, and loadedList holds bids whose interstitial ad has
     * loaded. A bid that is shown, detached or fails to load is removed from both.
     */
    public ArrayList<BiddingAd> bidList = new ArrayList();
    public ArrayList<BiddingAd> loadedList = new ArrayList();
    private String appId;
    /**
     * Set by isReady and read by setPage. Nothing in this class clears it after showing.
     */
    BiddingAd winningBid = null;
    BidPriceComparator priceComparator = new BidPriceComparator();

    @Override
    public void onLoaded() {
        try {
            if (this.adBase == null) {
                Logger.logInfo("FbiddingInterstitial" + " adData is null");
                this.isLoading = false;
                return;
            }
            // isLoadAllowed returns true when loading is blocked, so true here means stop.
            if (isLoadAllowed()) {
                this.isLoading = false;
                return;
            }
            this.adBase.adStartLoadTime = System.currentTimeMillis();
            this.adBase.adLoadedTime = 0;
            this.adBase.lastLoadFailedTime = 0;
            this.isLoading = true;
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
                AdSettings.addTestDevice(AdFlags.pendingAdType);
            }
            if (AdFlags.childDirected) {
                AdSettings.setIsChildDirected(true);
            }
            // appId is the part of adId before the first underscore, e.g. "123_456" gives "123".
            // An adId with no underscore makes substring throw, and the catch below then sets
            // isLoading back to false.
            this.appId = this.adBase.adId.substring(0, this.adBase.adId.indexOf("_"));
            removeTimedOutBids();
            requestBids(AppInitializer.application);
        } catch (Exception e) {
            isLoading = false;
            Logger.logError("loadAd error", e);
        }
    }

    /**
     * Removals are collected and applied after iteration, so the iterator never sees the lists
     * change. Expired bids leave bidList, but they leave loadedList only when isLoadedTimedOut() is
     * also true.
     */
    private void removeTimedOutBids() {
        List<BiddingAd> isResponseTimeOutList = null;
        List<BiddingAd> isAdLoadedTimeOutList = null;
        Iterator it = this.bidList.iterator();
        while (it.hasNext()) {
            BiddingAd bidAd = (BiddingAd) it.next();
            // Only entries of bidList are examined, so a loaded bid that is no longer in bidList
            // is never pruned here. Null entries are skipped.
            if (bidAd != null && bidAd.isExpired()) {
                if (isResponseTimeOutList == null) {
                    isResponseTimeOutList = new ArrayList();
                }
                isResponseTimeOutList.add(bidAd);
                Logger.logInfo("FbiddingInterstitial checkResponseTimeOut isResponseTimeOut: " + bidAd.bidResponse.getPrice());
                if (this.loadedList.contains(bidAd) && bidAd.isLoadedTimedOut()) {
                    if (isAdLoadedTimeOutList == null) {
                        isAdLoadedTimeOutList = new ArrayList();
                    }
                    isAdLoadedTimeOutList.add(bidAd);
                    Logger.logInfo("FbiddingInterstitial checkResponseTimeOut isAdLoadedTimeOut: " + bidAd.bidResponse.getPrice());
                }
            }
        }
        if (isResponseTimeOutList != null) {
            this.bidList.removeAll(isResponseTimeOutList);
        }
        if (isAdLoadedTimeOutList != null) {
            this.loadedList.removeAll(isAdLoadedTimeOutList);
        }
    }

    /**
     * Returns false only when impressions are below the maximum and both isInitAllowed and
     * checkFrequency return true. Every other case blocks loading.
     */
    private boolean isLoadAllowed() {
        AdItem adItem = (AdItem) this.adBase;
        // With 5 of 5 impressions this is capped. Because the comparison is <=, a count above the
        // maximum also blocks.
        boolean isMAX = adItem.current_impressions.max_impressions <= adItem.current_impressions.had_impressions;
        if (isMAX) {
            Logger.logInfo("interstitial _Fbidding isMAX " + isMAX + "bidding到了最大的展示数 ->return");
            return true;
        }
        boolean isConfirmCapped = AdCtrlManager.getInstance().isInitAllowed(adItem.type, adItem.name);
        boolean isMaxCapped = AdCtrlManager.getInstance().checkFrequency(adItem.type, adItem.name, adItem.adId);
        Logger.logInfo("interstitial _Fbidding ...检查初始化受close_init控制与否 : " + isConfirmCapped + "  检查加载受close_load控制与否 : " + isMaxCapped);
        if (isConfirmCapped && isMaxCapped) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isReady() {
        // An empty or null loadedList answers false without touching winningBid.
        if (this.loadedList == null || this.loadedList.size() <= 0) {
            Logger.logInfo("FbiddingInterstitial [isReady] bidAdsList is null");
            return false;
        }
        // Entries are checked in comparator order, and the first one whose isLoadedTimedOut() is
        // false becomes winningBid.
        Collections.sort(this.loadedList, this.priceComparator);
        List<BiddingAd> removedBidList = null;
        List<BiddingAd> removedLoadedList = null;
        Iterator it = this.loadedList.iterator();
        while (it.hasNext()) {
            BiddingAd bidAd = (BiddingAd) it.next();
            // Entries for which isLoadedTimedOut() is true are reported as lost and dropped from
            // both lists.
            if (bidAd.isLoadedTimedOut()) {
                if (bidAd.isLoadedTimedOut()) {
                    if (removedLoadedList == null) {
                        removedLoadedList = new ArrayList();
                    }
                    bidAd.bidResponse.notifyLoss();
                    removedLoadedList.add(bidAd);
                    Logger.logInfo("FbiddingInterstitial [isReady] isAdLoadedTimeOut: " + bidAd.bidResponse.getPrice() + " _next will remove_notifyLoss");
                    if (this.bidList.contains(bidAd)) {
                        if (removedBidList == null) {
                            removedBidList = new ArrayList();
                        }
                        removedBidList.add(bidAd);
                    }
                }
            } else {
                // The scan stops at the first entry that has not timed out, so entries after it
                // are neither checked nor removed on this call.
                this.winningBid = bidAd;
                ((AdItem) this.adBase).score = this.winningBid.bidResponse.getPrice();
                Logger.logInfo("FbiddingInterstitial [isReady] has willShowBidAdBean");
                if (removedBidList != null) {
                    this.bidList.removeAll(removedBidList);
                }
                if (removedLoadedList == null) {
                    return true;
                }
                this.loadedList.removeAll(removedLoadedList);
                return true;
            }
        }
        // Reached only when every entry has timed out. All of them are removed, and winningBid
        // keeps whatever value it had before.
        if (removedBidList != null) {
            this.bidList.removeAll(removedBidList);
        }
        if (removedLoadedList != null) {
            this.loadedList.removeAll(removedLoadedList);
        }
        return false;
    }

    private void requestBids(Context context) {
        if (Logger.isDebug()) {
            Logger.logDetail("FbiddingInterstitial", "开始请求以及拉取fbiddingInterstitial回执...", this.adBase.name, "interstitial", this.adBase.page, "fbiddingInterstitial placementId = " + this.pendingPage + " appId = " + this.appId);
        }
        // adId is passed as the placement id, and appId as both the app id and the platform id.
        // The result arrives later through FbiddingBidCallback, so isLoading is left true here.
        new FBAdBidRequest(context, this.appId, this.adBase.adId, FBAdBidFormat.INTERSTITIAL).withPlatformId(this.appId).getFBBid(new FbiddingBidCallback(this));
    }

    @Override
    public BiddingAd getContainer() {
        if (this.bidList == null || this.bidList.size() == 0) {
            return null;
        }
        // Sorting reorders bidList in place. The head bid is returned without being removed, and
        // its price becomes the score, while an empty list returns null and leaves the score
        // alone.
        Collections.sort(this.bidList, this.priceComparator);
        BiddingAd BidAdBean = this.bidList.get(0);
        if (!(this.adBase == null || !(this.adBase instanceof AdItem))) {
            ((AdItem) this.adBase).score = BidAdBean.bidResponse.getPrice();
        }
        return BidAdBean;
    }

    @Override
    public void attachContainer(BiddingAd bidAd) {
        if (bidAd == null) {
            Logger.logDetail("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        // isLoading is cleared and the retry cancelled even when the bid turns out to be loaded
        // already.
        this.isLoading = false;
        Logger.logDetail("FbiddingInterstitial", "外竞成功开始去拉取广告load bidAd...", "fbAdBidResponse", "interstitial", null, "loadAdFromBid！");
        AdManager.getInstance().cancelRetry("interstitial");
        // A bid already in loadedList is not loaded a second time.
        if (this.loadedList.contains(bidAd)) {
            Logger.logInfo("FbiddingInterstitial has filled ad, " + bidAd.bidResponse.getPrice());
            return;
        }
        // The load runs through the main handler, not on the caller's thread.
        GdprManager.mainHandler.post(new InterstitialLoadTask(this, bidAd));
    }

    @Override
    public void detachContainer(BiddingAd bidAd) {
        if (bidAd == null) {
            Logger.logDetail("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        this.isLoading = false;
        // The losing bid is reported and removed from both lists.
        bidAd.bidResponse.notifyLoss();
        this.loadedList.remove(bidAd);
        this.bidList.remove(bidAd);
        if (Logger.isDebug()) {
            Logger.logInfo("FbiddingInterstitial _bidding广告...send.....loss: ");
        }
        AdManager.getInstance().scheduleRefresh("interstitial");
    }

    @Override
    public void setPage(String page) {
        try {
            if (this.winningBid == null) {
                Logger.logDetail("FbiddingInterstitial", "检测请求回来的回执是null...", "fbAdBidResponse", "interstitial", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }
            // An exception from show() skips notifyWin, the list removals, the canBid change and
            // the refresh cancel, and the bid stays in both lists.
            this.isShowing = false;
            Logger.logDetail("FbiddingInterstitial", "bidding外竞价", "fbidding", "interstitial", null, "Ad score < fbidding price fbidding send win ");
            ((InterstitialAd) this.winningBid.fbAd).show();
            this.winningBid.bidResponse.notifyWin();
            this.loadedList.remove(this.winningBid);
            this.bidList.remove(this.winningBid);
            Logger.logInfo("FbiddingInterstitial [show] remove response and ad");
            Logger.logDetail("FbiddingInterstitial", "bidding展示广告", "fbidding", "interstitial", null, "canBid 置为 false");
            // canBid for interstitial goes false and the refresh is cancelled only after show()
            // returns.
            AdManager.canBid.put("interstitial", false);
            Logger.logDetail("FbiddingInterstitial", "bidding", "fbidding", "interstitial", null, "关闭随机拉取...");
            AdManager.getInstance().cancelRefresh("interstitial");
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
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
     * Each listener is tied to one bid, so its callbacks update the lists for that bid alone.
     */
    class InterstitialListener implements InterstitialAdListener {
        BiddingAd bid;

        public InterstitialListener(BiddingAd bidAd) {
            this.bid = bidAd;
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            FbiddingInterstitial.this.isLoading = false;
            FbiddingInterstitial.this.config.onAdClosed(FbiddingInterstitial.this.adBase);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // A failed load reports the bid as lost and drops it from both lists.
            FbiddingInterstitial.this.isLoading = false;
            FbiddingInterstitial.this.config.onAdError(FbiddingInterstitial.this.adBase, adError.getErrorCode() + " Message: ->" + adError.getErrorMessage(), null);
            this.bid.bidResponse.notifyLoss();
            FbiddingInterstitial.this.loadedList.remove(this.bid);
            FbiddingInterstitial.this.bidList.remove(this.bid);
            if (Logger.isDebug()) {
                Logger.logInfo("FbiddingInterstitial _bidding广告...send.....loss: ");
                Logger.logInfo("FbiddingInterstitial _bidding广告缓存失败移除该集合的回执...  ");
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            FbiddingInterstitial.this.isLoading = false;
            this.bid.fbAd = ad;
            // sessionId records the load time in milliseconds. The bid only becomes a candidate
            // for isReady once the next line adds it to loadedList.
            this.bid.sessionId = System.currentTimeMillis();
            FbiddingInterstitial.this.loadedList.add(this.bid);
            FbiddingInterstitial.this.config.onAdLoadSucceeded(FbiddingInterstitial.this.adBase);
        }

        @Override
        public void onAdClicked(Ad ad) {
            FbiddingInterstitial.this.config.onAdClicked(FbiddingInterstitial.this.adBase);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            FbiddingInterstitial.this.config.onAdShow(FbiddingInterstitial.this.adBase);
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }
    }
}

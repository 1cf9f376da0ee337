/*
 * Runs bidding for one native ad slot in stages. onLoaded checks impression and control limits,
 * prunes expired bids and sends a native-format bid request whose answer arrives through
 * BidResponseForwarder. attachContainer posts a NativeAdLoadTask for a chosen bid. BidAdListener,
 * bound to one bid, adds it to loadedBids on success, or sends a loss and drops it from both lists
 * on error. getContainer offers the best of pendingBids, and isReady picks the best loaded bid
 * that has not timed out into bestBid. setPage must follow isReady, because it renders bestBid and
 * settles it as the win.
 */
package com.prirara.lib.nads.fbidding;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdContainer;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.BidPriceComparator;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.Collections;

public class FbiddingNativeAdapter extends NativeAdapter implements AdContainer {
    private String appId;
    private AdChoicesView adChoicesView;
    /**
     * Bids ranked by getContainer; pruned when expired in removeTimedOutBids, and cleared of a bid
     * on its loss, error or win.
     */
    public ArrayList<BiddingAd> pendingBids = new ArrayList<>();
    /**
     * Bids whose native ad has loaded, added in onAdLoaded; isReady drops the timed-out ones and
     * picks the best live one.
     */
    public ArrayList<BiddingAd> loadedBids = new ArrayList<>();
    /**
     * Shared by every sort in this class; after sorting, index 0 is taken as the best bid.
     */
    BidPriceComparator priceComparator = new BidPriceComparator();
    /**
     * Written only by isReady and read by setPage, so setPage shows whatever bid the last isReady
     * call chose.
     */
    BiddingAd bestBid = null;

    /**
     * Each listener carries its own BiddingAd, so a callback updates only the bid whose ad raised
     * it.
     */
    class BidAdListener implements NativeAdListener {
        BiddingAd bid;

        public BidAdListener(BiddingAd bidAdBean) {
            this.bid = bidAdBean;
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
            if (Logger.isDebug()) Logger.logInfo("FbiddingNative FacebookNativeBidding ad finished downloading all assets.");
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            isLoading = false;
            config.onError(adBase, adError.getErrorCode()+" Message: ->"+adError.getErrorMessage(),null);
            // The loss is sent before the bid leaves both lists, so a failed ad can never be
            // ranked or shown again.
            bid.bidResponse.notifyLoss();
            loadedBids.remove(bid);
            pendingBids.remove(bid);
            if (Logger.isDebug()) Logger.logInfo("FbiddingNative _bidding广告...send.....loss: ");
            if (Logger.isDebug()) Logger.logInfo("FbiddingNative _bidding广告缓存失败移除该集合的回执...  ");
        }

        @Override
        public void onAdLoaded(Ad ad) {
            isLoading = false;
            // The loaded Ad and its load time are kept on the bid; setPage later casts fbAd to
            // NativeAd.
            bid.fbAd = ad;
            bid.sessionId = System.currentTimeMillis();
            loadedBids.add(bid);
            config.onAdLoaded(adBase);
            isShowing = true;
        }

        @Override
        public void onAdClicked(Ad ad) {
            config.onAdClicked(adBase);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            config.onLoggingImpression(adBase);
        }
    }

    /**
     * Starts one load cycle: validates state, resets load timings, applies test-device and
     * child-directed settings, derives appId, prunes expired bids and sends the bid request. Every
     * early exit and any exception leave isLoading false.
     */
    @Override
    public void onLoaded() {
        try {
            if (adBase == null) {
                Logger.logInfo("FbiddingNative_ adData is null");
                isLoading = false;
                return;
            }
            // Limits are checked before the load timestamps are touched, so a blocked attempt
            // leaves them as they were.
            if (isLoadBlocked()) {
                isLoading = false;
                return;
            }
            adBase.adStartLoadTime = System.currentTimeMillis();
            adBase.adLoadedTime = 0;
            adBase.lastLoadFailedTime = 0;
            isLoading = true;//开始加载
            // A non-empty AdFlags.pendingAdType is registered as a test device with AdSettings.
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) AdSettings.addTestDevice(AdFlags.pendingAdType);
            if (AdFlags.childDirected) AdSettings.setIsChildDirected(true);
            // appId is the adId text before the first underscore: "123_456" gives "123". An adId
            // with no underscore makes indexOf return -1, so substring throws and the catch below
            // clears isLoading.
            appId = adBase.adId.substring(0, adBase.adId.indexOf("_"));
            // Pruning happens on every load attempt, before the new request goes out.
            removeTimedOutBids();
            requestBid(AppInitializer.application);
        } catch (Exception e) {
            isLoading = false;
            Logger.logError("loadAd error", e);
        }
    }

    /**
     * Drops expired bids from pendingBids. An expired bid that is also in loadedBids and passes
     * isLoadedTimedOut() is dropped from loadedBids too. Removal waits until after the loop,
     * because removing while iterating an ArrayList throws ConcurrentModificationException.
     */
    private void removeTimedOutBids() {
        ArrayList<BiddingAd> timeoutBids;
        ArrayList<BiddingAd> timedoutLoaded = null;
        timeoutBids = null;
        for (BiddingAd bidAdBean : pendingBids) {
            if(bidAdBean!=null){
                if (bidAdBean.isExpired()) {
                    if(timeoutBids==null)timeoutBids = new ArrayList<>();
                    timeoutBids.add(bidAdBean);
                    Logger.logInfo("FbiddingNativeFbiddingNative checkResponseTimeOut isResponseTimeOut: " + bidAdBean.bidResponse.getPrice());//已过期
                    if (loadedBids.contains(bidAdBean) && bidAdBean.isLoadedTimedOut()) {
                        if(timedoutLoaded==null)timedoutLoaded = new ArrayList<>();
                        timedoutLoaded.add(bidAdBean);
                        Logger.logInfo("FbiddingNativeFbiddingNative checkResponseTimeOut isAdLoadedTimeOut: " + bidAdBean.bidResponse.getPrice());//需移除 缓存池
                    }
                }
            }
        }
        if(timeoutBids!=null)pendingBids.removeAll(timeoutBids);
        if(timedoutLoaded!=null)loadedBids.removeAll(timedoutLoaded);
    }

    /**
     * Returns true when loading must not start. That happens when had_impressions has reached
     * max_impressions (for example 5 of 5), or when either isInitAllowed or checkFrequency returns
     * false.
     */
    private boolean isLoadBlocked() {
        // Assumes adBase is an AdItem; any other type throws ClassCastException, which onLoaded's
        // catch turns into a failed load.
        AdItem adItem = (AdItem) this.adBase;
        boolean isMAX = adItem.current_impressions.max_impressions <= adItem.current_impressions.had_impressions;
        if (isMAX) {
            Logger.logInfo("nativeFbiddingNative _Fbidding" + " isMAX " + isMAX + "bidding到了最大的展示数 ->return");
            return true;
        }
        boolean close_init_config = AdCtrlManager.getInstance().isInitAllowed(adItem.type, adItem.name);
        boolean close_load_config = AdCtrlManager.getInstance().checkFrequency(adItem.type, adItem.name, adItem.adId);
        Logger.logInfo("nativeFbiddingNative ...检查初始化受close_init控制与否 : " + close_init_config + "  检查加载受close_load控制与否 : " + close_load_config);
        if (!close_init_config || !close_load_config) {//初始化 与 加载控制验证
            return true;
        }
        return false;
    }

    /**
     * Sorts loadedBids and walks them best first. Each timed-out bid gets a loss and is queued for
     * removal from loadedBids and, if present, from pendingBids. The first live bid becomes
     * bestBid, its price becomes the score, and the walk stops. Example: sorted [A timed out, B
     * live, C] removes A, picks B, leaves C and returns true. If every bid timed out, all are
     * removed and false is returned with bestBid unchanged.
     */
    @Override
    public boolean isReady() {
        boolean isLoadedFailed = false;
        // A null or empty list returns false without touching bestBid.
        if (loadedBids == null || loadedBids.size() <= 0) {
            Logger.logInfo(" FbiddingNative [isReady] bidAdsList is null");
            return false;
        }
        Collections.sort(loadedBids, priceComparator);//价格排序
        ArrayList<BiddingAd> needRemove = null;
        ArrayList<BiddingAd> timedoutBids = null;
        for (BiddingAd bidAdBean : loadedBids) {
            if (bidAdBean.isLoadedTimedOut()) {
                if (bidAdBean.isLoadedTimedOut()) {
                    if(timedoutBids==null)timedoutBids = new ArrayList<>();
                    bidAdBean.bidResponse.notifyLoss();
                    timedoutBids.add(bidAdBean);
                    Logger.logInfo("FbiddingNative [isReady] isAdLoadedTimeOut: " + bidAdBean.bidResponse.getPrice() + " _next will remove_notifyLoss");//已超时需要移除缓存
                    if (pendingBids.contains(bidAdBean)) {
                        if(needRemove==null)needRemove = new ArrayList<>();
                        needRemove.add(bidAdBean);
                    }
                }
            } else {
                isLoadedFailed = true;
                bestBid = bidAdBean;
                ((AdItem) adBase).score = bestBid.bidResponse.getPrice();
                Logger.logInfo("FbiddingNative [isReady] has willShowBidAdBean");
                break;
            }
        }
        // Removals wait until after the loop so the list being iterated is not changed mid-walk.
        if(needRemove!=null)pendingBids.removeAll(needRemove);
        if(timedoutBids!=null)loadedBids.removeAll(timedoutBids);
        return isLoadedFailed;
    }

    /**
     * Builds a NATIVE-format bid request with appId as both app and platform id and adId as
     * placement; appId must already be set by onLoaded. The response reaches BidResponseForwarder,
     * which moves it to the UI thread.
     */
    private void requestBid(Context context) {
        if (Logger.isDebug()) {
            Logger.logDetail("FbiddingNative", "FbiddingNative 开始请求fbiddingNative回执...", adBase.name, "native", adBase.page, "fbiddingNative placementId = " + pendingPage + " appId = " + appId);
        }
        FBAdBidRequest bidRequest = new FBAdBidRequest(context, appId, adBase.adId, FBAdBidFormat.NATIVE)
                .withPlatformId(appId);
        if (Logger.isDebug()) Logger.logDetail("FbiddingNative", "FbiddingNative 开始拉取fbiddingNative回执...", adBase.name, "native", adBase.page, "fbiddingNative start getFBBid " + pendingPage);
        bidRequest.getFBBid(new BidResponseForwarder(this));
    }

    /**
     * Renders bestBid's native ad into adLayout, then settles the auction. It sends a win to
     * bestBid, removes that bid from both lists so it is not shown twice, sets canBid to false and
     * cancels refresh.
     */
    @Override
    public void setPage(String pageName) {
        try {
            if (adBase != null) {
                adBase.page = pageName;
            }
            // bestBid comes from the last isReady call; setPage relies on that call having found a
            // live bid.
            NativeAd nativeAd = (NativeAd) bestBid.fbAd;
            if (nativeAd == null) {
                Logger.logInfo("FbiddingNativeFbiddingNative nativeAd == null -> return! ");
                return;
            }
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater == null) {
                return;
            }
            // The inflated layout is sized to defaultWidth by defaultHeight and centred in its
            // parent.
            ViewGroup adView = (ViewGroup) inflater.inflate(R.layout.magic_native_mediaview, null);
            RelativeLayout.LayoutParams layoutParamsMax = new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
            layoutParamsMax.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(layoutParamsMax);
            // adChoicesView is created again for each ad shown.
            adChoicesView = null;
            if (adChoicesView == null) {
                try {
                    adChoicesView = new AdChoicesView(AppInitializer.application, nativeAd, true);
                } catch (Exception e) {
                    config.onError(adBase, "FbiddingNative add adChoicesView error!", e);
                }
            }
            View adLayout = adView.findViewById(R.id.magic_adLayout);
            LinearLayout adTagItem = adView.findViewById(R.id.magic_adTagLayout);
            AdIconView adIconView = adView.findViewById(R.id.magic_nativeAdIcon);
            TextView adTitleTV = adView.findViewById(R.id.magic_nativeAdTitle);
            TextView adDescText = adView.findViewById(R.id.magic_nativeAdDesc);
            MediaView mediaView = adView.findViewById(R.id.magic_nativeAdMedia);
            TextView ctaTV = adView.findViewById(R.id.magic_nativeAdCallToAction);
            String ctaStr = nativeAd.getAdCallToAction();
            String titleStr = nativeAd.getAdvertiserName();
            String messageStr = nativeAd.getAdBodyText();
            ctaTV.setText(ctaStr);
            adTitleTV.setText(titleStr);
            adDescText.setText(messageStr);
            TextView tag = new TextView(AppInitializer.application);
            tag.setTextSize(12);
            tag.setTextColor(Color.GRAY);
            tag.setText(R.string.magic_adTag);
            // The ad label gets a NativeTouchBlocker as its touch listener.
            tag.setOnTouchListener(new NativeTouchBlocker(this));
            adTagItem.addView(tag);
            if (adChoicesView != null) {
                // A View may have only one parent, and addView throws IllegalStateException
                // otherwise, so the view is detached from any earlier parent first.
                if (adChoicesView.getParent() != null)
                    ((ViewGroup) adChoicesView.getParent()).removeView(adChoicesView);
                // Measured with UNSPECIFIED specs to get its natural size; the measured height is
                // then used as the width of its slot.
                int W = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int H = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                adChoicesView.measure(W, H);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adChoicesView.getMeasuredHeight(), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                adTagItem.addView(adChoicesView, layoutParams);
            }
            // Only the magic_adLayout view is registered as clickable.
            ArrayList<View> clickableViews = new ArrayList<View>(1);
            clickableViews.add(adLayout);
            // this.adLayout is the host container. Without it nothing is attached and the ad is
            // not registered for interaction, yet the win below is still sent.
            if(this.adLayout!=null){
                this.adLayout.removeAllViews();
                this.adLayout.addView(adView);
                nativeAd.registerViewForInteraction(adLayout, mediaView, adIconView, clickableViews);
            }
            if(this.adLayout!=null)this.adLayout.setBackgroundColor(0x00000000);
            isLoading = false;
            isShowing = false;
            if (this.bestBid == null) {
                Logger.logDetail("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
                return;
            }
            Logger.logDetail("FbiddingNative", "FbiddingNative bidding外竞价", "fbidding", "native", null, "Ad score < fbidding price fbidding send win ");
            // Settlement: the shown bid gets the win and leaves both lists, so the next isReady or
            // getContainer call cannot pick it again.
            this.bestBid.bidResponse.notifyWin();//竞价成功将最高价格的回执发送win
            loadedBids.remove(this.bestBid);
            pendingBids.remove(this.bestBid);
            Logger.logDetail("FbiddingNative", "FbiddingNative bidding缓存池中移除当前回执...", "fbidding", "native", null, "移除当前回执的价格..." + this.bestBid.bidResponse.getPrice());
            Logger.logInfo("FbiddingNativeFbiddingNative [show] remove response and ad");
            Logger.logDetail("FbiddingNative", "FbiddingNative bidding展示广告", "fbidding", "native", null, "canBid 置为 false");
            // canBid is cleared for native and refresh is cancelled once an ad is on screen.
            AdManager.canBid.put("native", false);
            Logger.logDetail("FbiddingNative", "FbiddingNative bidding", "fbidding", "native", null, "关闭随机拉取...");
            AdManager.getInstance().cancelRefresh("native");
        } catch (Exception e) {
            Logger.logError("bindView error", e);
        }
    }

    /**
     * Sorts pendingBids and returns the best one without removing it, recording its price as the
     * AdItem score. An empty list returns null and leaves the score alone.
     */
    @Override
    public BiddingAd getContainer() {
        if (pendingBids == null || pendingBids.size() == 0) {
            return null;
        } else {
            Collections.sort(pendingBids, priceComparator);
            BiddingAd bid = pendingBids.get(0);
            if (adBase != null && adBase instanceof AdItem) {
                ((AdItem) adBase).score = bid.bidResponse.getPrice();
            }
            return bid;
        }
    }

    /**
     * Starts loading the ad for a chosen bid: cancels the native retry and clears isLoading. It
     * then posts a NativeAdLoadTask to the main handler unless the bid is already in loadedBids.
     */
    @Override
    public void attachContainer(BiddingAd bidAd) {
        if (bidAd == null) {
            Logger.logDetail("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        Logger.logDetail("FbiddingNative", "FbiddingNative 开始去拉取广告load bidAd...", "fbAdBidResponse", "native", null, "loadAdFromBid！");
        AdManager.getInstance().cancelRetry("native");
        isLoading = false;
        // A bid already in loadedBids is not loaded a second time.
        if (loadedBids.contains(bidAd)) {
            Logger.logInfo("FbiddingNative has filled ad, " + bidAd.bidResponse.getPrice());
            return;
        }
        GdprManager.mainHandler.post(new NativeAdLoadTask(this, bidAd));
    }

    /**
     * Sends a loss for this bid, drops it from pendingBids and schedules a refresh. loadedBids is
     * left untouched.
     */
    @Override
    public void detachContainer(BiddingAd bidAd) {
        if (bidAd == null) {
            Logger.logDetail("FbiddingNative", "FbiddingNative 检测请求回来的回执是null...", "fbAdBidResponse", "native", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
            return;
        }
        isLoading = false;
        bidAd.bidResponse.notifyLoss();
        pendingBids.remove(bidAd);
        Logger.logInfo("FbiddingNative _bidding广告...send.....loss: ");
        AdManager.getInstance().scheduleRefresh("native");
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isAttached() {
        return false;
    }

    @Override
    public String getType() {
        return "fbidding";
    }
}

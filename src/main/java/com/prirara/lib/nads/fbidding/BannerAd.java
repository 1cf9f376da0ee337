/*
 * Runs a bidding flow for a banner placement. onLoaded checks impression caps and load controls,
 * prunes stale cached bid responses, and requests a bid whose result arrives through
 * BannerBidManager on the UI thread. If the container accepts the bid, attachContainer posts
 * BannerLoadTask to load the ad; if it rejects it, detachContainer reports the loss and schedules
 * a refresh. getView reports the win, drops the response, and turns off further banner bidding and
 * refresh. BannerAdListener sets isShowing, which isReady returns, and clears needsLoad so
 * onLoaded does nothing until resume.
 */
package com.prirara.lib.nads.fbidding;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.bidding.FBAdBidFormat;
import com.facebook.bidding.FBAdBidRequest;
import com.facebook.bidding.FBAdBidResponse;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdContainer;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.nads.model.BiddingAd;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerAd extends ViewAdapter implements AdContainer {
   AdView adView;
   /**
    * While false, onLoaded returns at once. The ad listener clears it on a successful load, and
    * resume sets it again.
    */
   boolean needsLoad = true;
   public FBAdBidResponse bidResponse;
   private String placementId;
   private String appId;
   public int requestCount = 0;
   /**
    * Cached bid responses. onLoaded prunes them by the arrival times in bidTimestamps.
    */
   public ArrayList<FBAdBidResponse> bidResponses = new ArrayList<>();
   /**
    * Keyed by the decimal string of each response's toString hash code, matching the lookup in
    * onLoaded's pruning loop.
    */
   public HashMap<String, Long> bidTimestamps = new HashMap<>();
   public long fetchTime;
   public boolean pending = false;
   public boolean lossNotified = false;
   public boolean bidLoading;

   @Override
   public void loadAd2(AdBase adBase) {
      if (adBase != null) {
         this.adBase = adBase;
      }

      // A call made while a load is running, or with no ad id, only stores adBase. The timestamps
      // are reset only when a new load starts.
      if (!this.isLoading && adBase != null && adBase.adId != null && !TextUtils.isEmpty(adBase.adId)) {
         this.adBase.adLoadedTime = 0L;
         this.adBase.adStartLoadTime = System.currentTimeMillis();
         this.adBase.lastLoadFailedTime = 0L;
         this.isLoading = true;
         this.onLoaded();
      }
   }

   @Override
   public void onLoaded() {
      if (this.needsLoad && this.adBase != null) {
         // Counts every attempt that gets past needsLoad, including ones later stopped by canLoad
         // or an exception.
         ++this.requestCount;

         try {
            if (!TextUtils.isEmpty(AdFlags.pendingAdType)) {
               AdSettings.addTestDevice(AdFlags.pendingAdType);
            }

            if (AdFlags.childDirected) {
               AdSettings.setIsChildDirected(true);
            }

            // If the placement id has no underscore, indexOf gives -1 and substring throws; the
            // catch below clears isLoading and logs the error.
            this.placementId = this.adBase.adId;
            // the app id is the part of the placement id before the first underscore
            String appIdPrefix = this.placementId.substring(0, this.placementId.indexOf("_"));
            this.appId = appIdPrefix;
            if (!this.canLoad()) {
               this.isLoading = false;
               return;
            }

            // drop cached bid responses older than 30 minutes
            int index = 0;
            // index advances only when nothing was removed, since a removal shifts the next
            // response into the same slot. Ages are counted in whole seconds: a response 1800.9 s
            // old gives 1800 and is kept, while one 1801 s old is dropped. Responses with no
            // stored timestamp are never pruned.
            while (index < this.bidResponses.size()) {
               String key = String.valueOf(this.bidResponses.get(index).toString().hashCode());
               if (this.bidTimestamps.containsKey(key) && (System.currentTimeMillis() - this.bidTimestamps.get(key)) / 1000L > 1800L) {
                  this.bidResponses.remove(index);
                  this.bidTimestamps.remove(key);
                  Logger.logInfo("FbiddingBanner ...后台超时30分钟过滤已经超时的response 从集合移除该bid回执价格 ");
                  continue;
               }
               ++index;
            }

            this.fetchBid(AppInitializer.application);
            // Set here too because resume() reaches onLoaded without going through loadAd2.
            this.isLoading = true;
         } catch (Exception e) {
            this.isLoading = false;
            Logger.logError("loadAd error", e);
         }

      }
   }

   private boolean canLoad() {
      // Assumes adBase is an AdItem; otherwise the cast throws and onLoaded's catch clears
      // isLoading.
      AdItem item = (AdItem)this.adBase;
      // Stops once the shown count reaches the cap, for example max 5 and had 5. Otherwise both
      // the init and frequency checks in AdCtrlManager must pass.
      boolean isMax = item.current_impressions.max_impressions <= item.current_impressions.had_impressions;
      if (isMax) {
         Logger.logInfo("native _Fbidding isMAX " + isMax + "bidding到了最大的展示数 ->return");
         return false;
      } else {
         boolean initAllowed = AdCtrlManager.getInstance().isInitAllowed(item.type, item.name);
         boolean loadAllowed = AdCtrlManager.getInstance().checkFrequency(item.type, item.name, item.adId);
         if (initAllowed && loadAllowed) {
            return true;
         } else {
            Logger.logInfo("native _Fbidding ...检查初始化受close_init控制与否 : " + initAllowed + "  检查加载受close_load控制与否 : " + loadAllowed + " -> returen");
            return false;
         }
      }
   }

   public void resume() {
      this.needsLoad = true;
      this.onLoaded();
   }

   final AdListener createAdListener() {
      return new BannerAdListener(this);
   }

   private void fetchBid(Context context) {
      if (Logger.isDebug()) {
         Logger.logDetail("FbiddingBanner", "开始请求fbiddingBanner回执...", this.adBase.name, "banner", this.adBase.page, "fbiddingBanner placementId = " + this.placementId + " appId = " + this.appId);
      }

      // The app id is passed both as the app id and as the platform id, and the request uses the
      // banner height 50 format.
      FBAdBidRequest request = (new FBAdBidRequest(context, this.appId, this.placementId, FBAdBidFormat.BANNER_HEIGHT_50)).withPlatformId(this.appId);
      if (Logger.isDebug()) {
         Logger.logDetail("FbiddingBanner", "开始拉取fbiddingBanner回执...", this.adBase.name, "banner", this.adBase.page, "fbiddingBanner start getFBBid " + this.placementId);
      }

      // BannerBidManager hands the response to a task run on the UI thread.
      request.getFBBid(new BannerBidManager(this));
   }

   @Override
   public boolean isAttached() {
      // True only while a response is held and the SDK marks it as successful.
      return this.bidResponse != null && this.bidResponse.isSuccess();
   }

   @Override
   public View getView() {
      // Taking the view counts as winning. The win is reported at most once per response because
      // bidResponse is cleared afterwards, so later calls go straight to returning adView.
      if (this.bidResponse != null) {
         Logger.logDetail("FbiddingBanner", "bidding外竞价", "fbidding", "banner", null, "Ad score < fbidding price fbidding send win ");
         this.bidResponse.notifyWin();
         Logger.logDetail("FbiddingBanner", "bidding缓存池中移除当前回执...", "fbidding", "banner", null, "移除当前回执的价格..." + this.bidResponse.getPrice());
         this.bidResponses.remove(this.bidResponse);
      }

      this.bidResponse = null;
      Logger.logDetail("FbiddingBanner", "bidding展示广告", "fbidding", "banner", null, "canBid 置为 false");
      // These AdManager changes happen on every call, even when no response was held.
      AdManager.canBid.put("banner", false);
      Logger.logDetail("FbiddingBanner", "bidding", "fbidding", "banner", null, "关闭随机拉取...");
      AdManager.getInstance().cancelRefresh("banner");
      return this.adView;
   }

   @Override
   public boolean isReady() {
      return this.isShowing;
   }

   @Override
   public void attachContainer(BiddingAd biddingAd) {
      // bidLoading is set but not cleared anywhere in this class, so only the first accepted bid
      // starts a load here. Pending retries are cancelled before the load is posted to the main
      // thread.
      if (this.bidLoading) {
         Logger.logDetail("FbiddingBanner", "已经竞价成功...", "fbAdBidResponse", "banner", null, "逻辑停止...返回！");
      } else {
         if (this.bidResponse == null) {
            Logger.logDetail("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
         } else {
            Logger.logDetail("FbiddingBanner", "开始去拉取广告load bidAd...", "fbAdBidResponse", "banner", null, "loadAdFromBid！");
            this.bidLoading = true;
            AdManager.getInstance().cancelRetry("banner");
            GdprManager.mainHandler.post(new BannerLoadTask(this));
         }

      }
   }

   @Override
   public void detachContainer(BiddingAd biddingAd) {
      // While lossNotified stays true, the loss is not reported again. After it is reported, the
      // lost response leaves the cache and a banner refresh is scheduled.
      if (!this.lossNotified) {
         if (this.bidResponse == null) {
            Logger.logDetail("FbiddingBanner", "检测请求回来的回执是null...", "fbAdBidResponse", "banner", null, "fbAdBidResponse is null -> 逻辑停止...返回！");
         } else {
            this.bidResponse.notifyLoss();
            this.lossNotified = true;
            this.bidResponses.remove(this.bidResponse);
            this.bidResponse = null;
            AdManager.getInstance().scheduleRefresh("banner");
         }
      }
   }

   @Override
   public BiddingAd getContainer() {
      return null;
   }

   @Override
   public String getType() {
      return "fbidding";
   }
}

/*
 * Banner container that refreshes itself on a Handler loop while attached and visible. Each pass
 * of refreshTask runs loadNextCachedAd when PluginConfig.cacheVersion is 1, and
 * loadNextAdFromNetwork otherwise. Both pick a ready banner view and size this layout to it. The
 * view is handed through pendingView to a Runnable posted on GdprManager.mainHandler, and the next
 * pass is queued after the banner gap. A non-null handler marks the loop as running.
 */
package com.prirara.lib.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.common.AdType;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.common.ViewPositioner;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.ViewAdapter;
import com.prirara.lib.nads.config.AdCacheManager;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.model.AdItem;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;

public class AdView extends RelativeLayout {

	/**
	 * One instance serves every pass, so stopRefresh can cancel whichever pass is currently
	 * queued.
	 */
	private Runnable refreshTask = new RefreshRunnable(this);
	/**
	 * Set just before an add or replace Runnable is posted; that Runnable reads it later, when it
	 * runs on the main handler.
	 */
	View pendingView;
	private Handler handler;
	/**
	 * Replaced after each completed pass with the banner gap from config; a gap of 30 gives 30000
	 * ms.
	 */
	private int refreshIntervalMs = 30 * 1000;
	private int bannerHeight;
	private int bannerGravity;
	private ViewAdapter cachedBanner;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// With a non-default style, the starting height is the measured height of this layout
		// without constraints.
		if (AdConfig2.bannerStyle != 0) {
			int defaultSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			this.measure(defaultSpec, defaultSpec);
			this.bannerHeight = this.getMeasuredHeight();
		}
		// Falls back to 50 dp, for example 100 px at density 2.
		if (bannerHeight <= 0) {
			bannerHeight = (int) (50 * AdSize.density);
		}
	}

	public void loadNextAdFromNetwork() {
		//判断目前页面是否可以弹
		if (!canShowBanner()) {
			this.removeAllViews();
			handler.postDelayed(this.refreshTask, 5000);
			return;
		}
		try {
			AdSimpleData adData = AdStrategy.getInstance().getAdData("banner", null, true);
			if (adData != null) {
				BannerAdapter banner = com.prirara.lib.ads.AdManager.bannerAds.get(adData.name);
				if (banner != null && banner.isAdReady()) {
					View view = banner.getView();
					if (view == null) {
						com.prirara.lib.ads.AdManager.getInstance().cacheAd("banner");
						// Makes a cache request and queues the next pass after the usual gap.
						handler.postDelayed(this.refreshTask, com.prirara.lib.adboost.model.AdConfig2.getInstance().getAdGap("banner") * 1000);
						return;
					}
					adData.name = banner.getPlacementName();
					AdsAgent.callbackHolder.onAdReady(adData);
					applyLayoutParams(view);
					// The view is swapped only when it is not already the first child. An
					// unchanged banner stays in place, while the show callback still fires on each
					// pass.
					if (getChildCount() == 0 || getChildAt(0) != view) {
						this.pendingView = view;
						GdprManager.mainHandler.post(new ReplaceViewRunnable(this));
					}
					AdsAgent.callbackHolder.onAdShow(adData);
				}
			}
			// Every pass that gets this far asks for a banner cache, whether or not a banner was
			// shown.
			com.prirara.lib.ads.AdManager.getInstance().cacheAd("banner");
		} catch (Exception e) {
			Logger.logError("AdView loadNextAd e", e);
		}
		// Also reached after a caught exception, so an error does not end the refresh loop.
		refreshIntervalMs = com.prirara.lib.adboost.model.AdConfig2.getInstance().getAdGap("banner") * 1000;
		handler.postDelayed(this.refreshTask, refreshIntervalMs);
	}

	private boolean canShowBanner() {
		// A control page for banners blocks the slot before any other check.
		if (RuleMatcher.isCtrlPage("banner", null, null)) {
			return false;
		}
		if (AdsAgent.canShowAd("banner", null)) {
			return false;
		}
		if (com.prirara.lib.ads.AdManager.getInstance().hasBanner()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Used when PluginConfig.cacheVersion is 1. Ready adapters come from AdCtrlManager rather than
	 * ads.AdManager.
	 */
	public void loadNextCachedAd() {
		// With no ready cached adapter the slot is emptied. checkPendingBanner may then restart
		// the banner request.
		if (!hasCachedBanner()) {
			removeAllViews();
			checkPendingBanner();
			handler.postDelayed(refreshTask, 5 * 1000); // 缓存里没有可填充广告时每5秒请求一下广告
			return;
		}
		// hasCachedBanner has just set cachedBanner, so banner caching is stopped before the
		// adapter is fetched again and shown.
		if (cachedBanner != null) {
			Logger.logInfo("自动刷新去拉取fbiddingBanner回执");
			AdManager.getInstance().stopCache("banner");
		}
		try {
			cachedBanner = (ViewAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
			if (cachedBanner != null && cachedBanner.isReady()) {
				View adView = cachedBanner.getView();
				if (adView == null) {
					if (Logger.isDebug()) {
						Logger.logInfo("NGAds_banner view is null");
					}
					resetBannerRequest();
					// Resets the request and queues the next pass after the usual gap.
					handler.postDelayed(refreshTask, AdConfig2.getInstance().getAdGap("banner") * 1000);
					return;
				}
				applyLayoutParams(adView);
				if (getChildCount() == 0 || getChildAt(0) != adView) {
					this.pendingView = adView;
					GdprManager.mainHandler.post(new AddViewRunnable(this));
				}
				// Reports the show to the adapter's config on every pass where the adapter is
				// ready, even if its view was already displayed.
				cachedBanner.config.onAdShown(cachedBanner.getAdBase());
			}
			if (Logger.isDebug()) {
				Logger.logInfo("NGAds_checkBanner1_start cache ad");
			}
			// Each pass that reaches here clears the banner cache and posts a new cache task.
			resetBannerRequest();
		} catch (Exception e) {
			Logger.logError("AdView loadNextAd e", e);
		}
		refreshIntervalMs = AdConfig2.getInstance().getAdGap("banner") * 1000;
		handler.postDelayed(refreshTask, refreshIntervalMs);
	}

	// 配置了banner广告但没有可用广告时重新请求
	private void checkPendingBanner() {
		ArrayList<AdItem> adItems = AdConfig2.getInstance().placementsByType.get(AdType.TYPE_BANNER_HASH);
		ArrayList<AdBase> load_array = new ArrayList<AdBase>(4);
		ArrayList<AdBase> all_ad_array = new ArrayList<AdBase>(4);
		ArrayList<AdBase> shown_ad_array = new ArrayList<AdBase>(4);
		AdCacheManager.getInstance().classifyAds("banner", adItems, all_ad_array, load_array, shown_ad_array);
		// Configured banner placements with nothing in all_ad_array trigger a fresh request; a
		// type with no configured placements does not.
		if (adItems != null && adItems.size() > 0 && all_ad_array.isEmpty()) {
			resetBannerRequest();
		}
	}

	public void resetBannerRequest() {
		AdManager.getInstance().clearCache("banner");
		AdManager.getInstance().postCacheTask("banner", "banner");
	}

	public boolean hasCachedBanner() {
		// As a side effect, replaces cachedBanner, which getBanner returns, with whatever
		// AdCtrlManager currently hands out, possibly null.
		cachedBanner = (ViewAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
		return cachedBanner != null && cachedBanner.isReady();
	}

	public void setBannerGravity(int bannerGravity) {
		this.bannerGravity = bannerGravity;
	}

	public int getBannerHeight() {
		return bannerHeight;
	}

	/** The host container's size that scaleBanner fits the banner into; 0 outside a host container. */
	private int fitWidth, fitHeight;

	/**
	 * Scales from the banner's own size: until applyLayoutParams has set it, that call scales. Layout
	 * 640×100 into 320×100: 6.4 is not below 3.2, so the scale is 320/640 = 0.5 and x shifts by -160 px.
	 */
	public void scaleBanner(int width, int height) {
		fitWidth = width;
		fitHeight = height;
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		int pHeight = layoutParams.height;
		int pWidth = layoutParams.width;
		if (pWidth <= 0 || pHeight <= 0) {
			return;
		}
		float ratioScale;
		// Compares aspect ratios so the whole layout fits. A relatively wider target scales by
		// height; otherwise the layout scales by width.
		if ((pWidth * 1.0f) / (pHeight * 1.0f) < (width * 1.0f) / (height * 1.0f)) {
			ratioScale = (height * 1.0f) / (pHeight * 1.0f);
		} else {
			ratioScale = (width * 1.0f) / (pWidth * 1.0f);
		}
		// Shifting by half the size difference puts the layout's centre at the centre of the
		// width×height area. Scaling about the default centre pivot then fits the layout there.
		float dWidth = (pWidth - width) / 2.0f;
		float dHeight = (pHeight - height) / 2.0f;
		ViewPositioner.setTranslationX(this, -dWidth);
		ViewPositioner.setTranslationY(this, -dHeight);
		ViewPositioner.setScaleX(this, ratioScale);
		ViewPositioner.setScaleY(this, ratioScale);
		ViewPositioner.setRotation(this, 0);
	}

	public ViewAdapter getBanner() {
		return cachedBanner;
	}

	private void applyLayoutParams(View adView) {
		int width, height;
		// The style comes from nads AdConfig2 when cacheVersion is 1 and from AppConfig otherwise,
		// matching the load path that calls this.
		int bannerStyle =  PluginConfig.cacheVersion==1?AdConfig2.bannerStyle:AppConfig.getInstance().bannerStyle;
		if (bannerStyle == 0) {
			// Style 0 is a fixed 320×50 dp, for example 640×100 px at density 2. Other styles span
			// the screen width at the ad view's unconstrained measured height.
			width = (int) (320 * AdSize.density);
			height = (int) (50 * AdSize.density);
		} else {
			width = AdSize.getWidthPixels();
			int defaultSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			adView.measure(defaultSpec, defaultSpec);
			height = adView.getMeasuredHeight();
		}
		// Existing params are treated as FrameLayout.LayoutParams; new ones are created only when
		// none are set yet.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
		if (params == null) {
			params = new FrameLayout.LayoutParams(width, height);
		}

		params.width = width;
		params.height = height;
		this.setLayoutParams(params);
		// Keeps getBannerHeight in step with the last applied size. The host fit is reapplied
		// because the layout size has just changed.
		this.bannerHeight = height;
		if (fitWidth > 0) {
			scaleBanner(fitWidth, fitHeight);
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopRefresh();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startRefresh();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Only VISIBLE and INVISIBLE act; GONE leaves the loop as it is.
		if (visibility == View.VISIBLE) {
			startRefresh();
		} else if (visibility == View.INVISIBLE) {
			stopRefresh();
		}
	}

	private void stopRefresh() {
		if (handler != null) {
			handler.removeCallbacks(refreshTask);
			// Nulling the handler marks the loop as stopped, so startRefresh will create a fresh
			// one.
			handler = null;
		}
	}

	private void startRefresh() {
		// The null check stops attach and visibility callbacks from starting a second loop; the
		// first pass runs at once.
		if (handler == null) {
			handler = new Handler();
			handler.post(refreshTask);
		}
	}
}

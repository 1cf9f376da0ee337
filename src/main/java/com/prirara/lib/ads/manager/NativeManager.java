/*
 * Singleton that places native ad views into per-activity overlay containers and tracks one
 * current NativeAdapter. addContainer creates each container as a RelativeLayout keyed by the
 * activity's hashCode, and removeContainer tears it down. showNative and prepareNative get a
 * page's native ad data from AdStrategy, look up its adapter in AdManager.nativeAds, and detach
 * its view before reuse. showCurrent, hideNative and removeNative then act on that same
 * currentNative. After a show or a fit, clearCache calls AdManager.cacheAd("native").
 */
package com.prirara.lib.ads.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.common.ViewPositioner;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;
import java.util.Map;

public final class NativeManager
{
	private NativeManager() {
		this.containers = new HashMap();
	}

	public static NativeManager getInstance() {
		return SingletonHolder.instance;
	}

	public void addContainer(Activity activity) {
		// Keyed by hashCode, so a second call for the same activity instance does nothing.
		int activityId = activity.hashCode();
		if (!this.containers.containsKey(activityId)) {
			RelativeLayout container = new RelativeLayout(activity.getApplicationContext());
			// Color 0 is transparent. Gravity 80 is Gravity.BOTTOM, so children sit at the bottom
			// of the overlay.
			container.setBackgroundColor(0);
			container.setGravity(80);
			// -1 is MATCH_PARENT for both sides, so the overlay covers its parent.
			ViewGroup.LayoutParams fp = new ViewGroup.LayoutParams(-1, -1);
			// With AdFlags.adsEnabled, the overlay goes into android.R.id.content (16908290);
			// otherwise it goes onto the window's decor view.
			ViewGroup content = AdFlags.adsEnabled?(ViewGroup) activity.findViewById(16908290):(ViewGroup) activity.getWindow().getDecorView();
			content.addView(container, fp);
			this.containers.put(activityId, container);
		}
	}

	public void removeContainer(Activity activity) {
		int activityId = activity.hashCode();
		if (this.containers.containsKey(activityId)) {
			RelativeLayout container = this.containers.get(activityId);
			// Children are cleared before the container leaves its parent. The map entry is then
			// dropped, so a later addContainer builds a fresh container.
			container.removeAllViews();
			if (container.getParent() != null) {
				((ViewGroup) container.getParent()).removeView(container);
			}
			this.containers.remove(activityId);
		}
	}

	public void showInGroup(ViewGroup container, int viewType, String key) {
		if (container != null) {
			if (AdsAgent.isAdReady(viewType, key)) {
				// View.post runs the task later on the view's UI thread, not inside this call.
				container.post(new ShowNativeTask(this, container, viewType, key));
			}
		}
	}

	public void showCurrent() {
		if (this.currentNative != null) {
			if (this.currentNative.getView() != null) {
				// Only a view still attached to a parent is made visible (0 is VISIBLE); a
				// detached view is left as is.
				if (this.currentNative.getView().getParent() != null) {
					this.currentNative.getView().setVisibility(0);
				}
			}
		}
	}

	public void showNative(Activity activity, int x, int y, int rotation, int minVersion, String pageName) {
		if (activity != null) {
			if (this.hasNative(pageName)) {
				int activityId = activity.hashCode();
				// Nothing is shown unless addContainer already ran for this activity.
				if (this.containers.containsKey(activityId)) {
					AdSimpleData adData = AdStrategy.getInstance().getAdData("native", pageName, true);
					if (adData != null) {
						this.currentNative = AdManager.nativeAds.get(adData.name);
						// The shared adData's name is overwritten with the adapter's placement
						// name before logging.
						adData.name = this.currentNative.getPlacementName();
						if (Logger.isDebug()) {
							Logger.logDetail("NativeManager", "showNative", adData.name, adData.type, adData.page, "will show");
						}
						// A View that still has a parent throws IllegalStateException when added
						// elsewhere, so it is detached first.
						this.detachCurrent();
						View view = this.currentNative.getView();
						// The container already exists here, so this call only finds it in the map
						// again.
						this.addContainer(activity);
						this.containers.get(activityId).addView(view);
						this.currentNative.placeAdContainer(x, y, rotation, minVersion, pageName);
						this.currentNative.getView().setVisibility(0);
					}
					// Runs whenever the container exists, even when no ad data was found.
					this.getInstance().clearCache();
				}
			}
		}
	}

	public NativeAdapter prepareNative(String pageName) {
		// When RuleMatcher.isCtrlPage matches the page, this returns null and currentNative stays
		// unchanged.
		if (RuleMatcher.isCtrlPage("native", pageName, null)) {
			return null;
		} else {
			AdSimpleData adData = AdStrategy.getInstance().getAdData("native", pageName, true);
			if (adData != null) {
				// Unlike showNative, this leaves the name and the view placement to the caller and
				// only detaches the view.
				this.currentNative = AdManager.nativeAds.get(adData.name);
				this.detachCurrent();
				return this.currentNative;
			} else {
				return null;
			}
		}
	}

	// Scales a 320x250 dp template so it fits the given size, centered on it.
	public void fitView(View view, int displayW, int displayH) {
		// Example: at density 2 the template is 640x500 px.
		int templateW = (int) (320.0F * AdSize.density);
		int templateH = (int) (250.0F * AdSize.density);
		if (view.getLayoutParams() != null) {
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = templateW;
			layoutParams.height = templateH;
		}
		float adRatio = (float) templateW * 1.0F / ((float) templateH * 1.0F);
		float deviceRatio = (float) displayW * 1.0F / ((float) displayH * 1.0F);
		float scale;
		// Example: a 640x500 template with a 960x600 display gives ratios 1.28 < 1.6, so scale =
		// 600 / 500 = 1.2. The scaled 768x600 view fills the height.
		if (adRatio < deviceRatio) {
			scale = (float) displayH * 1.0F / (float) templateH;
		} else {
			scale = (float) displayW * 1.0F / (float) templateW;
		}
		// The view is shifted so its centre lands on the display's centre; scaling then pivots
		// there. Example: -(640 - 960) / 2 = 160 and -(500 - 600) / 2 = 50.
		float transX = -(templateW - displayW) / 2.0F;
		float transY = -(templateH - displayH) / 2.0F;
		ViewPositioner.setTranslationX(view, transX);
		ViewPositioner.setTranslationY(view, transY);
		ViewPositioner.setScaleX(view, scale);
		ViewPositioner.setScaleY(view, scale);
		ViewPositioner.setRotation(view, 0.0F);
		this.getInstance().clearCache();
	}

	public void clearCache() {
		AdManager.getInstance().cacheAd("native");
	}

	public void hideNative() {
		try {
			if (this.currentNative != null) {
				// A view that is not a ViewGroup throws ClassCastException, which the catch logs.
				ViewGroup view = (ViewGroup) this.currentNative.getView();
				if (view != null) {
					GdprManager.mainHandler.post(new HideNativeTask(this, view));
				}
			}
		} catch (Exception ex) {
			Logger.logErrorMessage("hide native failed");
		}
	}

	public void removeNative() {
		try {
			if (this.currentNative != null) {
				AdsAgent.callbackHolder.onAdClosed(this.currentNative.adData);
				this.getInstance().nativeShowing = false;
				// With bannerNativeMutex at 1, closing the native ad brings the banner back.
				if (AppConfig.getInstance().bannerNativeMutex == 1) {
					if (Logger.isDebug()) {
						Logger.logDetail("NativeManager", "removeNative", this.currentNative.adData.name, this.currentNative.adData.type, this.currentNative.adData.page, "show banner because banner_native_mutex = 1 and nativeShow = false");
					}
					BannerManager.getInstance().showBanner(null, 0);
				}
			}
			// currentNative is not cleared here, so showCurrent and hideNative can still reach its
			// view afterwards.
			this.detachCurrent();
		} catch (Exception ex) {
			Logger.logError(ex);
		}
	}

	private void detachCurrent() {
		if (this.currentNative != null) {
			ViewGroup view = (ViewGroup) this.currentNative.getView();
			if (view != null && view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}

	public boolean hasNative(String keyword) {
		try {
			// Returns false whenever AdsAgent.canShowAd("native", null) is true; only otherwise
			// does it ask AdManager.
			if (AdsAgent.canShowAd("native", null)) {
				return false;
			} else {
				return AdManager.getInstance().hasNative(keyword);
			}
		} catch (Exception ex) {
			Logger.logError("hasNative error", ex);
			return false;
		}
	}

	/**
	 * removeNative resets this to false.
	 */
	public boolean nativeShowing = false;
	private Map<Integer, RelativeLayout> containers;
	/**
	 * Last adapter picked by showNative or prepareNative, read by the show, hide and remove
	 * methods.
	 */
	private NativeAdapter currentNative;

	/**
	 * The JVM creates the instance once, on first access to this holder class.
	 */
	private static class SingletonHolder {
		private static final NativeManager instance = new NativeManager();
	}
}

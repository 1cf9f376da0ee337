/*
 * Singleton that shows video ads. showVideo passes two gates, gets video ad data for the keyword
 * from AdStrategy, and stores the matching AdManager.videoAds adapter in currentVideo. It then
 * posts a ShowVideoTask to GdprManager.mainHandler. hasVideo uses the same canShowAd check before
 * asking AdManager.
 */
package com.prirara.lib.ads.manager;

import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.adapter.VideoAdapter;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.GdprManager;

public final class VideoManager extends BaseAdManager
{
	private VideoManager() { }

	public static VideoManager getInstance() {
		return VideoManager.SingletonHolder.instance;
	}

	public void showVideo(String keyword) {
		// Either check returning true ends the call before any ad data is fetched.
		if (this.checkLevelLimit("video", keyword)) {
			return;
		}
		if (AdsAgent.canShowAd("video", keyword)) {
			return;
		}
		AdSimpleData adData = AdStrategy.getInstance().getAdData("video", keyword, true);
		if (adData == null) {
			if (Logger.isDebug()) {
				Logger.logInfo("showVideo adData is null");
			}
			return;
		}
		this.currentVideo = AdManager.videoAds.get(adData.name);
		// The shared adData's name becomes the adapter's placement name, which the debug log then
		// prints.
		adData.name = this.currentVideo.getPlacementName();
		try {
			if (Logger.isDebug()) {
				Logger.logDetail("VideoManager", "showVideo", adData.name, adData.type, null, "==>will show!");
			}
			// The task reads currentVideo when it runs, so a second showVideo before then changes
			// which adapter is shown.
			GdprManager.mainHandler.post(new ShowVideoTask(this, keyword));
		} catch (Exception ex) {
			Logger.logError("showVideo e", ex);
		}
	}

	/**
	 * Returns false whenever canShowAd("video", null) is true or AdManager throws.
	 */
	public boolean hasVideo(String pageName) {
		try {
			if (AdsAgent.canShowAd("video", null)) {
				return false;
			} else {
				return AdManager.getInstance().hasVideo(pageName);
			}
		} catch (Exception ex) {
			Logger.logError("hasVideo e", ex);
			return false;
		}
	}

	VideoAdapter currentVideo;

	private static class SingletonHolder {
		private static final VideoManager instance = new VideoManager();
	}
}

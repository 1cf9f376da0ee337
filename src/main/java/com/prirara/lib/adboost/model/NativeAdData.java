/*
 * Wraps one SelfAdData for a native ad view, together with a source label and the last image
 * chosen for display. getImageUrl picks a random image of type "l" and remembers it. A later
 * adClick copies that image's imgurl into the ad's res field, runs the ad action and, when
 * DataAgent tracking is on, reports a click. setSelfAdData must come first; until then most
 * getters return null and adClick does nothing.
 */
package com.prirara.lib.adboost.model;

import android.content.Context;
import android.widget.ImageView;

import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.PluginConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdData {
	private SelfAdData adData;
	private SelfImageInfo imageInfo;
	private String adSource;
	
	/**
	 * Scales the ad's base coins by AdConfig2.coinCurrency; for example, 2 coins at a rate of 10
	 * give 20.
	 */
	public float getCoins() {
		return adData.coins * AdConfig2.coinCurrency;
	}
	
	public void adClick(Context context) {
		if (adData == null) return;
		if (imageInfo != null) {
			adData.res = imageInfo.imgurl;
		}
		
		try {
			AdActions.gotoAction(context, adData, "native");
			if (AdConfig2.hasDataAgent) {
				// Only the "selfnative" and "native" sources are tracked. Any other source still
				// runs the action but sends no click event.
				if ("selfnative".equals(adSource)) {
					AdTracker.trackEvent("selfnative", null, "click", adData);
				} else if ("native".equals(adSource)) {
					AdTracker.trackEvent("native", null, "click", adData);
				}
			}
		} catch (Exception ex) {
			Logger.logError(ex);
		}
	}
	
	/**
	 * The same string is stored as res and handed to ImageLoader as the image to display.
	 */
	public void loadImage(ImageView imageView, String imgType) {
		if (adData != null) adData.res = imgType;
		ImageLoader.getInstance().display(imgType, imageView);
	}
	
	public String getImageUrl() {
		return getImageUrlByType("l");
	}
	
	/**
	 * Each call redraws the random choice and overwrites imageInfo, so the image returned last is
	 * the one adClick records. Returns null when no image has the type.
	 */
	private String getImageUrlByType(String type) {
		imageInfo = findImageByType(type);
		return imageInfo != null ? PluginConfig.buildImgUrl(PluginConfig.imgDomain, imageInfo.imgurl) : null;
	}
	
	public String getTitle() {
		return adData != null ? adData.title : null;
	}
	
	public String getLDesc() {
		return adData != null ? adData.ldesc : null;
	}
	
	public String getSDesc() {
		return adData != null ? adData.sdesc : null;
	}
	
	public String getIconUrl() {
		return adData != null ? adData.iconurl : null;
	}
	
	public void setSelfAdData(SelfAdData adData, String adSource) {
		this.adData = adData;
		this.adSource = adSource;
	}
	
	private SelfImageInfo findImageByType(String type) {
		if (adData == null) return null;
		List<SelfImageInfo> infos = new ArrayList<SelfImageInfo>();
		if (adData.img != null && adData.img.size() > 0) {
			for (SelfImageInfo img : adData.img) {
				if (type.equals(img.imgtype)) {
					infos.add(img);
				}
			}
		}
		
		// A new Random on each call means repeated calls can return different images.
		if (infos.size() > 0) { // 随机选取
			return infos.get(new Random().nextInt(infos.size()));
		}
		
		return null;
	}
	
}

/*
 * Holds the fields of one ad and serves as the base class of the persisted reward tasks in
 * TaskData. Its helpers choose content at run time. Video entries are filtered by RuleMatcher
 * conditions and narrowed to the highest priority. Images are filtered by type and by whether
 * ImageLoader already caches their full URL, and cacheImage warms that cache ahead of display.
 * Random choice among equal candidates means repeated calls can return different entries.
 */
package com.prirara.lib.adboost.model;

import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.PluginConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelfAdData implements Serializable, Cloneable {
	
	/**
	 * A fixed value keeps serialized instances readable across compatible class changes.
	 */
	private static final long serialVersionUID = -2411396001395229608L;

	public String name;
	public String icon;
	public String title;
	public String ldesc;
	public String sdesc;
	public String iconurl;
	public String pkgname;
	public String action;
	public String weburl;
	public String tasktype;
	public String feature;
	public String socialid;
	public String pageid;
	public String page;
	public String pub_account;
	public String offer_title;
	public String offer_ldesc;
	public String offer_sdesc;
	public int duration;
	public long taskStartTime;
	public String res;
	/**
	 * This is the base reward before AdConfig2.coinCurrency is applied.
	 */
	public int coins = 1;
	public String adtype;
	public String ad_pubid;
	public List<SelfImageInfo> img = new ArrayList<SelfImageInfo>();
	public AdUrlSet market;
	public String uri;
	public Integer weight = 1;
	/**
	 * hasVideo reports a video only when this equals 1; getRandomVideo does not check it.
	 */
	public int videoenable;
	public String condition;
	public List<AdFilter> video = new ArrayList<AdFilter>();

	public boolean hasVideo() {
		if (videoenable != 1) return false;
		if (video != null && video.size() > 0) {
			for (AdFilter filters : video) { // 按条件过滤
				// RuleMatcher receives only the filter's condition, with the other three arguments
				// null.
				boolean rt = RuleMatcher.matchesRuleSet(filters.condition, null, null, null);
				if (rt) return true;
			}
		}
		return false;
	}

	public AdFilter getRandomVideo() { // 获取优先级最高 的并且随机
		List<AdFilter> fls = new ArrayList<AdFilter>();
		if (video != null && video.size() > 0) {
			for (AdFilter filters : video) { // 按条件过滤
				boolean rt = RuleMatcher.matchesRuleSet(filters.condition, null, null, null);
				if (rt) {
					fls.add(filters);
				}
			}
		}

		// For example, matching priorities 2, 5 and 5 leave the two 5s, and one of them is
		// returned at random. No matching filter gives null.
		int priority = -1;
		for (int i = 0; i < fls.size(); i++) { 	// 找到优先级最大值
			if (fls.get(i).priority > priority) {
				priority = fls.get(i).priority;
			}
		}

		for (int i = 0; i < fls.size();) { 		// 移除优先级不等于 最大值的数据
			if (fls.get(i).priority != priority) {
				fls.remove(i);
			} else {
				i++;
			}
		}

		if (fls.size() > 0) { // 随机
			return fls.get(new Random().nextInt(fls.size()));
		}

		return null;
	}
	
	/**
	 * Checks the type only, not the cache. Use hasImageExists when the image must be ready to
	 * show.
	 */
	public boolean hasImageByType(String type) {
		for (SelfImageInfo img : img) {
			if (type.equals(img.imgtype)) {
				return true;
			}
		}
		return false;
	}
	
    public boolean hasImageExists(String type) {
		for (SelfImageInfo img : img) {
			if (type.equals(img.imgtype)) {
				// The full URL is built from PluginConfig.imgDomain, the same form the cache
				// checks in this class use.
				String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, img.imgurl);
				if (ImageLoader.getInstance().isCached(imageUrl)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Applies the same cache test to images of every type.
	 */
	public boolean hasImageExists() {
		for (SelfImageInfo img : img) {
			String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, img.imgurl);
			if (ImageLoader.getInstance().isCached(imageUrl)) {
				return true;
			}
		}
		return false;

	}
	
	/**
	 * Only cached images are candidates, so null means no image of this type is ready yet, even if
	 * uncached ones exist.
	 */
	public SelfImageInfo getRandomImageByType(String type) {
		List<SelfImageInfo> infos = new ArrayList<SelfImageInfo>();
		if (img != null && img.size() > 0) {
			for (SelfImageInfo selfImage : img) {
				if (type.equals(selfImage.imgtype)) {
					String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, selfImage.imgurl);
					if (ImageLoader.getInstance().isCached(imageUrl)) {
						infos.add(selfImage);
					}
				}
			}
		}
		
		if (infos.size() > 0) { // 随机选取
			return infos.get(new Random().nextInt(infos.size()));
		}
		return null;
	}
	
	public SelfImageInfo getRandomImage() {
		List<SelfImageInfo> infos = new ArrayList<SelfImageInfo>();
		if (img != null && img.size() > 0) {
			for (SelfImageInfo selfImage : img) {
				String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, selfImage.imgurl);
				if (ImageLoader.getInstance().isCached(imageUrl)) {
					infos.add(selfImage);
				}
			}
		}
		
		if (infos.size() > 0) { // 随机选取
			return infos.get(new Random().nextInt(infos.size()));
		}
		return null;
	}
	
	/**
	 * Each call preloads at most one uncached image of type "l" and one of type "p", chosen at
	 * random. Other types are never preloaded, and repeated calls fill the cache one image per
	 * type at a time.
	 */
	public void cacheImage() {
		if (img != null && img.size() > 0) {
			List<SelfImageInfo> ls = new ArrayList<SelfImageInfo>();
			List<SelfImageInfo> ps = new ArrayList<SelfImageInfo>();
			for (SelfImageInfo e : img) {
				if ("l".equals(e.imgtype)) {
					String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, e.imgurl);
					if (!ImageLoader.getInstance().isCached(imageUrl)) {
						ls.add(e);
					}
				}
				if ("p".equals(e.imgtype)) {
					String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, e.imgurl);
					if (!ImageLoader.getInstance().isCached(imageUrl)) {
						ps.add(e);
					}
				}
			}
			if (ls.size() > 0) {
				int index = ConfigDecoder.randomInt(ls.size());
				String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, ls.get(index).imgurl);
				if (!ImageLoader.getInstance().isCached(imageUrl)) {
					Logger.logInfo("image download url=>" + imageUrl);
					ImageLoader.getInstance().preload(imageUrl);
				}
			}
			
			if (ps.size() > 0) {
				int index = ConfigDecoder.randomInt(ps.size());
				String imageUrl = PluginConfig.buildImgUrl(PluginConfig.imgDomain, ps.get(index).imgurl);
				if (!ImageLoader.getInstance().isCached(imageUrl)) {
					Logger.logInfo("image download url=>" + imageUrl);
					ImageLoader.getInstance().preload(imageUrl);
				}
			}
		}
	}
	
	@Override
	public String toString() {
		return "[name]=" + name + " [pkgname]=" + pkgname;
	}
	
	/**
	 * Object.clone makes a shallow copy, so the clone shares the img and video lists and the
	 * market object with the original.
	 */
	@Override
	protected Object clone() {  
		try {  
			return super.clone();  
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}  
	} 

	// Rethrows a checked throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}

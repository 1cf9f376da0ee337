/*
 * Describes one ad image by URL path, type code and language; width and height are read only by
 * toString.
 */
package com.prirara.lib.adboost.model;

import java.io.Serializable;

public class SelfImageInfo implements Serializable {
	
	public String imgurl; // 图片Url地址
	public String imgtype; // 图片类型
	public String language; // 图片语言
	private int width;
	private int height;

	@Override
	public String toString() {
		return "[type]=" + imgtype + " [width]=" + width + " [height]=" + height;
	}

}

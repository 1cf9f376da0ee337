package com.prirara.lib.plugin;

/**
 * 区域监听接口，用于接收当前的区域
 * Interface for receiving the current region
 */
public interface RegionListener {
	/**
	 * 区域信息更新后的回调
	 * Called with the current region after the geo update
	 *
	 * @param region - 当前的区域 Current region
	 */
	void onRegion(int region);
}

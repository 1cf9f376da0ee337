package com.prirara.lib.plugin;

/**
 * 回调接口，当需要通知某些操作完成时使用
 * Callback interface used for notifying when a certain operation is completed
 */
public interface Callback {
	/**
	 * 回调方法，当操作完成时调用
	 * Method to be called when the operation completes
	 */
	void onCall();
}

/*
 * Runs on the main handler to replace the AdView's children with its pendingView. Any exception
 * from addView is logged instead of escaping.
 */
package com.prirara.lib.nads.view;

import com.prirara.lib.common.Logger;

class AddViewRunnable implements Runnable {
	final AdView adView;

	AddViewRunnable(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		adView.removeAllViews();
		try {
			adView.addView(adView.pendingView);
		} catch (Exception e) {
			Logger.logError(e);
		}
	}
}

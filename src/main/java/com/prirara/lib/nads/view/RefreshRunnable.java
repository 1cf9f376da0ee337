/*
 * One refresh pass. PluginConfig.cacheVersion is read on each run, so a change takes effect on the
 * next pass.
 */
package com.prirara.lib.nads.view;

import com.prirara.lib.plugin.PluginConfig;

class RefreshRunnable implements Runnable {
	final AdView adView;

	RefreshRunnable(AdView adView) {
		this.adView = adView;
	}

	@Override
	public void run() {
		if (PluginConfig.cacheVersion == 1) {
			adView.loadNextCachedAd();
		} else {
			adView.loadNextAdFromNetwork();
		}
	}
}

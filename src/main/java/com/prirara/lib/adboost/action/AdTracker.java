/*
 * Sends one ad event to DataAgent, taking package name, resource and publisher id from the ad when
 * one is given, and tags every report "fineadboost".
 */
package com.prirara.lib.adboost.action;

import android.text.TextUtils;

import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.data.DataAgent;
import com.prirara.lib.plugin.PluginConfig;

public class AdTracker {
	
	public static void trackEvent(String adtype, String page, String action, SelfAdData ad) {
		String pkgname = "", pub_id = "", res = "";
		if (ad != null) {
			pkgname = ad.pkgname;
			pub_id = ad.ad_pubid;
			res = ad.res;
		}
		// With a null ad, empty strings are sent for package name, resource and publisher id. An
		// empty publisher id is replaced by PluginConfig.serverHost.
		DataAgent.trackSelfEvent(adtype, res, action, page, pkgname, 
				TextUtils.isEmpty(pub_id) ? PluginConfig.serverHost : pub_id, "fineadboost");
	}
}

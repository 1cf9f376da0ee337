/*
 * Forwards an ad event to DataAgent, taking type, adId, page and name from the ad and passing
 * "default" as the last argument.
 */
package com.prirara.lib.nads.util;

import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.data.DataAgent;

public class AdTracker {
	public static void trackAdEvent(AdBase adBase, String eventName) {
		DataAgent.trackAdEvent(adBase.type, eventName, adBase.adId, adBase.page, adBase.name, "default");
	}
}

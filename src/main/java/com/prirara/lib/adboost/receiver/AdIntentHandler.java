/*
 * Handles broadcast intents by action. A referrer-start intent naming this app's own package
 * becomes an ad click. A connectivity change reloads configuration and ad data and shows a push
 * ad. An install-referrer intent has its UTM fields parsed and sent as a tracking event. All of
 * the branches run inside one try block, so an exception from parsing or from a called helper is
 * logged and never reaches the caller.
 */
package com.prirara.lib.adboost.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirara.lib.adboost.AdConfig2;
import com.prirara.lib.adboost.PushAd;
import com.prirara.lib.adboost.SelfAgent;
import com.prirara.lib.adboost.action.AdActions;
import com.prirara.lib.adboost.action.AdTracker;
import com.prirara.lib.adboost.model.SelfAdData;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.JsonUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.data.DataAgent;
import com.prirara.lib.plugin.ConfigManager;
import com.prirara.lib.plugin.GdprManager;

import java.util.HashMap;

final class AdIntentHandler {
    /**
     * Referrer keys passed positionally to trackGoogleEvent in this order: source, medium, term,
     * content, campaign.
     */
    private static final String[] UTM_PARAMS = new String[]{
            "utm_source",
            "utm_medium",
            "utm_term",
            "utm_content",
            "utm_campaign"
    };

    public static void handleIntent(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            final String action = intent.getAction();
            if ("com.android.app.START_REFERRER".equals(action)) {
                if (!TextUtils.isEmpty(intent.getStringExtra("packageName"))) {
                    final String packageName = intent.getStringExtra("packageName");
                    // The click is handled only when the named package is this app itself; intents
                    // for other packages fall through with no effect.
                    if (context.getPackageName().equals(packageName)) {
                        final SelfAdData selfAd = JsonUtil.fromJson(intent.getStringExtra("selfAdData"), SelfAdData.class);
                        // When buildIntent returns null, no click is opened or tracked.
                        final Intent clickIntent = AdActions.buildIntent(context, selfAd);
                        if (clickIntent != null) {
                            openPushClick(context, clickIntent, selfAd);
                        }
                    }
                }
            } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                // Configuration init runs on every connectivity change, even before the network
                // check, but GDPR data is refreshed only when a network is available.
                ConfigManager.getInstance().init();
                if (DeviceUtil.isNetworkAvailable()) {
                    GdprManager.refreshDataIfStale(GdprManager.currentActivity);
                }
                SelfAgent.initData(null);
                PushAd.getInstance().showPush(context);
            } else if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
                trackReferrer(intent);
            }
        } catch (Exception e) {
            Logger.logError("onReceive error", e);
        }
    }

    private static void trackReferrer(final Intent intent) {
        final String referrer = intent.getStringExtra("referrer");
        final HashMap<String, String> map = new HashMap<String, String>();
        // A missing referrer extra makes split throw NullPointerException, which handleIntent
        // logs. Example: "utm_source=a&utm_medium=b" gives {utm_source=a, utm_medium=b}, while a
        // pair such as "x=1=2" splits into three parts and is dropped.
        final String[] pairs = referrer.split("&");
        for (final String pair : pairs) {
            final String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                map.put(keyValue[0], keyValue[1]);
            }
        }
        // fall back to a URL-encoded referrer
        if (map.size() == 0) {
            // Example: "utm_source%3Da%26utm_medium%3Db" gives the same map as the plain form.
            // This pass runs only when the plain pass found no pair at all, so a string that mixes
            // both forms keeps only its plain pairs.
            final String[] encodedPairs = referrer.split("%26");
            for (final String pair : encodedPairs) {
                final String[] keyValue = pair.split("%3D");
                if (keyValue.length == 2) {
                    map.put(keyValue[0], keyValue[1]);
                }
            }
        }
        // Any UTM key absent from the map is passed as null.
        DataAgent.trackGoogleEvent(map.get(AdIntentHandler.UTM_PARAMS[0]), map.get(AdIntentHandler.UTM_PARAMS[1]), map.get(AdIntentHandler.UTM_PARAMS[2]), map.get(AdIntentHandler.UTM_PARAMS[3]), map.get(AdIntentHandler.UTM_PARAMS[4]));
    }

    private static void openPushClick(final Context context, final Intent clickIntent, final SelfAdData selfAd) {
        try {
            Logger.logAd("adboost", "push", selfAd.page, "click==>" + selfAd.pkgname);
            // The click action runs before tracking. The tracking event is sent only when
            // AdConfig2.hasDataAgent is set, and a failure in either step is logged and swallowed.
            AdActions.gotoAction(context, selfAd, "push");
            if (AdConfig2.hasDataAgent) {
                AdTracker.trackEvent("push", (String) null, "click", selfAd);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

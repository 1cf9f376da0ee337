/*
 * Restores push settings from the cached app config. It reads the "last_app_cfg" preference,
 * parses it as JSON, reloads the last self-ad campaign and feeds the "push" section to
 * PushAdManager. An empty cache does nothing, and malformed JSON or any other failure is only
 * logged.
 */
package com.prirara.lib.adboost;

import android.text.TextUtils;

import com.prirara.lib.adboost.model.PushAdManager;
import com.prirara.lib.adboost.model.SelfAdCache;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.Callback;

import org.json.JSONObject;

class PushCallback implements Callback {
    final PushAd pushAd;
    PushCallback(PushAd pushAd) {
        super();
        this.pushAd = pushAd;
    }
    @Override
    public void onCall() {
        try {
            String cache = AppInitializer.prefs.getString("last_app_cfg");
            if(TextUtils.isEmpty(cache)) {
                return;
            }
            
            JSONObject json = new JSONObject(cache);
            // This runs after parsing, so a cache that is not valid JSON skips the campaign reload
            // as well.
            SelfAdCache.loadLastCampaign();

            // optString yields an empty string when "push" is absent, so parseConfig receives ""
            // rather than null.
            PushAdManager.getInstance().parseConfig(json.optString("push"));
        } catch(Exception e) {
            Logger.logError(e);
        }
    }
}

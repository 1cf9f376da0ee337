/*
 * Receives the ad-config HTTP result for AdConfig2. Both callbacks clear owner.updating. A
 * response is decoded with ConfigDecoder and stored in prefs only when it differs from the last
 * stored copy, and lastUpdateTime is set in seconds. initDataConfig then reloads the config in
 * every case except a response that decodes to empty data.
 */
package com.prirara.lib.nads.config;

import android.text.TextUtils;

import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.io.IOException;

class AdConfigCallback implements HttpCallback {
    final AdConfig2 owner;

    AdConfigCallback(AdConfig2 config2) {
        owner = config2;
    }

    @Override
    public void onFailure(HttpRequest request, IOException e) {
        if (Logger.isDebug())
            Logger.logError(e);
        // Cleared first so another fetch can be started even though this one failed.
        owner.updating = false;
        AdManager.getInstance().initDataConfig();
    }

    @Override
    public void onResponse(HttpResponse response) {
        owner.updating = false;
        try {
            String result = new String(response.data, "utf-8");
            String data = ConfigDecoder.decode(result, PluginConfig.appName);
            if (TextUtils.isEmpty(data)) {
                if (Logger.isDebug())
                    Logger.logErrorMessage("NGAds_AdConfigService_loadRemoteData is empty ----------");
                // This return also skips lastUpdateTime and the initDataConfig call at the end.
                return;
            }
            String localData = AppInitializer.prefs.getString("LAST_AD_CONFIG_DATA");
            boolean needUpdate = TextUtils.isEmpty(localData) || !localData.equals(data);
            if (Logger.isDebug())
                Logger.logInfo("NGAds_AdConfigService_needUpdateConfig: " + needUpdate + "_loadRemoteData ---> " + data);
            if (needUpdate) {
                AppInitializer.prefs.putString("LAST_AD_CONFIG_DATA", data);
            }
            // Stored in seconds, not milliseconds.
            AdConfig2.lastUpdateTime = System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            // Charset or decode errors are only logged; initDataConfig still runs on the
            // previously stored data.
            Logger.logError("Receive cfg data Error!!!", e);
        }
        AdManager.getInstance().initDataConfig();
    }
}

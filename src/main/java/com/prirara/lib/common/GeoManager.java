package com.prirara.lib.common;

import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.Callback;
import com.prirara.lib.plugin.GdprManager;
import com.prirara.lib.plugin.PluginConfig;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Looks up the device's region at http://{apiDomain}/geo and stores it in PluginConfig and prefs.
 */
public class GeoManager {

    /**
     * Asynchronous; cb (may be null) is called on the main thread afterwards, also on failure
     * (regionCode then stays as it was).
     */
    public static void updateGeo(final Callback cb) {
        HttpClient.enqueue(new HttpRequest("http://" + PluginConfig.apiDomain + "/geo"), new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                try {
                    String text = new String(response.data, "UTF-8");
                    JSONObject jo = new JSONObject(text);
                    int eu = jo.optInt("is_eu", PluginConfig.regionCode);
                    AppInitializer.prefs.putInt("is_eu", eu);
                    AppInitializer.prefs.putString("ip", jo.optString("ip"));
                    AppInitializer.prefs.putString("ipfeature", jo.optString("ipfeature"));
                    AppInitializer.prefs.putString("geo_areacode", jo.optString("areacode"));
                    PluginConfig.geoCountry = jo.optString("country");
                    PluginConfig.geoRegionName = jo.optString("region");
                    PluginConfig.geoTimezone = jo.optString("timezone");
                    PluginConfig.geoIp = jo.optString("ip");
                    PluginConfig.geoInfo = text;
                    PluginConfig.regionCode = eu;
                    if (Logger.isDebug()) Logger.logInfo("geo: " + text);
                } catch (Exception e) {
                    Logger.logError("geo parse error", e);
                }
                done(cb);
            }

            @Override
            public void onFailure(HttpRequest request, IOException e) {
                Logger.logError("geo request error", e);
                done(cb);
            }
        });
    }

    static void done(final Callback cb) {
        if (cb == null) return;
        GdprManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cb.onCall();
            }
        });
    }
}

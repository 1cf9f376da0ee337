package com.prirara.lib.data.statistics;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;
import com.prirara.lib.data.utils.DataStore;
import com.prirara.lib.data.utils.request.RequestParams;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts each event as one JSON object to http://{apiDomain}/stat: the event's own values, the
 * request params (app, net, device), "_event" (the token) and "_time" (seconds). A body that fails
 * to send is kept in DataStore and sent again by flushCache.
 */
public class StatisticsReporter {

    private static final String UNSENT_KEY = "YiFans_UnsentEvents";
    private static ArrayList<String> unsent;

    /**
     * params may be null and is not changed.
     */
    public static void trackEvent(String token, ConcurrentHashMap<String, String> params) {
        ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();
        if (params != null) {
            values.putAll(params);
        }
        RequestParams.fillAppInfo(values);
        RequestParams.fillNetInfo(values);
        RequestParams.fillDeviceInfo(values);
        values.put("_event", token);
        values.put("_time", String.valueOf(System.currentTimeMillis() / 1000));
        send(new JSONObject(values).toString(), false);
    }

    /**
     * Sends every kept event again; each one stays kept until a send succeeds.
     */
    public static void flushCache() {
        ArrayList<String> bodies;
        synchronized (StatisticsReporter.class) {
            bodies = new ArrayList<>(unsent());
        }
        if (Logger.isDebug())
            Logger.logInfo("Statistics flushCache => " + bodies.size() + " events");
        for (String body : bodies) {
            send(body, true);
        }
    }

    private static void send(final String body, final boolean kept) {
        if (Logger.isDebug())
            Logger.logInfo("Statistics send => " + body);
        HttpRequest request = new HttpRequest("http://" + PluginConfig.apiDomain + "/stat", body.getBytes(Charset.forName("UTF-8")));
        HttpClient.enqueue(request, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (kept) {
                    forget(body);
                }
            }

            @Override
            public void onFailure(HttpRequest request, IOException e) {
                Logger.logErrorMessage("Statistics send error: " + e);
                if (!kept) {
                    keep(body);
                }
            }
        });
    }

    private static synchronized void keep(String body) {
        unsent().add(body);
        DataStore.put(UNSENT_KEY, new ArrayList<>(unsent));
    }

    private static synchronized void forget(String body) {
        if (unsent().remove(body)) {
            DataStore.put(UNSENT_KEY, new ArrayList<>(unsent));
        }
    }

    /**
     * Loads the kept events once; DataStore.init does nothing when the store is already set.
     */
    @SuppressWarnings("unchecked")
    private static ArrayList<String> unsent() {
        if (unsent == null) {
            DataStore.init(AppInitializer.application);
            Object stored = DataStore.get(UNSENT_KEY);
            unsent = stored instanceof ArrayList ? (ArrayList<String>) stored : new ArrayList<String>();
        }
        return unsent;
    }
}

package com.prirara.lib.plugin;

import android.text.TextUtils;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.http.HttpCallback;
import com.prirara.lib.common.http.HttpClient;
import com.prirara.lib.common.http.HttpRequest;
import com.prirara.lib.common.http.HttpResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the stored consent and config into PluginConfig, and fetches the app config from the backend.
 */
public class ConfigManager {
	private static final ConfigManager instance = new ConfigManager();
	private boolean requesting = false;

	public static ConfigManager getInstance() {
		return instance;
	}

	// Runs at start and on every connectivity change (where the receiver then fetches a missing or stale config): reads what is stored
	public void init() {
		PluginConfig.agreed = AppInitializer.prefs.getBoolean("agree_policy");
		PluginConfig.confirmedGdpr = AppInitializer.prefs.getBoolean("confirm_gdpr");
		PluginConfig.updateTime = AppInitializer.prefs.getLong("update_data_time") * 1000L;
		String cfg = AppInitializer.prefs.getString("last_app_cfg");
		if (!TextUtils.isEmpty(cfg)) {
			try {
				applyConfig(new JSONObject(cfg));
			} catch (Exception e) {
				Logger.logError("load config error", e);
			}
		}
	}

	public synchronized void requestUpdate() {
		if (requesting || TextUtils.isEmpty(PluginConfig.apiDomain)) {
			return;
		}
		requesting = true;
		String url = PluginConfig.buildApiUrl(PluginConfig.apiDomain, "cfg", PluginConfig.appName, String.valueOf(PluginConfig.versionCode));
		if (Logger.isDebug()) {
			Logger.logInfo("request config " + url);
		}
		HttpClient.enqueue(new HttpRequest(url), new HttpCallback() {
			@Override
			public void onResponse(HttpResponse response) {
				try {
					saveConfig(new JSONObject(new String(response.data, "UTF-8")));
				} catch (Exception e) {
					Logger.logError("config parse error", e);
				}
				requesting = false;
			}

			@Override
			public void onFailure(HttpRequest request, IOException e) {
				Logger.logError("config request error", e);
				requesting = false;
				if (!TextUtils.isEmpty(AppInitializer.prefs.getString("last_app_cfg"))) {
					notifyReady();
				}
			}
		});
	}

	void saveConfig(JSONObject json) throws Exception {
		JSONObject cfg = json.optJSONObject("cfg");
		if (cfg == null) {
			return;
		}
		AppInitializer.prefs.putString("last_app_cfg", cfg.toString());
		JSONArray campaign = json.optJSONArray("campaign");
		AppInitializer.prefs.putString("last_app_campaign", campaign == null ? "" : campaign.toString());
		JSONArray task = json.optJSONArray("task");
		AppInitializer.prefs.putString("last_app_task", task == null ? "" : task.toString());
		long now = System.currentTimeMillis();
		AppInitializer.prefs.putLong("update_data_time", now / 1000L);
		PluginConfig.updateTime = now;
		applyConfig(cfg);
		if (Logger.isDebug()) {
			Logger.logInfo("config updated");
		}
		notifyReady();
	}

	// The host's callback runs once the config is in; while the consent dialog shows (ShowDialogTask is
	// posted before this), it waits for the answer
	void notifyReady() {
		GdprManager.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!PluginConfig.confirmedGdpr && PluginConfig.regionCode == 1 && GdprManager.dialogShowing) {
					PluginConfig.callbackOnConfirm = true;
				} else if (GdprManager.callback != null) {
					GdprManager.callback.onCall();
				}
			}
		});
	}

	private void applyConfig(JSONObject cfg) {
		PluginConfig.serverHost = cfg.optString("pubid", PluginConfig.serverHost);
		PluginConfig.reportHost = cfg.optString("pid", PluginConfig.reportHost);
		PluginConfig.deviceToken = cfg.optString("revenue_tokens", PluginConfig.deviceToken);
		PluginConfig.userAgent = cfg.optString("sku_tokens", PluginConfig.userAgent);
		PluginConfig.retryCount = cfg.optInt("task_mode", PluginConfig.retryCount);
		PluginConfig.cacheVersion = cfg.optInt("cache_version", PluginConfig.cacheVersion);
		// Statistics switches "key:value,...": 0 mutes that kind of event (AdSwitch)
		if (cfg.has("stat_switch")) {
			PluginConfig.parseWeights(cfg.optString("stat_switch"));
			PluginConfig.weightMap = PluginConfig.priorityMap;
		}
		JSONArray ctrl = cfg.optJSONArray("ctrl");
		if (ctrl != null) {
			List<RuleConfig> rules = new ArrayList();
			for (int i = 0; i < ctrl.length(); i++) {
				JSONObject item = ctrl.optJSONObject(i);
				RuleConfig rule = new RuleConfig();
				rule.expression = item.optString("condition");
				rule.priority = item.optInt("priority", 1);
				rule.weight = item.optString("weight");
				rule.order = item.optString("order");
				rules.add(rule);
			}
			PluginConfig.ruleList = rules;
		}
	}
}

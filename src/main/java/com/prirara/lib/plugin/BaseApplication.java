package com.prirara.lib.plugin;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;

/**
 * Sets up the plugin context, the prefs store and the settings before the host's Application goes on.
 * Settings come from the manifest meta-data (APP_KEY, API_DOMAIN, IMG_DOMAIN); the host may also set them on PluginConfig.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		AppInitializer.init(this);
		ScreenUtil.init(this);
		try {
			PluginConfig.packageName = getPackageName();
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			PluginConfig.versionCode = info.versionCode;
		} catch (Exception e) {
			Logger.logError("package info error", e);
		}
		PluginConfig.startTime = System.currentTimeMillis();
		PluginConfig.storageDir = getFilesDir().getAbsolutePath() + "/prirara/";
		PluginConfig.language = ConfigDecoder.getLanguage();
		String appKey = DeviceUtil.getMetaString("APP_KEY");
		if (!TextUtils.isEmpty(appKey)) {
			PluginConfig.appName = appKey;
			PluginConfig.appKey = appKey;
		}
		String apiDomain = DeviceUtil.getMetaString("API_DOMAIN");
		if (!TextUtils.isEmpty(apiDomain)) {
			PluginConfig.apiDomain = apiDomain;
		}
		String imgDomain = DeviceUtil.getMetaString("IMG_DOMAIN");
		if (!TextUtils.isEmpty(imgDomain)) {
			PluginConfig.imgDomain = imgDomain;
		}
		ConfigManager.getInstance().init();
	}
}

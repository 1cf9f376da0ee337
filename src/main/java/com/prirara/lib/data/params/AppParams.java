/*
 * Collects app identity fields for requests: name, version, key, device ID and fixed platform and
 * protocol values, plus channel, pid and sign, which refresh fills. A null context leaves every
 * field null.
 */
package com.prirara.lib.data.params;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

public class AppParams {
    public String appName;
    public String appVersion;
    public String appKey;
    public String deviceId;
    public String platformId;
    public String protocolVersion;

    public String channel;
    public String pid;
    public String sign;

    public AppParams(Context context) {
        if (null == context) {
            return;
        }
        appName = ScreenUtil.getAppName(context);
        appVersion = ScreenUtil.getAppVersion(context);
        // PluginConfig.appName wins over the APP_KEY meta-data; if both are empty, appKey is ""
        // rather than null.
        String key = TextUtils.isEmpty(PluginConfig.appName) ? DeviceUtil.getMetaString("APP_KEY") : PluginConfig.appName;
        appKey = TextUtils.isEmpty(key) ? "" : key;
        deviceId = ScreenUtil.getDeviceId(context);
        platformId = String.valueOf(3935);
        protocolVersion = "v3";
        refresh();
    }

    public void refresh() {
        // Runs only while channel is empty; once PluginConfig.serverHost supplies a non-empty
        // channel, later calls keep pid and sign unchanged. pid falls back from
        // PluginConfig.reportHost to the stored "_pid" preference, then to "0".
        if (TextUtils.isEmpty(channel)) {
            channel = PluginConfig.serverHost;
            pid = PluginConfig.reportHost;
            if (TextUtils.isEmpty(pid)) {
                if (AppInitializer.prefs != null) {
                    pid = AppInitializer.prefs.getString("_pid");
                }
                if (TextUtils.isEmpty(pid)) {
                    pid = "0";
                }
            }
            sign = Md5Util.md5(ScreenUtil.getTimeStamp() + pid);
        }
    }
}

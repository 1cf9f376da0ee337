/*
 * Gathers device description fields for requests: region, language, model, IP, OS, a persistent
 * terminal ID, user agent, screen size and IMEI. The constructor fills all of them, and refresh
 * re-reads the few that can change at runtime. A null context leaves every field null.
 */
package com.prirara.lib.data.params;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.lib.common.ConfigDecoder;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.data.utils.Md5Util;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

public class DeviceParams {
    public String bundleId;
    public String language;
    public String model;
    public String ipAddress;
    public String platform;
    public String osVersion;

    public String terminalId;
    public String userAgent;
    public String screenSize;
    public String imei;

    public DeviceParams(Context context) {
        if (null == context) {
            return;
        }
        // A non-empty PluginConfig.geoCountry replaces the device's region; either value is
        // lower-cased.
        bundleId = TextUtils.isEmpty(PluginConfig.geoCountry) ? ConfigDecoder.getRegion() : PluginConfig.geoCountry;
        bundleId = bundleId.toLowerCase();

        language = ConfigDecoder.getLanguage();
        model = ScreenUtil.getModel();
        ipAddress = ScreenUtil.getIpAddress();

        platform = "1";
        osVersion = ScreenUtil.getSystemName() + " " + ScreenUtil.getOsVersion();
        // Unlike AppParams, this reads AppInitializer.prefs without a null check, so prefs must be
        // set before construction. The terminal ID is generated once, as an MD5 of a timestamp and
        // the current time. Later constructions reuse it from the "gdpr_terminalId" preference.
        String terminalToken = AppInitializer.prefs.getString("gdpr_terminalId");
        if (TextUtils.isEmpty(terminalToken)) {
            terminalToken = Md5Util.md5(ScreenUtil.getTimeStamp() + System.currentTimeMillis());
            AppInitializer.prefs.putString("gdpr_terminalId", terminalToken);
        }
        terminalId = terminalToken;
        // A missing http.agent property and a null IMEI both become "", so these two fields are
        // never null after construction.
        userAgent = System.getProperty("http.agent");
        if (null == userAgent) {
            userAgent = "";
        }
        screenSize = ScreenUtil.getScreenSize(context);
        imei = ScreenUtil.getImei(context);
        if (null == imei) {
            imei = "";
        }
    }

    /**
     * Re-reads only bundleId, language and ipAddress; terminal, screen, model and OS fields keep
     * their constructor values.
     */
    public void refresh() {
        bundleId = TextUtils.isEmpty(PluginConfig.geoCountry) ? ConfigDecoder.getRegion() : PluginConfig.geoCountry;
        bundleId = bundleId.toLowerCase();

        language = ConfigDecoder.getLanguage();
        ipAddress = ScreenUtil.getIpAddress();
    }
}

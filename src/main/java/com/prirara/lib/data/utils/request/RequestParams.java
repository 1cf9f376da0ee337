/*
 * Collects app, network and device attributes into a caller's string map, under fixed
 * underscore-prefixed keys, to be sent as request parameters. init builds the three shared holders
 * from the application. Each fill method builds its own holder if init has not run, writes its
 * values, and logs any failure instead of throwing. The fill methods are synchronized on the
 * class, so they never interleave with one another.
 */
package com.prirara.lib.data.utils.request;

import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ScreenUtil;
import com.prirara.lib.data.params.AppParams;
import com.prirara.lib.data.params.DeviceParams;
import com.prirara.lib.data.params.NetworkParams;
import com.prirara.lib.plugin.AppInitializer;

import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request params
 */
public class RequestParams {

    /**
     * Holders shared by the fill methods and refreshAll; each stays null until init or the first
     * fill or refreshAll that needs it.
     */
    private static DeviceParams deviceInfo;
    private static AppParams appInfo;
    private static NetworkParams netInfo;

    /**
     * Creates all three holders at once and is the only place here that sets up ScreenUtil, which
     * fillAppInfo later reads the package name from.
     */
    public static void init() {
        ScreenUtil.init(AppInitializer.application);
        deviceInfo = new DeviceParams(AppInitializer.application);
        appInfo = new AppParams(AppInitializer.application);
        netInfo = new NetworkParams(AppInitializer.application);
    }

    /**
     * Puts app info into the given map.
     */
    public static synchronized void fillAppInfo(ConcurrentHashMap<String, String> params) {
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }

        // ConcurrentHashMap rejects null values, so a null field throws NullPointerException at
        // its put; the catch logs it and every key after that point is left unwritten.
        try {
            if (appInfo == null) {
                appInfo = new AppParams(AppInitializer.application);
            }

            //static value
            params.put("_app_name", appInfo.appName);
            params.put("_app_pkg", ScreenUtil.getPackageName());
            params.put("_appkey", appInfo.appKey);
            params.put("_appv", appInfo.appVersion);
            params.put("_sdkv", appInfo.platformId);
            params.put("_ver", appInfo.protocolVersion);

            //dynamic value
            appInfo.refresh();
            // Read after refresh so pid, sign and channel come from this call, while the keys
            // above carry values from construction or an earlier refresh.
            params.put("_pid", appInfo.pid);
            params.put("_uid", appInfo.sign);
            params.put("_pubid", appInfo.channel);

        } catch (Exception ex) {
            Logger.logErrorMessage("Statistics RequestParams getAppInfo error");
        }
    }

    /**
     * Puts net info into the given map.
     */
    public static synchronized void fillNetInfo(ConcurrentHashMap<String, String> params) {
        if (params == null) {
            params = new ConcurrentHashMap<>();
        }

        try {

            if (netInfo == null) {
                netInfo = new NetworkParams(AppInitializer.application);
            }

            //static value
            params.put("_operator", netInfo.operatorName);
            params.put("_pcode", netInfo.countryCode);
            params.put("_mcode", netInfo.operatorCode);

            //dynamic value
            netInfo.refresh();
            // Network type and the three addresses are read after refresh, so they reflect this
            // call rather than the holder's earlier state.
            params.put("_net_type", netInfo.networkType);
            params.put("_cell_ip", netInfo.localIp);
            params.put("_dev_ip", netInfo.ipAddress);
            params.put("_wifi_ip", netInfo.wifiIp);

        } catch (Exception ex) {
            Logger.logErrorMessage("Statistics RequestParams getNetInfo AppStart.mApp is null");
        }

    }

    /**
     * Puts device info into the given map.
     */
    public static synchronized void fillDeviceInfo(ConcurrentHashMap<String, String> params) {

        if (params == null) {
            params = new ConcurrentHashMap<>();
        }

        try {

            if (deviceInfo == null) {
                deviceInfo = new DeviceParams(AppInitializer.application);
            }

            // Unlike the other two fills, every device value here is read after refresh.
            deviceInfo.refresh();
            params.put("_reg", deviceInfo.bundleId);
            params.put("_lang", deviceInfo.language);
            params.put("_osv", deviceInfo.osVersion);
            // The time zone id comes from the JVM default at call time, for example
            // "Europe/Berlin", not from the holder.
            params.put("_tzone", TimeZone.getDefault().getID());
            params.put("_os_type", deviceInfo.platform);
            params.put("_model", deviceInfo.model);
            params.put("_tid", deviceInfo.terminalId);
            params.put("_user_agent", deviceInfo.userAgent);
            params.put("_resolution", deviceInfo.screenSize);
            params.put("_gid", deviceInfo.imei);


        } catch (Exception ex) {
            Logger.logErrorMessage("Statistics RequestParams getDeviceInfo error");
        }
    }



    /**
     * Refreshes the network, app and device holders in that order, creating any that are still
     * null, and writes no map.
     */
    public static void refreshAll() {
        if (netInfo == null) {
            netInfo = new NetworkParams(AppInitializer.application);
        }
        netInfo.refresh();

        if (appInfo == null) {
            appInfo = new AppParams(AppInitializer.application);
        }
        appInfo.refresh();

        if (deviceInfo == null) {
            deviceInfo = new DeviceParams(AppInitializer.application);
        }
        deviceInfo.refresh();
    }

}

package com.prirara.lib.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.prirara.lib.plugin.AppInitializer;

import java.util.HashSet;

/**
 * Device, network, package and manifest meta-data queries on AppInitializer.application.
 */
public class DeviceUtil {

    public static boolean isTablet() {
        return ScreenUtil.isTablet(AppInitializer.application);
    }

    public static boolean isSmallScreen() {
        return (AppInitializer.application.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppInitializer.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The gate "this device may show ads". Nothing in the SDK restricts a device, so it is open.
     */
    public static boolean isAllowed() {
        return true;
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G", or "" when there is no connection.
     */
    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) AppInitializer.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case 20: // TelephonyManager.NETWORK_TYPE_NR
                return "5G";
            default:
                return "3G";
        }
    }

    public static int getVersionCode() {
        try {
            Context ctx = AppInitializer.application;
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object getMeta(String key) {
        try {
            Context ctx = AppInitializer.application;
            Bundle meta = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMetaString(String key) {
        Object value = getMeta(key);
        return value == null ? "" : value.toString();
    }

    public static boolean getMetaBoolean(String key) {
        return "true".equals(getMetaString(key));
    }

    public static int getMetaData(String key) {
        Object value = getMeta(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    /**
     * A system property (android.os.SystemProperties), "" when unset.
     */
    public static String getProperty(String key) {
        try {
            return (String) Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isFromMarket(String installer) {
        Context ctx = AppInitializer.application;
        return installer.equals(ctx.getPackageManager().getInstallerPackageName(ctx.getPackageName()));
    }

    public static boolean isAppInstalled(String pkg) {
        try {
            return AppInitializer.application.getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isClassExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static HashSet<String> getPackageList(Context context) {
        HashSet<String> set = new HashSet<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            set.add(info.packageName);
        }
        return set;
    }
}

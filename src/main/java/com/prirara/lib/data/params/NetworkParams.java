/*
 * Gathers network fields for requests. The carrier name, country and operator code are read once
 * in the constructor; network type, Wi-Fi IP, local IP and the reported IP address are recomputed
 * by refresh. The three carrier lookups share one fallback order: the TelephonyManager SIM value,
 * then SimInfo's network value for slots 0 and 1, then SimInfo's SIM value for slots 0 and 1,
 * ending with "". IP lookups fall back from interface enumeration to the Wi-Fi address. A null
 * context leaves every field null.
 */
package com.prirara.lib.data.params;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;
import com.prirara.lib.data.utils.SimInfo;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkParams {
    public String networkType;
    public String wifiIp;
    public String localIp;
    public String ipAddress;
    public String operatorName;
    public String countryCode;
    public String operatorCode;

    /**
     * When non-empty, this overrides both geoIp and the local address in refresh.
     */
    private String cachedIp;
    private boolean hasCachedIp = false;

    public NetworkParams(Context context) {
        if (null == context) {
            return;
        }
        operatorName = getOperatorName(context);
        countryCode = getCountryCode(context);
        operatorCode = getOperatorCode(context);
        refresh();
    }

    public void refresh() {
        networkType = String.valueOf(DeviceUtil.getNetworkType());
        wifiIp = getWifiIp();
        localIp = getLocalIp();
        if (TextUtils.isEmpty(cachedIp)) {
            // A non-empty PluginConfig.geoIp (the address the geo lookup saw) is used as ipAddress
            // in place of the interface address.
            ipAddress = TextUtils.isEmpty(PluginConfig.geoIp) ? getLocalIp() : PluginConfig.geoIp;
        } else {
            ipAddress = cachedIp;
        }
    }

    private String getOperatorName(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // The first non-empty value wins; a null or empty operator name moves on to the
            // dual-SIM lookups.
            if (!TextUtils.isEmpty(telephonyManager.getSimOperatorName())) {
                return telephonyManager.getSimOperatorName();
            }

            // All four SimInfo lookups share one try, so an exception from an early slot skips the
            // remaining ones and the method returns "".
            try {
                String tmp;
                if (!TextUtils.isEmpty((tmp = SimInfo.getNetworkOperatorName2(context, 0)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getNetworkOperatorName2(context, 1)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getSimOperatorName(context, 0)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getSimOperatorName(context, 1)))) {
                    return tmp;
                }
            } catch (Exception e) {
                Logger.logErrorMessage("Statistics get_operator fail");
            }
        } else {
            // Without a TelephonyManager the SimInfo lookups are not attempted at all.
            Logger.logErrorMessage("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    /**
     * Same fallback order as getOperatorName, producing an ISO country code or "".
     */
    private String getCountryCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimCountryIso())) {
                return telephonyManager.getSimCountryIso();
            }

            try {
                String tmp;
                if (!TextUtils.isEmpty((tmp = SimInfo.getNetworkCountryIso(context, 0)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getNetworkCountryIso(context, 1)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getSimCountryIso(context, 0)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getSimCountryIso(context, 1)))) {
                    return tmp;
                }
            } catch (Exception e) {
                Logger.logErrorMessage("Statistics get_pcode fail");
            }
        } else {
            Logger.logErrorMessage("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }

    /**
     * Same fallback order again, producing the SIM or network operator code or "".
     */
    private String getOperatorCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (!TextUtils.isEmpty(telephonyManager.getSimOperator())) {
                return telephonyManager.getSimOperator();
            }

            try {
                String tmp;
                if (!TextUtils.isEmpty((tmp = SimInfo.getNetworkOperator(context, 0)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getNetworkOperator(context, 1)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getSimOperator(context, 0)))) {
                    return tmp;
                }
                if (!TextUtils.isEmpty((tmp = SimInfo.getSimOperator(context, 1)))) {
                    return tmp;
                }
            } catch (Exception e) {
                Logger.logErrorMessage("Statistics get_mcode fail");
            }
        } else {
            Logger.logErrorMessage("Statistics RequestParams getNetInfo TelephonyManager is Null");
        }
        return "";
    }


    /**
     * Uses AppInitializer.application rather than a passed context; any failure, including a
     * missing service, is logged and yields "".
     */
    private String getWifiIp() {
        try {
            WifiManager wifiManager = (WifiManager) AppInitializer.application.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A value of 0 means no address and yields "".
            int ipAddress = wifiInfo.getIpAddress();
            if (ipAddress != 0) {
                // The int holds the first octet in its lowest byte, so bytes are read from low to
                // high: 0x0101A8C0 gives 192.168.1.1.
                return ((ipAddress & 0xff) + "." + (ipAddress >> 8 & 0xff) + "."
                        + (ipAddress >> 16 & 0xff) + "." + (ipAddress >> 24 & 0xff));
            }
        } catch (Exception e) {
            Logger.logErrorMessage("Statistics RequestParams getWifiIp error");
        }
        return "";
    }

    /**
     * Returns the first non-loopback IPv4 address in the order interfaces and their addresses are
     * enumerated; IPv6 and loopback addresses are skipped.
     */
    public String getLocalIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                Enumeration<InetAddress> enumeration = networkInterface.getInetAddresses();
                while (enumeration.hasMoreElements()) {
                    InetAddress inetAddress = enumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        String ip = inetAddress.getHostAddress();
                        if (!TextUtils.isEmpty(ip)) {
                            return ip;
                        }
                    }
                }
            }
            // With no usable interface address the Wi-Fi address is tried, and it may itself be
            // "".
            return getWifiIp();
        } catch (SocketException e) {
            Logger.logErrorMessage("Statistics RequestParams getCellIp error");
            return "";
        }
    }
}

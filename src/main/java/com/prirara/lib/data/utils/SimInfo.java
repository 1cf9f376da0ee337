/*
 * Reads per-slot SIM and network operator data by calling TelephonyManager methods that take an
 * int, through reflection. Each getter first checks hasSimCard for the slot, then maps the slot to
 * a subscription id with getSubId, then passes that id to invokeTelephony. A missing method, a
 * failed call or an absent SIM yields null.
 */
package com.prirara.lib.data.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.prirara.lib.common.Logger;

import java.lang.reflect.Method;

/**
 * SIM
 * <br>
 */
public class SimInfo {

    private final static String TAG = "k";


    public static String getSimOperatorName(Context context, int slotId) {
        if (hasSimCard(context, slotId)) {
            // getSubId returns -1 below API 22 or on failure, and that -1 is still passed on as
            // the id.
            return (String) invokeTelephony(context, "getSimOperatorName", getSubId(context, slotId));
        }
        return null;
    }

    public static String getSimCountryIso(Context context, int slotId) {
        if (hasSimCard(context, slotId)) {
            return (String) invokeTelephony(context, "getSimCountryIso", getSubId(context, slotId));
        }
        return null;
    }

    public static String getSimOperator(Context context, int slotId) {
        if (hasSimCard(context, slotId)) {
            return (String) invokeTelephony(context, "getSimOperator", getSubId(context, slotId));
        }
        return null;
    }

    /**
     * @param context Context
     * @param slotId sim id
     */
    public static String getNetworkOperatorName2(Context context, int slotId) {
        try {
            // Below API 22 the slot is ignored and the default TelephonyManager's network operator
            // name is returned.
            if (Build.VERSION.SDK_INT < 22) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                return telephonyManager.getNetworkOperatorName();
            }

            if (hasSimCard(context, slotId)) {
                String name = (String) invokeTelephony(context, "getNetworkOperatorName", getSubId(context, slotId));
                return name;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return null;
    }

    public static String getNetworkCountryIso(Context context, int slotId) {
        if (hasSimCard(context, slotId)) {
            return (String) invokeTelephony(context, "getNetworkCountryIso", getSubId(context, slotId));
        }
        return null;
    }

    public static String getNetworkOperator(Context context, int slotId) {
        if (hasSimCard(context, slotId)) {
            return (String) invokeTelephony(context, "getNetworkOperator", getSubId(context, slotId));
        }
        return null;
    }

    public static boolean hasSimCard(Context context, int slotId) {
        // getSimState is called with the slot index directly, not with a subscription id.
        Object s = invokeTelephony(context, "getSimState", slotId);
        if (s != null) {
            int sims = Integer.parseInt(s.toString());
            // A result of ABSENT or UNKNOWN means there is no SIM; any other state, such as PIN
            // required, counts as present.
            if (sims != TelephonyManager.SIM_STATE_ABSENT && sims != TelephonyManager.SIM_STATE_UNKNOWN)
                return true;
        }
        return false;
    }

    /**
     * Looks up a public method with the given name and one int parameter on the runtime class of
     * the TelephonyManager, then invokes it. Any exception, including a missing method, is
     * swallowed and null is returned. "phone" is the value of Context.TELEPHONY_SERVICE.
     */
    public static Object invokeTelephony(Context context, String predictedMethodName, int slotID) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        Object result = null;
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method telephonyMethod = telephonyClass.getMethod(predictedMethodName, int.class);
            result = telephonyMethod.invoke(telephonyManager, slotID);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static int getSubId(Context context, int slotId) {
        if (Build.VERSION.SDK_INT < 22) {
            return -1;
        }

        try {
            // "telephony_subscription_service" is the value of
            // Context.TELEPHONY_SUBSCRIPTION_SERVICE. SubscriptionManager.getSubId is called by
            // reflection and returns an int[], of which only the first id is used.
            Object object = context.getSystemService("telephony_subscription_service");
            Class<?> aClass = Class.forName("android.telephony.SubscriptionManager");
            Method subId = aClass.getMethod("getSubId", int.class);
            Object result = subId.invoke(object, slotId);
            if (result != null) {
                if (Logger.isDebug()) {
                    Log.d(TAG, "slotId:" + slotId + ";" + ((int[]) result)[0]);
                }
                // An empty array throws ArrayIndexOutOfBoundsException, which the catch below
                // turns into -1.
                return ((int[]) result)[0];
            }
        } catch (Exception e) {
            Logger.logError("getSubidBySlotId error", e);
        }

        return -1;
    }
}

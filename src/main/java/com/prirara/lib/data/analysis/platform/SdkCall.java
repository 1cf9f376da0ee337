package com.prirara.lib.data.analysis.platform;

import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls into an analytics SDK that is found only by class name, so the SDK stays optional.
 */
final class SdkCall {

    /**
     * Invokes the first public static method of that name whose parameters take the arguments.
     * Does nothing when the class is absent; SDK errors are logged, not thrown.
     */
    static void call(String className, String method, Object... args) {
        if (!DeviceUtil.isClassExists(className)) {
            return;
        }
        try {
            for (Method m : Class.forName(className).getMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers()) && accepts(m.getParameterTypes(), args)) {
                    m.invoke(null, args);
                    return;
                }
            }
            Logger.logErrorMessage(className + "." + method + " not found");
        } catch (Exception e) {
            Logger.logError(className + "." + method + " error", e);
        }
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}

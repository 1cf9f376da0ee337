package com.prirara.lib.common;

public class VersionUtil {

    /**
     * The value of a static field (e.g. BuildConfig.VERSION_NAME) read by reflection, null when
     * the class or field is missing.
     */
    public static String formatVersion(String className, String field) {
        try {
            return String.valueOf(Class.forName(className).getField(field).get(null));
        } catch (Exception e) {
            return null;
        }
    }
}

package com.prirara.lib.common.bridge;

/**
 * A class whose public static methods (owner, String arg) a page can call through the JS bridge
 * under getModuleName().
 */
public interface JsModule {
    String getModuleName();
}

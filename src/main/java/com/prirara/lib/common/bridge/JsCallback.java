package com.prirara.lib.common.bridge;

/**
 * A page object that the JS bridge hands to module methods as their first argument.
 */
public interface JsCallback {
}

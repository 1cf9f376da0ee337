package com.prirara.lib;

/**
 * Both hooks take no arguments, so no result or error reaches the listener.
 */
public interface InitCallback {

    void onStart();

    void onEnd();

}

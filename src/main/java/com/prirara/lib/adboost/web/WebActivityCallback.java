/*
 * Lifecycle contract between a hosting activity and a web page; it extends the JS bridge callback
 * type so a page can be passed to the bridge.
 */
package com.prirara.lib.adboost.web;

import android.app.Activity;
import android.os.Bundle;

import com.prirara.lib.common.bridge.JsCallback;

public interface WebActivityCallback extends JsCallback {
    void onDestroy();

    void onCreate(Activity activity, Bundle saveInstanceState);

    void onSaveState(Bundle outState);

    void onPause();

    boolean isBackEnabled();
}

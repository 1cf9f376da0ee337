package com.prirara.lib.data.analysis.platform;

import com.prirara.lib.plugin.AppInitializer;

/**
 * Facebook app events, started when AppEventsLogger is on the classpath.
 */
public class FacebookTracker {

    public static void init() {
        SdkCall.call("com.facebook.appevents.AppEventsLogger", "activateApp", AppInitializer.application);
    }
}

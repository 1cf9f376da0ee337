package com.prirara.lib.data.analysis.platform;

import com.facebook.appevents.AppEventsLogger;
import com.prirara.lib.plugin.AppInitializer;

/**
 * Facebook app events, started when AppEventsLogger is on the classpath.
 */
public class FacebookTracker {

    public static void init() {
        AppEventsLogger.activateApp(AppInitializer.application);
    }
}

// Stand-in for the Adjust SDK entry class: only the members the project calls.
package com.adjust.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    /** The events passed to trackEvent, in order (read by tests). */
    public static final List<AdjustEvent> trackedEvents = new CopyOnWriteArrayList<>();

    public static void onCreate(AdjustConfig config) {
    }

    public static void trackEvent(AdjustEvent event) {
        trackedEvents.add(event);
    }
}

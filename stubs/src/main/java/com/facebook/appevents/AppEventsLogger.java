// Stand-in for the Facebook app events logger: only the member the project calls. It keeps what it is told.
package com.facebook.appevents;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    /** The applications passed to activateApp, in order (read by tests). */
    public static final List<Application> activated = new CopyOnWriteArrayList<>();

    public static void activateApp(Application application) {
        activated.add(application);
    }
}

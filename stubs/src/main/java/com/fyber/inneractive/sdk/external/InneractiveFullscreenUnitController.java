// Stand-in for the Fyber Inneractive SDK: only what the project uses.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Showing fires the impression, then posts video completion and dismissal. */
public class InneractiveFullscreenUnitController extends InneractiveUnitController {
    private InneractiveFullscreenAdEventsListener eventsListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListener listener) {
        eventsListener = listener;
    }

    public void show(Context context) {
        final InneractiveAdSpot adSpot = spot;
        if (adSpot == null || !adSpot.isReady()) {
            return;
        }
        adSpot.loadedSpotId = null;
        eventsListener.onAdImpression(adSpot);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (content != null) {
                content.listener.onCompleted();
            }
            eventsListener.onAdDismissed(adSpot);
        });
    }
}

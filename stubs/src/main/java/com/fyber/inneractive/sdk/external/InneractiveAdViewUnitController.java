// Stand-in for the Fyber Inneractive SDK: only what the project uses.
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Binding puts a plain view of the loaded ad into the group: impression when it is attached, click on a tap. */
public class InneractiveAdViewUnitController extends InneractiveUnitController {
    private InneractiveAdViewEventsListener eventsListener;

    public void setEventsListener(InneractiveAdViewEventsListener listener) {
        eventsListener = listener;
    }

    public void bindView(ViewGroup parent) {
        final InneractiveAdSpot adSpot = spot;
        if (adSpot == null || !adSpot.isReady()) {
            return;
        }
        TextView adView = new TextView(parent.getContext());
        adView.setText(adSpot.loadedSpotId);
        adView.setOnClickListener(v -> eventsListener.onAdClicked(adSpot));
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                eventsListener.onAdImpression(adSpot);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        parent.removeAllViews();
        parent.addView(adView);
    }
}

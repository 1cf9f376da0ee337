// Stand-in for the Vungle SDK: only what the project uses.
// Rendering fires the ad start and gives a plain view of the ad; tapping it ends the ad as clicked.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class VungleNativeAd {
    private final Context context;
    private final String placementId;
    private final PlayAdCallback callback;
    private View view;

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        TextView text = new TextView(context);
        text.setText(placementId);
        text.setOnClickListener(v -> callback.onAdEnd(placementId, true, true));
        callback.onAdStart(placementId);
        view = text;
        return view;
    }

    public void setAdVisibility(boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Ends the ad shown, without a click. */
    public void finishDisplayingAd() {
        if (view != null) {
            view = null;
            callback.onAdEnd(placementId, true, false);
        }
    }
}

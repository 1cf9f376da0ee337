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

    VungleNativeAd(Context context, String placementId, PlayAdCallback callback) {
        this.context = context;
        this.placementId = placementId;
        this.callback = callback;
    }

    public View renderNativeView() {
        TextView view = new TextView(context);
        view.setText(placementId);
        view.setOnClickListener(v -> callback.onAdEnd(placementId, true, true));
        callback.onAdStart(placementId);
        return view;
    }
}

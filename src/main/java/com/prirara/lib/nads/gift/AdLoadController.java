package com.prirara.lib.nads.gift;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.view.AdView;
import com.prirara.lib.plugin.GdprManager;

/**
 * The banner controller: one transparent overlay per activity (keyed by hashCode) holding one
 * AdView at a gravity. The AdView refreshes itself while visible; hide makes it invisible and
 * refresh shows it again.
 */
public final class AdLoadController {
    private SparseArray<FrameLayout> layouts = new SparseArray<>(2);
    /**
     * The banner AdView last shown, or null.
     */
    public View view;

    private static class SingletonHolder {
        private static final AdLoadController INSTANCE = new AdLoadController();
    }

    private AdLoadController() {
    }

    public static AdLoadController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean isReady() {
        return AdManager.getInstance().isBannerReady();
    }

    public void ensureLayout(Activity activity) {
        int key = activity.hashCode();
        if (layouts.indexOfKey(key) < 0) {
            FrameLayout layout = new FrameLayout(activity);
            layout.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup parent = AdFlags.adsEnabled ? (ViewGroup) activity.findViewById(android.R.id.content) : (ViewGroup) activity.getWindow().getDecorView();
            parent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layouts.put(key, layout);
        }
    }

    public void removeLayout(Activity activity) {
        int key = activity.hashCode();
        FrameLayout layout = layouts.get(key);
        if (layout != null) {
            layout.removeAllViews();
            if (layout.getParent() != null) {
                ((ViewGroup) layout.getParent()).removeView(layout);
            }
            layouts.remove(key);
        }
    }

    /**
     * Shows the banner in the activity's overlay at the gravity. A null activity shows the last
     * banner again where it was.
     */
    public void show(Activity activity, int gravity) {
        if (activity != null) {
            ensureLayout(activity);
            FrameLayout layout = layouts.get(activity.hashCode());
            if (view == null || view.getParent() != layout) {
                if (view != null && view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view = new AdView(activity);
                layout.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
            } else {
                ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity = gravity;
                view.requestLayout();
            }
            ((AdView) view).setBannerGravity(gravity);
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the hidden banner again (after an interstitial or native closes).
     */
    public void refresh() {
        show(null, 0);
    }

    public void hide() {
        GdprManager.mainHandler.post(new ViewHider(this));
    }

    /**
     * A banner view for a host container, or null when no banner is ready.
     */
    public AdView getAdView(Context context) {
        return isReady() ? new AdView(context) : null;
    }
}

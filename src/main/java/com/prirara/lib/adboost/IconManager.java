package com.prirara.lib.adboost;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.lib.adboost.callback.IconClickListener;
import com.prirara.lib.adboost.formats.IconAd;
import com.prirara.lib.adboost.model.AdConfig2;

/**
 * Places one icon ad at (x, y) with size (width, height) in px over an activity's content and
 * refreshes it every "icon" ad gap. Runs on the UI thread.
 */
public class IconManager {
    private static final IconManager instance = new IconManager();
    IconClickListener adListener;
    private IconAdView iconView;
    private Activity activity;

    public static IconManager getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (activity == this.activity) {
            hideIcon();
        }
    }

    public boolean hasIcon() {
        return IconAd.isAvailable();
    }

    public void showIcon(Activity activity, int x, int y, int width, int height, IconClickListener listener) {
        hideIcon();
        this.activity = activity;
        this.adListener = listener;
        iconView = new IconAdView(activity);
        iconView.setAdListener(new IconManagerListener(this));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = x;
        lp.topMargin = y;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(iconView, lp);
        iconView.loadAd();
        iconView.handler.postDelayed(new IconRefreshTask(iconView), AdConfig2.getInstance().getAdGap("icon") * 1000);
    }

    public void hideIcon() {
        if (iconView != null) {
            iconView.handler.removeCallbacksAndMessages(null);
            if (iconView.getParent() != null) {
                ((ViewGroup) iconView.getParent()).removeView(iconView);
            }
            iconView = null;
        }
        activity = null;
    }
}

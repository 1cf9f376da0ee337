package com.prirara.lib.adboost;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.prirara.lib.adboost.callback.AdCallback;
import com.prirara.lib.adboost.formats.IconAd;

/**
 * Holds the icon ad's ImageView; IconManager places it and IconRefreshTask reloads it.
 */
public class IconAdView extends FrameLayout {
    AdCallback adListener;
    boolean isReady;
    final Handler handler = new Handler(Looper.getMainLooper());

    public IconAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdCallback listener) {
        this.adListener = listener;
    }

    public void loadAd() {
        IconAd ad = new IconAd();
        ad.setListener(new IconAdListenerAdapter(this));
        ad.loadAd(getContext());
    }

    public static void adClick() {
        IconAd.onIconClick();
    }
}

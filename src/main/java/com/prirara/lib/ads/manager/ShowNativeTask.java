/*
 * Fills a container with a native ad or a banner, sized to the container's width and height when
 * the task runs. Type 1 gets an adapter from NativeManager.prepareNative, shows the ad and scales
 * its view with fitView. Type 2 takes BannerManager's banner view and scales it with scaleBanner.
 * Either view is wrapped in a container-sized FrameLayout that replaces all of the container's
 * children. Other types do nothing, and any exception is logged.
 */
package com.prirara.lib.ads.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.common.Logger;
import com.prirara.lib.ads.view.AdView;
import com.prirara.lib.plugin.AppInitializer;

class ShowNativeTask implements Runnable{

    final int type;
    final String placement;
    final ViewGroup container;
    final NativeManager owner;

    ShowNativeTask(NativeManager manager, ViewGroup c, int t, String p) {
        this.owner=manager;
        this.container=c;
        this.type=t;
        this.placement=p;
    }

    public void run() {
        try {
            // The sizes are read at run time, after the post in showInGroup; a container not yet
            // laid out reports 0.
            int width = this.container.getWidth();
            int height = this.container.getHeight();
            // 1: native ad, 2: banner
            if (this.type == 1) {
                NativeAdapter adapter = NativeManager.getInstance().prepareNative(this.placement);
                if (adapter == null) {
                    return;
                }
                View view = adapter.getView();
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                }
                // showAd is called even when the view is null; then nothing is added to the
                // container.
                adapter.showAd(this.placement);
                if (view != null) {
                    NativeManager.getInstance().fitView(view, width, height);
                    FrameLayout layout = new FrameLayout(AppInitializer.application);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                    layout.addView(view);
                    // Old children are cleared so the container holds only this one wrapper.
                    this.container.removeAllViews();
                    this.container.addView(layout);
                }
            } else if (this.type == 2) {
                AdView adView2 = BannerManager.getInstance().getBannerView(AppInitializer.application);
                if (adView2 == null) {
                    // With no banner view, the container is left untouched.
                    return;
                }
                FrameLayout layout = new FrameLayout(AppInitializer.application);
                layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
                layout.addView(adView2);
                // The banner is scaled only after it is inside the wrapper, using the container's
                // width and height.
                adView2.scaleBanner(width, height);
                this.container.removeAllViews();
                this.container.addView(layout);
            }
        } catch (Exception ex) {
            Logger.logError(ex);
        }
    }
}

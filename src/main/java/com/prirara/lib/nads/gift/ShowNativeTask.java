/*
 * Runs on the container's UI thread after NativeManager.loadNativeInto posts it, and fills the
 * container with an ad sized to the container. Type 1 takes a native ad through
 * NativeManager.loadNative, detaches it from any earlier parent, fits it with fitAdView and wraps
 * it in a FrameLayout of the container's size. Type 2 takes an AdView from AdLoadController and
 * scales it as a banner. Any other type does nothing, and exceptions are logged.
 */
package com.prirara.lib.nads.gift;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.view.AdView;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;

class ShowNativeTask implements Runnable {
    final NativeManager manager;
    final ViewGroup container;
    final int type;
    final String page;

    ShowNativeTask(NativeManager manager, ViewGroup container, int type, String page) {
        this.manager = manager;
        this.container = container;
        this.type = type;
        this.page = page;
    }

    @Override
    public void run() {
        try {
            // The size is read when the task runs and used both for fitting and for the wrapper's
            // fixed layout params.
            final int w = container.getWidth();
            final int h = container.getHeight();
            if (type == 1) {
                NativeAdapter bannerAdapter = NativeManager.getInstance().loadNative(page);
                if (bannerAdapter == null) {
                    return;
                }
                View v = bannerAdapter.getView();
                if (v != null) {
                    // The view must be detached first, because Android's addView throws
                    // IllegalStateException for a child that already has a parent.
                    if (v.getParent() != null) {
                        ViewGroup parent = (ViewGroup) v.getParent();
                        parent.removeView(v);
                    }
                }
                bannerAdapter.setPage(page);
                if (v != null) {
                    //适配广告尺寸和显示尺寸
                    NativeManager.getInstance().fitAdView(v, w, h);
                    FrameLayout layout = new FrameLayout(AppInitializer.application);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                    layout.addView(v);
                    // The old children are removed only once a view is ready; when no view is
                    // available, the container keeps its current content.
                    container.removeAllViews();
                    container.addView(layout);
                    bannerAdapter.getAdBase().page = page;
                    AdManager.getInstance().mutexHide(bannerAdapter.getAdBase());
                }
            } else if (type == 2) {
                AdView v = AdLoadController.getInstance().getAdView(AppInitializer.application);
                if (v != null) {
                    FrameLayout layout = new FrameLayout(AppInitializer.application);
                    layout.setLayoutParams(new ViewGroup.LayoutParams(w, h));
                    layout.addView(v);
                    // The view is scaled after it is added to the wrapper, using the same
                    // container width and height.
                    v.scaleBanner(w, h);
                    container.removeAllViews();
                    container.addView(layout);
                }
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}

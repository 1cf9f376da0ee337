/*
 * Attaches the close button and, when present, the replay button to the owning page's ad layout,
 * at opposite horizontal edges, and makes them visible. Close goes left and replay right only when
 * adConfig is set and closeStyle equals 1. Every other case, including a null adConfig, puts close
 * on the right and replay on the left.
 */
package com.prirara.lib.adboost.web;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

class AddButtonsTask implements Runnable {
    final InterstitialPage owner;

    AddButtonsTask(InterstitialPage interstitialPage) {
        this.owner = interstitialPage;
    }

    @Override
    public void run() {
        // A null adConfig gives the same layout as any closeStyle other than 1, for example 0 or
        // 2.
        if (owner.adConfig != null) {
            if (owner.closeStyle == 1) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT;
                // addView throws if closeBtn already has a parent, so this task must run at most
                // once per layout; closeBtn must be non-null on every branch.
                owner.adLayout.addView(owner.closeBtn, params);
                owner.closeBtn.setVisibility(View.VISIBLE);
                // replayBtn is optional, so only it is null-checked; close is always added.
                if (owner.replayBtn != null) {
                    // Each child gets its own LayoutParams object, so the replay button's gravity
                    // does not change the close button's.
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT;
                    owner.adLayout.addView(owner.replayBtn, params);
                    owner.replayBtn.setVisibility(View.VISIBLE);
                }
            } else {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT;
                owner.adLayout.addView(owner.closeBtn, params);
                owner.closeBtn.setVisibility(View.VISIBLE);
                if (owner.replayBtn != null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.LEFT;
                    owner.adLayout.addView(owner.replayBtn, params);
                    owner.replayBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            owner.adLayout.addView(owner.closeBtn, params);
            owner.closeBtn.setVisibility(View.VISIBLE);
            if (owner.replayBtn != null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT;
                owner.adLayout.addView(owner.replayBtn, params);
                owner.replayBtn.setVisibility(View.VISIBLE);
            }
        }
    }
}

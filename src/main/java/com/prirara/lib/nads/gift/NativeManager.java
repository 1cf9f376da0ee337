/*
 * A process-wide singleton that holds at most one native ad (currentAd) and one transparent
 * overlay RelativeLayout per activity, keyed by the activity's hashCode. In the overlay path,
 * ensureLayout creates the overlay, then showNative takes an adapter from AdCtrlManager, releases
 * the previous ad, adds the new view to the overlay, positions it and applies the placement rule.
 * In the embed path, loadNativeInto posts a ShowNativeTask, which calls loadNative and fitAdView
 * to place the ad inside a caller's container. hideNative and showCurrent toggle the attached
 * view's visibility, and destroyNative reports the close and releases the ad.
 */
package com.prirara.lib.nads.gift;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.ViewPositioner;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.adapter.AdAdapter;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.nads.vungle.VungleNativeAdHolder;
import com.prirara.lib.nads.config.AdCtrlManager;
import com.prirara.lib.nads.config.ConditionRuleChecker;
import com.prirara.lib.plugin.GdprManager;
import com.vungle.warren.VungleNativeAd;

public final class NativeManager {
    /**
     * The only ad this manager tracks. showNative and loadNative replace it through
     * releaseCurrent, and destroyNative clears it.
     */
    private NativeAdapter currentAd;

    /**
     * Overlays keyed by Activity.hashCode(). An entry leaves the map only through removeLayout.
     */
    private SparseArray<RelativeLayout> layouts = new SparseArray<>(2);

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        private static final NativeManager INSTANCE = new NativeManager();
    }

    private NativeManager() {
    }

    public static NativeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Does nothing if this activity already has an overlay. Otherwise it attaches a full-size
     * transparent layout with bottom gravity, to the content view when AdFlags.adsEnabled is set
     * and to the window's decor view otherwise.
     */
    public void ensureLayout(Activity activity) {
        int key = activity.hashCode();
        int index = layouts.indexOfKey(key);
        if (index < 0) {
            RelativeLayout layout = new RelativeLayout(activity.getApplicationContext());
            layout.setBackgroundColor(Color.TRANSPARENT);
            layout.setGravity(Gravity.BOTTOM);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup one = null;
            if (AdFlags.adsEnabled) {
                one = (ViewGroup) activity.findViewById(android.R.id.content);
            } else {
                one = (ViewGroup) activity.getWindow().getDecorView();
            }
            one.addView(layout, layoutParams);
            layouts.put(key, layout);
        }
    }

    /**
     * No-op when the activity has no overlay. Otherwise it empties the overlay, detaches it from
     * its parent and forgets it.
     */
    public void removeLayout(Activity activity) {
        int key = activity.hashCode();
        int index = layouts.indexOfKey(key);
        if (index > -1) {
            RelativeLayout rl = layouts.get(key);
            rl.removeAllViews();
            if (rl.getParent() != null) {
                ViewGroup myGuy = (ViewGroup) rl.getParent();
                myGuy.removeView(rl);
            }
            layouts.remove(key);
        }
    }

    /**
     * A null container is ignored. Posting puts ShowNativeTask on the container's message queue,
     * so it runs later on the UI thread and reads the container's size at that point.
     */
    public void loadNativeInto(final ViewGroup container, final int adStyle, final String page) {
        if (container != null) {
            container.post(new ShowNativeTask(this, container, adStyle, page));
        }
    }

    /**
     * Only a view that is still attached is made visible; a detached or missing view is left
     * alone. Vungle ads are also told they are visible again.
     */
    public void showCurrent() {
        if (currentAd != null) {
            View view = currentAd.getView();
            if (view != null) {
                if (view.getParent() != null) {
                    view.setVisibility(View.VISIBLE);
                    if (currentAd instanceof VungleNativeAdHolder) {
                        VungleNativeAd vna = ((VungleNativeAdHolder) currentAd).nativeAd;
                        if (vna != null) {
                            vna.setAdVisibility(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * ensureLayout must already have run for this activity, because the method returns at once
     * when no overlay exists, so the later ensureLayout call never creates one. The previous ad is
     * released only once a new adapter is found, so a failed lookup leaves it showing.
     */
    public void showNative(Activity activity, int x, int y, int width, int height, String page) {
        if (activity == null) {
            return;
        }
        int key = activity.hashCode();
        int index = layouts.indexOfKey(key);
        if (index < 0) {
            return;
        }
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapter("native", page);
        if (adapter == null) {
            return;
        }
        releaseCurrent();
        currentAd = (NativeAdapter) adapter;
        currentAd.getAdBase().page = page;
        if (Logger.isDebug()) {
            Logger.logDetail("NativeManager", "showNative", adapter.getAdBase().name,
                    adapter.getAdBase().type, adapter.getAdBase().page, "will show");
        }
        // By this point currentAd has already been replaced, so a missing view leaves the new ad
        // current but not shown.
        View view = currentAd.getView();
        if (view == null) {
            return;
        }
        ensureLayout(activity);
        RelativeLayout layout = layouts.get(activity.hashCode());
        if (layout == null) {
            return;
        }
        layout.addView(view);
        // A positioning failure is only logged; the view stays added and visibility is still
        // applied.
        try {
            currentAd.positionAd(x, y, width, height, page);
        } catch (Exception e) {
            Logger.logError(e);
        }
        // The view is attached in both cases; the placement rule only decides whether it is shown
        // or GONE.
        if (!ConditionRuleChecker.getInstance().isAllowedForPlacement("native", page)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        AdManager.getInstance().mutexHide(currentAd.getAdBase());
    }

    /**
     * 将原生广告View适配到指定的区域
     */
    public void fitAdView(View nativeView, int containerWidth, int containerHeight) {
        // Fixed design size of 320x250 dp converted to pixels. For example, density 2 gives
        // 640x500.
        int nativeWidth = (int) (AdSize.density * 320);
        int nativeHeight = (int) (AdSize.density * 250);
        // Layout params are overwritten only when the view already has them; otherwise only the
        // transforms below apply.
        if (nativeView.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = nativeView.getLayoutParams();
            lp.width = nativeWidth;
            lp.height = nativeHeight;
        }

        // 全屏原生广告显示到屏幕其它尺寸时，居中显示铺满，短边会超出屏幕，长边可能会有留白
        // 先根据原生广告的宽高比和显示区域的宽高比，按比例缩放之后确保短边足够填满，长边会超出
        // 所以再将长边平移到中间
        float scaleRatio;
        float nativeRatio = (nativeWidth * 1.0f) / (nativeHeight * 1.0f);
        float containerRatio = (containerWidth * 1.0f) / (containerHeight * 1.0f);
        // Example with a 640x500 view (ratio 1.28) in a 1080x600 container (ratio 1.8): the first
        // branch gives scale 600/500 = 1.2, so the scaled view is 768x600. In a 600x1080 container
        // (ratio 0.56) the else branch gives scale 600/640 = 0.9375.
        if (nativeRatio < containerRatio) {
            // 属于保证宽度的情况，缩放时可以缩放为高度相等
            scaleRatio = containerHeight / (nativeHeight * 1.0f);
        } else {
            scaleRatio = containerWidth / (nativeWidth * 1.0f);
        }

        // Offsets use the unscaled sizes. Because scaling pivots on the view's centre, moving by
        // half the size difference puts the view's centre on the container's centre. For 640x500
        // in 1080x600 this gives X = 220 and Y = 50, so the centre lands at (540, 300).
        float scaledXMove = -(nativeWidth - containerWidth) / 2.0f;
        float scaledYMove = -(nativeHeight - containerHeight) / 2.0f;

        ViewPositioner.setTranslationX(nativeView, scaledXMove);
        ViewPositioner.setTranslationY(nativeView, scaledYMove);
        ViewPositioner.setScaleX(nativeView, scaleRatio);
        ViewPositioner.setScaleY(nativeView, scaleRatio);
        // Rotation is reset so a transform left over from earlier use does not carry over.
        ViewPositioner.setRotation(nativeView, 0);

        //缓存下一个原生广告
        getInstance().cacheNative();
    }

    /**
     * Does the same lookup and swap as showNative but attaches nothing; the caller places the
     * returned view. Returns null, with the old ad kept, when no adapter is available.
     */
    public NativeAdapter loadNative(String page) {
        AdAdapter adapter = AdCtrlManager.getInstance().getAdAdapter("native", page);
        if (adapter == null) {
            return null;
        }
        releaseCurrent();
        currentAd = (NativeAdapter) adapter;
        return currentAd;
    }

    /**
     * Both arguments passed to AdManager.postCacheTask are "native".
     */
    public void cacheNative() {
        Logger.logInfo("NGAds_NativeManager_cacheNative");
        AdManager.getInstance().postCacheTask("native", "native");
    }

    /**
     * Can be called from any thread: the view change is posted to GdprManager.currentActivity's UI
     * thread, while the Vungle visibility flag is set at once on the calling thread. The view
     * stays attached, so showCurrent can reveal it again. Any exception is logged.
     */
    public void hideNative() {
        try {
            if (currentAd != null) {
                View view = currentAd.getView();
                if (view != null) {
                    ViewGroup group = null;
                    // Assumes the ad view is a ViewGroup; a ClassCastException falls to the catch
                    // below.
                    group = (ViewGroup) view;
                    ViewGroup finalGroup = group;
                    GdprManager.currentActivity.runOnUiThread(new HideTask(this, finalGroup));
                }
                if (currentAd instanceof VungleNativeAdHolder) {
                    VungleNativeAd vna = ((VungleNativeAdHolder) currentAd).nativeAd;
                    if (vna != null) {
                        vna.setAdVisibility(false);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError("hide native failed", e);
        }
    }

    /**
     * onAdClosed is reported before the release. Both steps share one try block, so an exception
     * from onAdClosed skips releaseCurrent.
     */
    public void destroyNative() {
        try {
            if (currentAd != null) {
                currentAd.config.onAdClosed(currentAd.getAdBase());
            }
            releaseCurrent();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    /**
     * Detaches the view from whatever holds it (the overlay or ShowNativeTask's wrapper) and ends
     * Vungle display. currentAd ends up null even when it was already null.
     */
    private void releaseCurrent() {
        if (currentAd != null) {
            View view = currentAd.getView();
            if (view != null) {
                ViewGroup group = (ViewGroup) view;
                if (group.getParent() != null) {
                    ViewGroup view_parent = (ViewGroup) group.getParent();
                    view_parent.removeView(group);
                }
            }
            if (currentAd instanceof VungleNativeAdHolder) {
                VungleNativeAd vna = ((VungleNativeAdHolder) currentAd).nativeAd;
                if (vna != null) {
                    vna.finishDisplayingAd();
                }
            }
        }
        currentAd = null;
    }


}

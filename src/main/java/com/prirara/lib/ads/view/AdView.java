/*
 * A banner container that refreshes itself in a loop. Attaching or becoming visible starts the
 * loop on a Handler, and detaching or turning invisible stops it. Each run of loadNextAd checks
 * canLoad, picks ad data from AdStrategy and takes the ready BannerAdapter from AdManager. It then
 * sizes and positions this layout in layoutBanner and, when the view changed, stores it in
 * pendingView and posts RefreshViewTask to GdprManager.mainHandler to swap children. scaleBanner
 * and layoutBanner share fitWidth, fitHeight and bannerHeight, so a fit request made before the
 * first banner is applied once one is laid out.
 */
package com.prirara.lib.ads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.prirara.lib.adboost.model.AdConfig2;
import com.prirara.lib.ads.AdManager;
import com.prirara.lib.ads.AdsAgent;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdSimpleData;
import com.prirara.lib.ads.model.AppConfig;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.common.ViewPositioner;
import com.prirara.lib.plugin.GdprManager;

/**
 * 自定义封装的Banner。
 */
public class AdView extends RelativeLayout {
    /**
     * Adapter last looked up by the ad data's name; it is overwritten on every run that gets data,
     * even with null, and getBanner returns it.
     */
    private BannerAdapter banner;
    /**
     * A single Runnable instance, so removeCallbacks in stopLoop cancels exactly the runs that
     * startLoop and loadNextAd post.
     */
    private Runnable loadTask = new LoadAdTask(this);
    private int bannerGravity;

    /**
     * Pixel height set by layoutBanner; it stays 0 until the first banner is laid out, and
     * scaleBanner reads 0 as not yet sized.
     */
    private int bannerHeight;

    /**
     * Null while the loop is stopped; startLoop and stopLoop use it as the running flag.
     */
    private Handler handler;

    /**
     * Runs on the handler and queues its own next run. If the adapter returns a null view, this
     * returns after the cache request and queues the next run after the usual gap.
     */
    public void loadNextAd() {
        // When loading is refused, the current banner is cleared and the check repeats after a
        // fixed 5000 ms instead of the configured gap.
        if (!canLoad()) {
            removeAllViews();
            handler.postDelayed(loadTask, 5000);
            return;
        }
        try {
            AdSimpleData data = AdStrategy.getInstance().getAdData("banner", null, true);
            if (data != null) {
                banner = AdManager.bannerAds.get(data.name);
                if (banner != null && banner.isAdReady()) {
                    final View bannerView = banner.getView();
                    if (bannerView == null) {
                        AdManager.getInstance().cacheAd("banner");
                        handler.postDelayed(loadTask, AdConfig2.getInstance().getAdGap("banner") * 1000);
                        return;
                    }
                    // The adapter's placement name replaces data.name before both callbacks, so
                    // listeners see the placement rather than the strategy's name.
                    data.name = banner.getPlacementName();
                    AdsAgent.callbackHolder.onAdReady(data);
                    // Sizing runs before the view is queued for attach, so the container already
                    // has its final size and rotation.
                    layoutBanner(bannerView);
                    // Only a different view triggers a swap; the same view already shown as first
                    // child is left in place. The swap runs later on GdprManager.mainHandler and
                    // reads pendingView at that time, so if several swaps are queued the newest
                    // view wins.
                    if (getChildCount() == 0 || getChildAt(0) != bannerView) {
                        pendingView = bannerView;
                        GdprManager.mainHandler.post(new RefreshViewTask(this));
                    }
                    // Reported on every run with a ready ad, including runs where the shown view
                    // did not change.
                    AdsAgent.callbackHolder.onAdShow(data);
                }
            }
            // Requested whether or not an ad was found or shown, so a later run has one to pick.
            AdManager.getInstance().cacheAd("banner");
        } catch (Exception e) {
            Logger.logError("AdView loadNextAd e", e);
        }
        // The configured gap is in seconds; a gap of 30 gives a delay of 30000 ms.
        long delay = AdConfig2.getInstance().getAdGap("banner") * 1000;
        handler.postDelayed(loadTask, delay);
    }

    private boolean canLoad() {
        // Loading is refused when RuleMatcher.isCtrlPage matches or AdsAgent.canShowAd returns
        // true; otherwise AdManager.hasBanner decides.
        if (RuleMatcher.isCtrlPage("banner", null, null)) {
            return false;
        }
        if (AdsAgent.canShowAd("banner", null)) {
            return false;
        }
        return AdManager.getInstance().hasBanner();
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children sit centred horizontally at the bottom of this layout.
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setBannerGravity(int gravity) {
        bannerGravity = gravity;
    }

    public BannerAdapter getBanner() {
        return banner;
    }

    /** The host container's size that scaleBanner fits the banner into; 0 outside a host container. */
    private int fitWidth, fitHeight;

    /**
     * Scales the banner to fit width x height, as in a host container (showNativeIn type 2), from
     * the banner's own size: until layoutBanner has laid it out, layoutBanner scales it.
     */
    public void scaleBanner(int width, int height) {
        fitWidth = width;
        fitHeight = height;
        // Before layoutBanner has run there is no size to scale from; the stored fit values are
        // applied when layoutBanner runs.
        if (bannerHeight == 0) {
            return;
        }
        android.view.ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        int pHeight = layoutParams.height;
        int pWidth = layoutParams.width;
        float ratioScale;
        // Compares aspect ratios and scales by the side that fills first, so the whole banner
        // fits. Example: for a 960x150 banner in a 480x300 host, 6.4 is not below 1.6, so the
        // scale is 480/960 = 0.5.
        if ((pWidth * 1.0f) / (pHeight * 1.0f) < (width * 1.0f) / (height * 1.0f)) {
            ratioScale = (height * 1.0f) / (pHeight * 1.0f);
        } else {
            ratioScale = (width * 1.0f) / (pWidth * 1.0f);
        }
        // With the view at the host's top left, these shifts put its centre on the host's centre.
        // In the example, x moves by -240 and y by +75. Rotation is reset to 0, which undoes any
        // turn applied by layoutBanner.
        ViewPositioner.setTranslationX(this, -(pWidth - width) / 2.0f);
        ViewPositioner.setTranslationY(this, -(pHeight - height) / 2.0f);
        ViewPositioner.setScaleX(this, ratioScale);
        ViewPositioner.setScaleY(this, ratioScale);
        ViewPositioner.setRotation(this, 0);
    }

    private void layoutBanner(View bannerView) {
        FrameLayout.LayoutParams lp;
        int bannerWidth, bannerHeight;
        // Style 0 uses a fixed 320x50 dp size, which is 640x100 px at density 2. Other styles take
        // the full screen width, or the screen height when the banner is turned, and measure the
        // view's natural height.
        if (AppConfig.getInstance().bannerStyle == 0) {
            bannerWidth = (int) (320 * AdSize.density);
            bannerHeight = (int) (50 * AdSize.density);
        } else {
            bannerWidth = AdFlags.adCount == 0 ? AdSize.getWidthPixels() : AdSize.getHeightPixels();
            int widthMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Both dimensions are unspecified, so the measured height is what the view asks for
            // with no limit.
            bannerView.measure(widthMS, widthMS);
            bannerHeight = bannerView.getMeasuredHeight();
        }
        // The existing params must be FrameLayout.LayoutParams; any other type throws
        // ClassCastException, which loadNextAd catches and logs.
        lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(bannerWidth, bannerHeight);
        }
        lp.width = bannerWidth;
        lp.height = bannerHeight;
        this.setLayoutParams(lp);

        this.bannerHeight = bannerHeight;

        if (AdFlags.adCount == 0) {
            lp.gravity = Gravity.CENTER_HORIZONTAL | bannerGravity;
        } else {
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            // 旋转Banner并平移到屏幕边缘
            if (AdFlags.adCount == 3) {
                if (bannerGravity == Gravity.BOTTOM) {
                    ViewPositioner.setTranslationY(this, AdSize.getHeightPixels() / 2 - getBannerHeight() / 2);
                    ViewPositioner.setRotation(this, 90);
                    ViewPositioner.setTranslationX(this, -(AdSize.getWidthPixels() / 2 - bannerHeight / 2));
                } else if (bannerGravity == Gravity.TOP) {
                    ViewPositioner.setTranslationY(this, AdSize.getHeightPixels() / 2 - getBannerHeight() / 2);
                    ViewPositioner.setRotation(this, 90);
                    ViewPositioner.setTranslationX(this, AdSize.getWidthPixels() / 2 - bannerHeight / 2);
                }
            } else if (AdFlags.adCount == 5) {
                if (bannerGravity == Gravity.BOTTOM) {
                    ViewPositioner.setTranslationY(this, AdSize.getHeightPixels() / 2 - getBannerHeight() / 2);
                    ViewPositioner.setRotation(this, -90);
                    ViewPositioner.setTranslationX(this, AdSize.getWidthPixels() / 2 - bannerHeight / 2);
                } else if (bannerGravity == Gravity.TOP) {
                    ViewPositioner.setTranslationY(this, AdSize.getHeightPixels() / 2 - getBannerHeight() / 2);
                    ViewPositioner.setRotation(this, -90);
                    ViewPositioner.setTranslationX(this, -(AdSize.getWidthPixels() / 2 - bannerHeight / 2));
                }
            }

        }
        // A positive fitWidth means scaleBanner was called earlier; the fit is reapplied now that
        // bannerHeight is known.
        if (fitWidth > 0) {
            // In a host container the banner sits at its top left, where scaleBanner moves it from.
            lp.gravity = Gravity.NO_GRAVITY;
            scaleBanner(fitWidth, fitHeight);
        }
    }

    /**
     * Written by loadNextAd and consumed later by RefreshViewTask on the main handler.
     */
    View pendingView;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startLoop();
        } else if (visibility == INVISIBLE) {
            stopLoop();
        }
    }

    /**
     * Clearing the handler lets a later startLoop create a fresh one and post again.
     */
    private void stopLoop() {
        if (handler != null) {
            handler.removeCallbacks(loadTask);
            handler = null;
        }
    }

    /**
     * The null check stops attach and visibility events from starting a second loop; the new
     * Handler uses the calling thread's Looper.
     */
    private void startLoop() {
        if (handler == null) {
            handler = new Handler();
            handler.post(loadTask);
        }
    }
}

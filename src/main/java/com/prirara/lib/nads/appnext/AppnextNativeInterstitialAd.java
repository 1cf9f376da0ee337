/*
 * Shows an Appnext API native ad as a full-screen interstitial inside a Dialog. onLoaded creates a
 * new API instance and requests one ad, and InterstitialAdListener2 stores the list and sets
 * isShowing. setPage chooses a close delay, builds the view for the current orientation with
 * updateAdView, which also records the impression, wires clicks in prepareView, shows the dialog
 * on GdprManager.currentActivity and clears isShowing. The close button closes at once, while the
 * back key goes through onCloseClick, which ignores presses until the delay has passed.
 */
package com.prirara.lib.nads.appnext;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.prirara.lib.R;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.common.DeviceUtil;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.InterstitialAdapter;
import com.prirara.lib.nads.config.AdConfig2;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

import java.util.List;
import java.util.Random;

public class AppnextNativeInterstitialAd extends InterstitialAdapter {

    /**
     * Replaced by a new dialog on each setPage that has a view to show.
     */
    private InterstitialDialog dialog;

    AppnextAd currentAd;

    List<AppnextAd> adList;

    private AppnextAPI appnextApi;

    /**
     * Minimum time after loadTime before onCloseClick will close; chosen in setPage.
     */
    private int delayMillis;

    /**
     * Set in setPage right after the view is built; canClose measures the delay from here.
     */
    private long loadTime;

    /**
     * View references from the last updateAdView; prepareView and the bind methods read them, so
     * updateAdView must run first.
     */
    private ViewGroup container;
    private View closeButton;
    private ImageView iconView, mediaView;
    private TextView titleView;
    private View buttonLayout;//获取点击事件

    @Override
    public void onLoaded() {
        try {
            // Each call creates a new AppnextAPI and listener, so onAdInit fires on every load.
            config.onAdInit(adBase);
            //create appnext api instance
            appnextApi = new AppnextAPI(AppInitializer.application, adBase.adId);
            appnextApi.setAdListener(createAdListener());
            AppnextAdRequest adRequest = new AppnextAdRequest();
            adRequest.setCount(1);
            appnextApi.loadAds(adRequest);

            // onLoadEnd comes after loadAds has been called; the ads themselves arrive through
            // InterstitialAdListener2.
            config.onLoadEnd(adBase);
        } catch (Exception e) {
            Logger.logError("loadAd error", e);
        }
    }

    private AppnextApiListener createAdListener() {

        return new InterstitialAdListener2(this);
    }

    /**
     * Does nothing before onLoaded has created the API; otherwise the Appnext API is told first,
     * then config.
     */
    public void trackClick(AppnextAd ad) {
        try {
            if(appnextApi != null) {
                appnextApi.adClicked(ad);
                config.onClick(adBase);
            }
        } catch (Exception e) {
            Logger.logError("adClick error", e);
        }
    }

    /**
     * Tells both the Appnext API and config of the impression, and does nothing before onLoaded.
     */
    public void trackImpression(AppnextAd ad) {
        try {
            if(appnextApi != null) {
                appnextApi.adImpression(ad);
                config.onImpression(adBase);
            }
        } catch (Exception e) {
            Logger.logError("adImpression error", e);
        }
    }

    private AppnextAd getFirstAd() {
        if(adList == null || adList.size() == 0) {
            return null;
        }
        return adList.get(0);
    }

    /**
     * Must follow an updateAdView that produced a container, because closeButton and titleView are
     * used without null checks; the close button is made visible and the view held in titleView is
     * hidden.
     */
    public void prepareView(){
        //bind click action
        bindMediaClick();
        bindIconClick();
        bindButtonClick();
        //update view
        closeButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
        closeButton.setOnClickListener(new InterstitialCloseListener(this));
    }
    /**
     * Inflates the layout for the current orientation: landscape, or a tablet or phone portrait
     * variant. Only portrait runs layoutMedia. With no ad, or for any other orientation value,
     * container stays null.
     */
    private void updateAdView(){
        try{
            // Cleared first so that an empty or failed update leaves setPage with nothing to show
            // instead of the previous ad's view.
            container = null;
            currentAd = getFirstAd();
            if (currentAd == null) {
                return;
            }
            //custom view
            boolean isTablet = DeviceUtil.isTablet();
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(inflater == null){
                return;
            }
            int orientation = AdSize.getOrientation();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                container = (ViewGroup) inflater.inflate(R.layout.magic_interstitial_l_fb, null);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if(isTablet) {
                    container = (ViewGroup) inflater.inflate(R.layout.magic_interstitial_p_fb_4, null);
                }else{
                    container = (ViewGroup) inflater.inflate(R.layout.magic_interstitial_p_fb_2, null);
                }
                layoutMedia(container);
            }

            //get UI view
            closeButton = container.findViewById(R.id.magic_closeBtn);
            titleView = container.findViewById(R.id.magic_nativeAdClose);
            iconView = container.findViewById(R.id.magic_nativeAdIcon);
            // Despite its name, descView is the title view and receives the headline, while
            // titleBtn is the description view and receives the description.
            TextView descView = container.findViewById(R.id.magic_nativeAdTitle);
            TextView titleBtn = container.findViewById(R.id.magic_nativeAdDesc);
            mediaView = container.findViewById(R.id.magic_nativeAdMedia);
            ImageView mediaImageView = container.findViewById(R.id.magic_nativeAdMediaBig);
            buttonLayout = container.findViewById(R.id.magic_buttonLayout);

            //ad view show content
            String headline = currentAd.getAdTitle();
            String description = currentAd.getAdDescription();
            // smallImageUrl holds the wide image and goes to both media views; bigImageUrl holds
            // the regular image and goes to the icon.
            String smallImageUrl = currentAd.getWideImageURL();
            String bigImageUrl = currentAd.getImageURL();

            //update view
            descView.setText(headline);
            titleBtn.setText(description);

            //image or icon
            if(iconView != null) {
                ImageLoader.getInstance().display(bigImageUrl, iconView);
            }
            if(mediaView != null) {
                ImageLoader.getInstance().display(smallImageUrl, mediaView);
            }
            if(mediaImageView != null) {
                ImageLoader.getInstance().display(smallImageUrl, mediaImageView);
            }

            //track ad show
            trackImpression(currentAd);

        }catch (Exception e){
            Logger.logError("updateAdView error", e);
        }
    }


    @Override
    public boolean isReady() {
        return isShowing;
    }


    @Override
    public void setPage(String page) {
        try {

            adBase.page = page;
            //show
            if(AdConfig2.backpressedCtrl > 0){
                // A positive backpressedCtrl is taken as seconds, so 3 gives a 3000 ms delay;
                // otherwise the delay is random between 0 and 1999 ms.
                delayMillis = AdConfig2.backpressedCtrl*1000;
            }else {
                Random random = new Random();
                delayMillis = random.nextInt(2000);
            }
            updateAdView();
            // Taken after updateAdView, so the close delay counts from when the view is ready, not
            // from the start of the call.
            loadTime = System.currentTimeMillis();

            // Only shown when updateAdView produced a view; otherwise nothing appears, yet
            // isShowing is still cleared below.
            if (container != null) {
                prepareView();
                // The dialog is attached to the activity held by GdprManager.currentActivity.
                dialog = new InterstitialDialog(GdprManager.currentActivity, R.style.magic_dialog);
                dialog.setContentView(container);
                dialog.show();
            }
            // Cleared on every call, even when nothing was shown, so a new load is needed before
            // isReady is true again.
            isShowing = false;
        } catch (Exception e) {
            Logger.logError("show error", e);
        }
    }

    /**
     * Closes without checking the delay; the close button calls it directly and onCloseClick calls
     * it once the delay has passed; config.onClose follows the dismissal.
     */
    final void close() {
        dismissDialog();
        config.onClose(adBase);
    }

    /**
     * Detaches container from its parent first, then dismisses the dialog only if it is still
     * showing; a dismiss failure is logged.
     */
    private void dismissDialog() {
        if (container != null && container.getParent() != null) {
            ((ViewGroup) (container.getParent())).removeView(container);
        }
        //dismiss
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.logError("finish error", e);
        }
    }

    /**
     * Dismisses the dialog without reporting config.onClose, which close does report.
     */
    @Override
    public void onDestroy() {
        try {
            dismissDialog();
        } catch (Exception e) {
            Logger.logError("onDestroy error", e);
        }
    }

    /**
     * Reached from the dialog's back handler; the close button does not go through this check.
     */
    public void onCloseClick() {
        if(canClose()) {
            close();
        }else{
            if(Logger.isDebug()) Logger.logDetail("ANInterstitial", "closeClick", getType(), "interstitial", adBase.page, "delay no close");
        }
    }

    /**
     * True once strictly more than delayMillis has passed since loadTime; with a 1500 ms delay and
     * loadTime 10000, closing is allowed from now = 11501.
     */
    private boolean canClose() {
        long now = System.currentTimeMillis();
        return (now - loadTime) > delayMillis;
    }

    /**
     * Each bind method attaches a listener only when there is a current ad and the view exists in
     * the inflated layout; all three listeners report the tap through trackClick.
     */
    private void bindButtonClick() {
        if(currentAd != null && buttonLayout != null) {
            try {
                buttonLayout.setOnClickListener(new InterstitialTitleClickListener(this));
            } catch (Exception e) {
                Logger.logError("refreshAction error", e);
            }
        }
    }

    private void bindMediaClick() {
        if(currentAd != null && mediaView != null) {
            try {
                mediaView.setOnClickListener(new InterstitialMediaClickListener(this));
            } catch (Exception e) {
                Logger.logError("refreshAction error", e);
            }
        }
    }

    private void bindIconClick() {
        if(currentAd != null && iconView != null) {
            try {
                iconView.setOnClickListener(new InterstitialIconClickListener(this));
            } catch (Exception e) {
                Logger.logError("refreshAction error", e);
            }
        }
    }


    @Override
    public String getType() {
        return "annative";
    }

    /**
     * Routes the back key: when backpressedCtrl is above -1 it goes through onCloseClick and its
     * delay check, and at -1 or below back presses do nothing, since the default dismiss is never
     * called.
     */
    public class InterstitialDialog extends Dialog {

        public InterstitialDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            if (AdConfig2.backpressedCtrl > -1) {
                onCloseClick();
            }
        }
    }
}

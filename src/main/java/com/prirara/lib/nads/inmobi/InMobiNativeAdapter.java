/*
 * Loads an InMobi native ad and renders it into adLayout when a page is set. onLoaded drops any
 * pending ad and, when an activity is current, creates a new one from the numeric placement id and
 * loads it. The listener sets isShowing on success. setPage moves the pending ad into
 * loadedNative. If that ad is ready and isShowing is set, renderAd inflates a template, fills its
 * title, description, call-to-action, icon and primary view, wires click listeners according to
 * policy, and swaps the result into adLayout. A click on any wired view reports the click through
 * the InMobi native and opens its landing page.
 */
package com.prirara.lib.nads.inmobi;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.prirara.lib.R;
import com.prirara.lib.ads.common.AdPolicy;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.NativeAdapter;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public class InMobiNativeAdapter extends NativeAdapter implements View.OnClickListener {
    private final String adName = "InMoBiAdNative";
    /**
     * This is the ad being requested. setPage moves it into loadedNative, which is the ad that is
     * rendered and that receives clicks.
     */
    private InMobiNative pendingNative=null;
    private InMobiNative loadedNative=null;

    private ViewGroup container;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private RelativeLayout mediaContainer;
    private ImageView mediaView;
    private TextView ctaView;


    @Override
    public void onLoaded() {

        // The earlier request is dropped, so every onLoaded call starts from a fresh InMobiNative.
        if (pendingNative != null) {
            pendingNative = null;
        }
        // With no current activity, pendingNative stays null (it was just cleared), and nothing
        // loads or is reported.
        if (GdprManager.currentActivity != null) {
            String placeId = InmobiInitializer.nativeMessage;
            if (TextUtils.isEmpty(placeId)) {
                Logger.logInfo( "InMoBiAdNative" +"placeId is null....->return");
                return;
            }

            // A non-numeric id is reported through notifyError and nothing loads.
            long l;
            try {
                l = Long.parseLong(placeId);
            } catch (NumberFormatException error) {
                error.printStackTrace();
                isLoading = false;
                config.notifyError(adBase ,"InMoBiAdNative start load error",error);
                return;
            }
            pendingNative = new InMobiNative(GdprManager.currentActivity, l, createListener());
        }

        try {
            if (pendingNative != null) {
                pendingNative.setDownloaderEnabled(true);
                config.notifyLoadStart(adBase);
                pendingNative.load();
                // isLoading is set only after load returns, so if load throws, the flag is left
                // unchanged and the exception goes to notifyError.
                isLoading=true;
            }
        } catch (Exception error) {
            error.printStackTrace();
            config.notifyError(adBase ,"InMoBiAdNative start load error",error);
        }

    }

    @Override
    public void setPage(String page) {
         adBase.page = page;
         if ( loadedNative != null ) {
             loadedNative = null;
         }
         // setPage consumes the pending ad. A second call before another onLoaded sets
         // loadedNative to null, and onClick then does nothing.
         loadedNative = pendingNative;
         pendingNative = null;
         if (loadedNative != null && loadedNative.isReady() ) {
             // A ready ad whose isShowing flag is already cleared, for example by an earlier
             // impression, is not rendered.
             if ( isShowing  ) {
                 isShowing=false;

                 if (Logger.isDebug()){
                     Logger.logInfo( "InMoBiAdNative show native");
                 }
                 renderAd();
             }
         } else {
             if (Logger.isDebug()) {
                 Logger.logInfo( "InMoBiAdNative inMobiNative=null" );
             }
         }
    }

    @Override
    public boolean isReady() {
        return isShowing ? true : false;
    }


    private void renderAd() {

        try {

            // The order matters. bindContent and registerClickListeners use the views that
            // inflateView finds, and attachView adds the filled container last. A missing inflater
            // leaves those fields unset, so the resulting NullPointerException reaches
            // notifyError.
            inflateView();
            bindContent();//set data to the views
            registerClickListeners();
            attachView();


        } catch (Exception error) {
            error.printStackTrace();
            config.notifyError(adBase ,"InMoBiAdNative show error",error);
        }
    }

    public InMobiNativeAdapter() {

    }


    private void inflateView() {

        LayoutInflater vi = (LayoutInflater)
                AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (vi == null) {
            return;
        }
        Logger.logInfo("InMoBiAdNative__initView...");
        final int layoutId = R.layout.magic_native_2;
        // The layout is inflated without a parent, so its root layout params are dropped; they are
        // set explicitly below from NativeAdapter's defaultWidth and defaultHeight.
        container = (ViewGroup) vi.inflate(layoutId, null);

        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(defaultWidth, defaultHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(params);

        rootLayout = (LinearLayout) container.findViewById(R.id.magic_rootLayout);
        iconView = (ImageView) container.findViewById(R.id.magic_nativeAdIcon);
        titleView = (TextView) container.findViewById(R.id.magic_nativeAdTitle);
        descView = (TextView) container.findViewById(R.id.magic_nativeAdDesc);
        mediaView = (ImageView) container.findViewById(R.id.magic_nativeAdMedia);
        mediaContainer= (RelativeLayout) container.findViewById(R.id.magic_view);
        ctaView = (TextView) container.findViewById(R.id.magic_nativeAdCallToAction);

    }

    private void bindContent() {

        // Ads that are missing or not ready leave the template empty, but it is still attached.
        if(loadedNative==null || loadedNative.isReady()==false){
            return;
        }

        Logger.logInfo( "InMoBiAdNative__assignView get to view add Content...");
        String title = loadedNative.getAdTitle();
        String desc = loadedNative.getAdDescription();
        String cta  = loadedNative.getAdCtaText();
        String icon = loadedNative.getAdIconUrl();


        // The primary view is requested 320 dp wide in pixels, for example 960 at density 3.0; the
        // cast drops any fraction.
        int w=(int)(320 * AdSize.density);
        View mainImage = loadedNative.getPrimaryViewOfWidth(GdprManager.currentActivity,
                mediaContainer, container,w );
        mediaContainer.setVisibility(View.VISIBLE);
        mediaContainer.addView(mainImage);


        titleView.setText(title);
        descView.setText(desc);
        ctaView.setText(cta);

        //加载图标等
        ImageLoader.getInstance().display(icon, iconView);
        ImageLoader.getInstance().display(icon, mediaView);
    }


    //附加视图
    private void attachView(){
        // Without an adLayout, the ad is bound but never put on screen.
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.addView(container);
            Logger.logInfo("InMoBiAdNative__addView...");
        }
    }

    // the configured click mode decides which views respond to clicks
    private  void registerClickListeners(){

        Logger.logInfo( "InMoBiAdNative__addViewListener  to  view add Listener..." );
        AdPolicy adPolicy = AdStrategy.getInstance().getNativeClickConfig();
        // Without a policy the limit defaults to 4. A limit of 0 wires no views at all, not even
        // the root layout.
        int limit = 4;
        if (adPolicy != null) {
            limit = adPolicy.getLimit("inmobi", "native");
        }

        if (limit == 0) return;
        // For any nonzero limit the root layout is clickable. Limits 1 to 5 add progressively more
        // views (for example, 2 adds the media container and the call-to-action), and any other
        // value wires only the root.
        rootLayout.setOnClickListener(this);

        switch (limit) {
            case 1: {
                ctaView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                return;
            }
            case 2:

                mediaContainer.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                return;
            case 3: {
                mediaView.setOnClickListener(this);
                iconView.setOnClickListener(this);
                ctaView.setOnClickListener(this);
                return;
            }
            case 4:{

                mediaContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                mediaView.setOnClickListener(this);
                ctaView.setOnClickListener(this);

                return;
            }
            case 5:{

                mediaContainer.setOnClickListener(this);
                iconView.setOnClickListener(this);
                titleView.setOnClickListener(this);
                descView.setOnClickListener(this);

                ctaView.setOnClickListener(this);

                return;
            }

            default:
                return;
        }

    }

    @Override
    public void onClick(View view) {

        // Every wired view ends up here, so which view was tapped does not change the action.
        if (loadedNative != null ){
            loadedNative.reportAdClickAndOpenLandingPage();
        }

    }

    private NativeAdEventListener createListener() {
        return new InMobiNativeListener(this);
    }

    @Override
    public String getType() {
        return "inmobi";
    }
}

/*
 * A singleton native-ad adapter that keeps two InMobiNative slots: loadingAd holds the request
 * being loaded, and readyAd holds the one being displayed. isAdReady creates and loads a request
 * for the placement id read from prefs, and InMobiNativeListener sets shown when that request
 * loads. showAd moves loadingAd into readyAd. If that ad is ready and shown was set, it inflates
 * the layout, fills it, wires click listeners according to the click policy, and places the view
 * in adContainer. Taps on the wired views reach onClick, which reports the click to InMobi and
 * opens the landing page.
 */
package com.prirara.lib.ads.inmobi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inmobi.ads.InMobiNative;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdPolicy;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.common.Logger;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.GdprManager;

public class InMobiNativeAd extends NativeAdapter implements View.OnClickListener {
    private static final InMobiNativeAd instance = new InMobiNativeAd();
    private final String adName = "InMoBi native";
    private LinearLayout rootLayout;
    private RelativeLayout mediaContainer;
    private ImageView iconView;
    private ImageView mediaView;
    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    /**
     * The ad currently on screen. Only showAd assigns it, by taking over loadingAd.
     */
    private InMobiNative readyAd = null;
    /**
     * Package-private so that InMobiNativeListener can clear it when a load fails.
     */
    InMobiNative loadingAd = null;
    private ViewGroup nativeView;
    /**
     * Set only inside onClick while matching the tapped view, and cleared there before returning.
     */
    private boolean clicked;

    private InMobiNativeAd() {
    }

    public static InMobiNativeAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData adData) {
        // Delegates to NativeAdapter and starts a request only when the inherited loading flag is
        // false, or when adData is null.
        if (!loading || adData == null) {
            super.loadAd(adData);
            isAdReady();
        }
    }

    @Override
    public void showAd(String placeName) {
        // readyAd is replaced by loadingAd even when loadingAd is null, so a show with nothing
        // loaded leaves readyAd null and displays nothing.
        adData.page = placeName;
        if (readyAd != null)
            readyAd = null;
        readyAd = loadingAd;
        loadingAd = null;

        if (readyAd != null && readyAd.isReady())
        {
            // shown is reset before drawing, so the next isAdReady call stops returning true and
            // starts a new request. If the ad is ready but shown is false, nothing is drawn.
            if (shown) {
                shown = false;
                if (Logger.isDebug()) {
                    Logger.logInfo("InMoBi native show native");
                }
                showAd();
            }
        } else {
            if (Logger.isDebug()) {
                Logger.logInfo("InMoBi native inMobiNative=null");
            }
        }
    }

    @Override
    public boolean isAdReady() {
        // This is not a pure query. With no ad waiting and no request in flight, it drops any
        // loaded request, starts a new one when an activity exists, and returns false.
        if (shown)
            return true;
        if (!InMobiAdSdk.initialized) {
            if (Logger.isDebug()) {
                Logger.logInfo("InMoBi native un init");
            }
            return false;
        }
        // A request that exists but is not ready yet counts as in flight: return false without
        // starting another.
        if (loadingAd != null) {
            if (!loadingAd.isReady())
                return false;
            loadingAd = null;
        }
        if (GdprManager.currentActivity != null) {
            long id = InMobiAdSdk.getLong("InMoBiNativeId");
            // A placement id of 0 means none is configured. shown is false at this point, so this
            // returns false.
            if (id == 0)
                return shown;
            // Each request gets a new listener bound to the current activity. With no activity,
            // loadingAd is null here and no load starts.
            loadingAd = new InMobiNative(GdprManager.currentActivity, id, createListener());
        }
        try {
            if (loadingAd != null) {
                loadingAd.load();
                adListener.onAdStartLoad(adData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            adListener.onAdError(adData, "InMoBi native start load error", e);
        }
        return false;
    }

    private void showAd() {
        try {
            // The order matters: inflateLayout looks up the views that the fill and click steps
            // use. Any exception from these steps is reported through onAdError, and onAdShow is
            // not called.
            inflateLayout();
            fillAdContent();
            setClickListeners();
            attachToContainer();

            adListener.onAdShow(adData);

        } catch (Exception e) {
            e.printStackTrace();
            adListener.onAdError(adData, "InMoBi native show error", e);
        }
    }

    private void inflateLayout() {
        // If the inflater service is missing, the method returns without inflating, and the view
        // fields keep their earlier values.
        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == inflater)
            return;
        nativeView = (ViewGroup) inflater.inflate(R.layout.magic_native_2, null);
        // The ad view takes the adapter's containerWidth by containerHeight and is centred in its
        // parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        nativeView.setLayoutParams(params);
        rootLayout = (LinearLayout) nativeView.findViewById(R.id.magic_rootLayout);
        iconView = (ImageView) nativeView.findViewById(R.id.magic_nativeAdIcon);
        titleView = (TextView) nativeView.findViewById(R.id.magic_nativeAdTitle);
        descView = (TextView) nativeView.findViewById(R.id.magic_nativeAdDesc);
        mediaView = (ImageView) nativeView.findViewById(R.id.magic_nativeAdMedia);
        mediaContainer = (RelativeLayout) nativeView.findViewById(R.id.magic_view);
        ctaView = (TextView) nativeView.findViewById(R.id.magic_nativeAdCallToAction);
    }

    private void fillAdContent() {
        // Does nothing unless readyAd exists and is ready, which leaves the inflated layout
        // unfilled.
        if (null == readyAd || !readyAd.isReady())
            return;
        String title = readyAd.getAdTitle();
        String description = readyAd.getAdDescription();
        String ctaText = readyAd.getAdCtaText();
        String url = readyAd.getAdIconUrl();
        // The media width is 320 density-independent units turned into pixels; for example,
        // AdSize.density 2.0 gives 640 px.
        int mediaWidth = (int) (320 * AdSize.density);
        View mediaView = readyAd.getPrimaryViewOfWidth(GdprManager.currentActivity, mediaContainer, nativeView, mediaWidth);
        mediaContainer.setVisibility(View.VISIBLE);
        mediaContainer.addView(mediaView);
        titleView.setText(title);
        descView.setText(description);
        ctaView.setText(ctaText);
        ImageLoader.getInstance().display(url, iconView);
    }

    private void attachToContainer() {
        // Earlier content of the container is removed first. With no container, the view is not
        // attached, but showAd still reports onAdShow.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(nativeView);
        }
    }

    // The configured click mode decides which views open the ad.
    private void setClickListeners() {
        AdPolicy adPolicy = AdStrategy.getInstance().getNativeClickConfig();
        // Mode 4 applies when no policy is configured. Modes: 1 = CTA and media image; 2 = media
        // container and CTA; 3 = media image, icon and CTA; 4 = media container, icon and CTA; 5 =
        // media container, icon, title, description and CTA.
        int rate = 4;
        if (null != adPolicy)
            rate = adPolicy.getLimit("inmobi", "native");
        // Every non-zero mode, including unknown values, also wires rootLayout, but onClick
        // ignores root taps. Mode 0 wires nothing at all.
        if (rate != 0)
            rootLayout.setOnClickListener(InMobiNativeAd.this);
        switch (rate) {
            case 0:
                break;
            case 1:
                ctaView.setOnClickListener(InMobiNativeAd.this);
                mediaView.setOnClickListener(InMobiNativeAd.this);
                break;
            case 2:
                mediaContainer.setOnClickListener(InMobiNativeAd.this);
                ctaView.setOnClickListener(InMobiNativeAd.this);
                break;
            case 3:
                mediaView.setOnClickListener(InMobiNativeAd.this);
                iconView.setOnClickListener(InMobiNativeAd.this);
                ctaView.setOnClickListener(InMobiNativeAd.this);
                break;
            case 4:
                mediaContainer.setOnClickListener(InMobiNativeAd.this);
                iconView.setOnClickListener(InMobiNativeAd.this);
                ctaView.setOnClickListener(InMobiNativeAd.this);
                break;
            case 5:
                mediaContainer.setOnClickListener(InMobiNativeAd.this);
                iconView.setOnClickListener(InMobiNativeAd.this);
                titleView.setOnClickListener(InMobiNativeAd.this);
                descView.setOnClickListener(InMobiNativeAd.this);
                ctaView.setOnClickListener(InMobiNativeAd.this);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        // Root layout taps never open the ad; only the six views in the array below do. The flag
        // is cleared again before reporting, so each tap starts from false.
        if (view == rootLayout) {
            if (clicked)
                clicked = false;
            return;
        }
        // A null view never matches, so it leaves clicked false.
        for (View v : new View[]{mediaContainer, mediaView, iconView, titleView, descView, ctaView}) {
            if (null != view && view == v) {
                clicked = true;
                break;
            }
        }
        if (clicked) {
            clicked = false;
            // With no readyAd, the tap is dropped without reporting.
            if (readyAd != null)
                readyAd.reportAdClickAndOpenLandingPage();
        }
    }

    private InMobiNative.NativeAdListener createListener() {
        return new InMobiNativeListener(this);
    }

    @Override
    public String getPlacementName() {
        // Identifies this adapter as "inmobi", the same network key used for the native click
        // policy.
        return "inmobi";
    }
}

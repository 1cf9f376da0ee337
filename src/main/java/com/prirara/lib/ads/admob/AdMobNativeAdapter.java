/*
 * Loads AdMob native ads in the app-install or content format through a single shared adapter, and
 * binds a loaded ad into a freshly inflated layout placed inside adContainer. loadAd builds an
 * AdLoader whose loaded-listeners store the arriving ad in installAd or contentAd. showAd takes
 * one of those ads, clearing its field, fills the title, description, call-to-action, media and
 * icon views, and swaps the wrapper view into adContainer. The two ad fields are the shared state:
 * isAdReady reads them, shouldUseInstallAd chooses between them, and the take methods hand each ad
 * out once. applyClickPolicy then uses a remote AdPolicy to decide which inner views get their own
 * click listeners.
 */
package com.prirara.lib.ads.admob;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.NativeAdapter;
import com.prirara.lib.ads.common.AdFlags;
import com.prirara.lib.ads.common.AdPolicy;
import com.prirara.lib.ads.common.AdStrategy;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.ads.model.CustomAdData;
import com.prirara.lib.common.Logger;
import com.prirara.lib.common.RuleMatcher;
import com.prirara.lib.plugin.AppInitializer;
import com.prirara.lib.plugin.PluginConfig;

import java.util.List;
import java.util.Random;

public final class AdMobNativeAdapter extends NativeAdapter {

    /**
     * Root of the layout inflated by the latest showAd; setupClickListeners attaches to it and its
     * child views, so a policy can only be applied after showAd has inflated it.
     */
    private ViewGroup container;
    /**
     * Written by AppInstallLoadedListener; non-null means an install ad is loaded and not yet
     * taken.
     */
    NativeAppInstallAd installAd;
    NativeContentAd contentAd;
    private ImageView iconView, mediaView;
    private TextView titleView, descView, ctaView;
    /**
     * Eager singleton; buildCustomAdData and ContentLoadedListener reach the adapter through
     * getInstance.
     */
    private static AdMobNativeAdapter instance = new AdMobNativeAdapter();

    public static AdMobNativeAdapter getInstance() {
        return instance;
    }

    private AdMobNativeAdapter() {
    }

    /**
     * While true, NativeTouchListener lets a single ACTION_DOWN through and then clears this flag.
     */
    boolean ignoreNextTouch = false;

    @Override
    public void loadAd(AdData adData) {

        // A request starts when no load is in flight, or when adData is null; the base loadAd runs
        // first, and checkAdId can still stop the request before anything is built.
        if (!loading || adData == null) {
            super.loadAd(adData);
            if (!checkAdId()) {
                return;
            }

            try {

                // One AdLoader asks for both native formats: an install ad lands in installAd, a
                // content ad in contentAd, and failures and clicks go to NativeAdEventListener.
                AdLoader.Builder builder = new AdLoader.Builder(AppInitializer.application, this.adData.adId)
                        .forAppInstallAd(createInstallListener())
                        .forContentAd(createContentListener())
                        .withAdListener(createAdListener());

                AdLoader adLoader = builder.build();

                adListener.onAdInit(this.adData, this.adData.adId);

                AdRequest.Builder insAdBuilder = new AdRequest.Builder();

                // A non-empty AdFlags.currentPlacement is registered on the request as a test
                // device id.
                if (!TextUtils.isEmpty(AdFlags.currentPlacement)) {
                    insAdBuilder.addTestDevice(AdFlags.currentPlacement);
                }

                Bundle extras = null;

                // Extras gather the family flag and, without consent, npa=1 for non-personalized
                // ads. Only the family flag also tags the request child-directed.
                if (RuleMatcher.isAdFamilyEnabled()) {
                    extras = new Bundle();
                    extras.putBoolean("is_designed_for_families", true);
                    insAdBuilder.tagForChildDirectedTreatment(true);
                }

                if (!PluginConfig.agreed) {
                    if (extras == null) extras = new Bundle();
                    extras.putString("npa", "1");
                }

                // Extras are attached under AdMobAdapter only if a flag above set them; for
                // example, family off and consent given leaves extras null and builds a plain
                // request.
                AdRequest adRequest = extras != null ? insAdBuilder
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build() : insAdBuilder.build();

                adLoader.loadAd(adRequest);
            } catch (Exception e) {
                // Any exception while building or starting the request is reported through
                // adListener instead of reaching the caller.
                adListener.onAdError(this.adData, "loadAd error!", e);
            }
        }
    }

    @Override
    public void showAd(String page) {

        adData.page = page;
        LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }

        // Each call inflates a new layout and rebinds every view field below, so bindings and
        // click listeners always target the newest copy.
        container = (ViewGroup) inflater.inflate(R.layout.magic_native_2, null);

        // This inner layout is registered below as the call-to-action view, so a click on any part
        // of it not consumed by a child view counts as an ad click.
        View adView = container.findViewById(R.id.magic_adLayout);

        // The container is sized to containerWidth by containerHeight and centered in its
        // RelativeLayout parent.
        android.widget.RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.setLayoutParams(lp);
        // onAdShow is reported here, before an ad is taken, whichever branch follows.
        adListener.onAdShow(adData);
        iconView = container.findViewById(R.id.magic_nativeAdIcon);
        titleView = container.findViewById(R.id.magic_nativeAdTitle);
        descView = container.findViewById(R.id.magic_nativeAdDesc);
        mediaView = container.findViewById(R.id.magic_nativeAdMedia);
        ctaView = container.findViewById(R.id.magic_nativeAdCallToAction);

        String headline;
        String body;

        if (shouldUseInstallAd()) {

            // The taken ad is held in the field while binding and cleared after, as in the content
            // branch.
            installAd = takeInstallAd();

            if (installAd == null) {
                return;
            }

            final NativeAppInstallAdView installAdView;
            try {
                installAdView = new NativeAppInstallAdView(AppInitializer.application);
                android.widget.RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                installAdView.setLayoutParams(lp2);
                installAdView.setNativeAd(installAd);
                // The whole inflated ad layout acts as the call-to-action view.
                installAdView.setCallToActionView(adView);
                // These assets are dereferenced directly; a null asset throws into the catch,
                // which reports a bindView error and leaves adContainer's current content in
                // place.
                String callToAction = installAd.getCallToAction().toString();
                headline = installAd.getHeadline().toString();
                body = installAd.getBody().toString();

                ctaView.setText(callToAction);
                titleView.setText(headline);
                descView.setText(body);

                // Only the first image is shown; a null or empty list leaves the media view with
                // whatever the layout provides.
                List<NativeAd.Image> mimages = installAd.getImages();
                if (mimages != null && mimages.size() > 0) {
                    mediaView.setImageDrawable(installAd.getImages().get(0).getDrawable());
                }

                NativeAd.Image icon = installAd.getIcon();

                if (icon != null) {
                    iconView.setImageDrawable(icon.getDrawable());
                }

                // Runs after the view fields point at the new layout, so listeners land on the
                // views being displayed.
                applyClickPolicy();

                installAdView.addView(container);

                installAd = null;

                // The previous ad view is removed, so adContainer holds at most one wrapper at a
                // time.
                adContainer.removeAllViews();

                if (Logger.isDebug())
                    Logger.logDetail("AdNative", "bindView", "adnative", "nativeAppInstallAdView is null ?  ==>", adData.page, String.valueOf((installAdView == null)));
                adContainer.addView(installAdView);
            } catch (Exception e) {
                adListener.onAdError(adData, "bindView error!", e);
            }
        } else {


            contentAd = takeContentAd();

            if (contentAd == null) {
                return;
            }

            final NativeContentAdView advView;
            try {
                advView = new NativeContentAdView(AppInitializer.application);
                android.widget.RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(containerWidth, containerHeight);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                advView.setLayoutParams(lp2);
                advView.setNativeAd(contentAd);
                // The whole inflated ad layout acts as the call-to-action view.
                advView.setCallToActionView(adView);
                String callToAction = contentAd.getCallToAction().toString();
                headline = contentAd.getHeadline().toString();
                body = contentAd.getBody().toString();

                ctaView.setText(callToAction);
                titleView.setText(headline);
                descView.setText(body);

                List<NativeAd.Image> mimages = contentAd.getImages();
                if (mimages != null && mimages.size() > 0) {
                    mediaView.setImageDrawable(contentAd.getImages().get(0).getDrawable());
                }

                // Content ads supply a logo rather than an icon; it fills the same icon slot.
                NativeAd.Image logo = contentAd.getLogo();

                if (logo != null) {
                    iconView.setImageDrawable(logo.getDrawable());
                }

                applyClickPolicy();

                advView.addView(container);

                contentAd = null;

                adContainer.removeAllViews();

                if (Logger.isDebug())
                    Logger.logDetail("AdNative", "bindView", "adnative", "nativeContentAdView is null ?  ==>", adData.page, String.valueOf((advView == null)));
                adContainer.addView(advView);
            } catch (Exception e) {
                adListener.onAdError(adData, "bindView error!", e);
            }
        }
    }

    @Override
    public boolean isAdReady() {
        // Besides answering, this sets shown to whether either format is waiting; getView resets
        // it to false.
        shown = (contentAd != null || installAd != null);
        return shown;
    }

    // Picks one at random when both kinds of ad are loaded.
    public boolean shouldUseInstallAd() {

        if (contentAd == null && installAd == null) {
            return false;
        }

        if (contentAd != null && installAd != null) {
            // nextInt(2) returns 0 or 1, so each format is picked about half the time.
            int r = new Random().nextInt(2);
            return r == 1;
        }

        // With exactly one format loaded, this is true only when that one is the install ad.
        return contentAd == null;
    }


    private AdListener createAdListener() {
        return new NativeAdEventListener(this);
    }

    private NativeAppInstallAd.OnAppInstallAdLoadedListener createInstallListener() {
        return new AppInstallLoadedListener(this);
    }

    private NativeContentAd.OnContentAdLoadedListener createContentListener() {
        return new ContentLoadedListener(this);
    }

    /**
     * Hands the waiting ad of the requested format to a CustomAdData tagged "admob", taking it
     * from the singleton so showAd can no longer bind it; the wrapped ad is null when none is
     * waiting.
     */
    public CustomAdData buildCustomAdData(boolean isInstallListener) {

        CustomAdData customAdData = new CustomAdData();
        if (isInstallListener) {
            NativeAppInstallAd installAd = AdMobNativeAdapter.getInstance().takeInstallAd();
            customAdData.setAdtype("admob");
            customAdData.setInstallAd(installAd);
        } else {
            NativeContentAd contentAd = AdMobNativeAdapter.getInstance().takeContentAd();
            customAdData.setAdtype("admob");
            customAdData.setContentAd(contentAd);
        }
        return customAdData;
    }

    /**
     * Returns the waiting install ad and clears the field, so each loaded ad is handed out at most
     * once.
     */
    public NativeAppInstallAd takeInstallAd() {
        NativeAppInstallAd ad = installAd;
        installAd = null;
        return ad;
    }

    public NativeContentAd takeContentAd() {
        NativeContentAd ad = contentAd;
        contentAd = null;
        return ad;
    }


    @Override
    public View getView() {
        // Clears shown and returns adContainer, which showAd filled with the wrapper view.
        shown = false;
        return adContainer;
    }

    /**
     * Without a policy no click listeners are set; a limit outside 1 to 5 also sets none.
     */
    public void applyClickPolicy() {

        AdPolicy clickPolicy = AdStrategy.getInstance().getNativeClickConfig();

        if (clickPolicy == null) {
            return;
        }

        // Fixed keys under which the native slot is looked up in the policy.
        String adId = "native";
        String adType = "adnative";
        // Trace for limit 2: setupClickListeners(true, false, false, false, true) skips media and
        // call-to-action and gives listeners to icon, title and description.
        switch (clickPolicy.getLimit(adType, adId)) {
            case 1:
                setupClickListeners(false, false, false, false, true);
                break;
            case 2:
                setupClickListeners(true, false, false, false, true);
                break;
            case 3:
                setupClickListeners(false, true, false, false, true);
                break;
            case 4:
                setupClickListeners(true, true, false, false, true);
                break;
            case 5:
                setupClickListeners(true, true, true, true, true);
                break;
        }
    }

    /**
     * The container always gets a NativeTouchListener; each view whose flag is false gets an empty
     * click listener, which in Android makes that view clickable and consumes its clicks so they
     * do not reach the call-to-action layout. Every case in applyClickPolicy passes true for the
     * call-to-action flag, and limit 5 passes true for all five flags.
     */
    private void setupClickListeners(boolean onlyIgnoreMedia, boolean onlyIgnoreIcon, boolean ignoreTitle, boolean ignoreDesc, boolean ignoreCta) {

        container.setOnTouchListener(new NativeTouchListener(this));

        if (!onlyIgnoreMedia) {
            mediaView.setOnClickListener(new MediaClickListener(this));
        }

        if (!onlyIgnoreIcon) {
            iconView.setOnClickListener(new IconClickListener(this));
        }

        if (!ignoreTitle) {
            titleView.setOnClickListener(new TitleClickListener(this));
        }

        if (!ignoreDesc) {
            descView.setOnClickListener(new DescClickListener(this));
        }

        if (!ignoreCta) {
            ctaView.setOnClickListener(new CallToActionClickListener(this));
        }
    }

    @Override
    public String getPlacementName() {
        return "adnative";
    }
}

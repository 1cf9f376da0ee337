package com.prirara.lib.ads.appnext;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.prirara.lib.R;
import com.prirara.lib.ads.adapter.BannerAdapter;
import com.prirara.lib.ads.appnext2.AppnextApiListener;
import com.prirara.lib.ads.common.AdBannerViews;
import com.prirara.lib.ads.model.AdData;
import com.prirara.lib.common.ImageLoader;
import com.prirara.lib.plugin.AppInitializer;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner ("annative") made from an Appnext native ad batch in magic_banner_fb; each getView binds
 * the next ad of the batch.
 */
public final class AppnextBannerAd extends BannerAdapter implements AppnextApiListener {
    private static AppnextBannerAd instance = new AppnextBannerAd();
    private AppnextAPI api;
    private List<AppnextAd> loadedAds;
    private int adIndex = 0;
    private ViewGroup adView;

    private AppnextBannerAd() {
    }

    public static AppnextBannerAd getInstance() {
        return instance;
    }

    @Override
    public void loadAd(AdData data) {
        if (loading && data != null) return;
        super.loadAd(data);
        if (!checkAdId()) {
            loading = false;
            return;
        }
        try {
            if (api == null) {
                api = new AppnextAPI(AppInitializer.application, adData.adId);
                api.setAdListener(this);
                adListener.onAdInit(adData, adData.adId);
            }
            AppnextAdRequest request = new AppnextAdRequest();
            request.setCount(5);
            adListener.onAdStartLoad(adData);
            api.loadAds(request);
        } catch (Exception e) {
            loading = false;
            adListener.onAdError(adData, "loadAd error!", e);
        }
    }

    @Override
    public void onAdsLoaded(ArrayList<AppnextAd> ads) {
        loading = false;
        if (ads != null && ads.size() > 0) {
            loadedAds = ads;
            adIndex = 0;
            adListener.onAdLoadSucceeded(adData, this);
        } else {
            adListener.onAdNoFound(adData);
            adListener.onAdError(adData, "no fill", null);
            reloadAd();
        }
    }

    @Override
    public void onError(String error) {
        adListener.onAdNoFound(adData);
        adListener.onAdError(adData, error, null);
        reloadAd();
    }

    @Override
    public boolean isAdReady() {
        return loadedAds != null && adIndex < loadedAds.size();
    }

    @Override
    public View getView() {
        if (!isAdReady()) {
            return adView;
        }
        final AppnextAd ad = loadedAds.get(adIndex++);
        try {
            LayoutInflater inflater = (LayoutInflater) AppInitializer.application.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            adView = (ViewGroup) inflater.inflate(R.layout.magic_banner_fb, null);
            ImageView icon = adView.findViewById(R.id.magic_adIconImageView);
            TextView title = adView.findViewById(R.id.magic_adTitleTextView);
            TextView body = adView.findViewById(R.id.magic_adDescTextView);
            TextView install = adView.findViewById(R.id.magic_installBtn);
            AdBannerViews views = new AdBannerViews();
            views.iconParams = icon.getLayoutParams();
            views.titleView = title;
            views.bodyView = body;
            AdBannerViews.applySizeLayout(views);
            icon.setLayoutParams(views.iconParams);
            adView.setLayoutParams(views.containerParams);
            title.setText(ad.getAdTitle());
            body.setText(ad.getAdDescription());
            install.setText(ad.getButtonText());
            ImageLoader.getInstance().display(ad.getImageURL(), icon);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    api.adClicked(ad);
                    adListener.onAdClicked(adData);
                }
            });
            api.adImpression(ad);
        } catch (Exception e) {
            adListener.onAdError(adData, "bindView error!", e);
        }
        return adView;
    }

    @Override
    public String getPlacementName() {
        return "annative";
    }
}

package com.prirara.lib.adboost;

import android.app.Activity;
import android.os.Bundle;

import com.prirara.lib.adboost.web.InterstitialPage;
import com.prirara.lib.adboost.web.MoreAdPage;
import com.prirara.lib.adboost.web.OfferActivity;
import com.prirara.lib.adboost.web.OfferPage;
import com.prirara.lib.adboost.web.WebActivity2;
import com.prirara.lib.adboost.web.WebActivityCallback;

/**
 * Hosts every self-ad page, chosen by the "view_type" extra: 1 interstitial/exit, 2 offer wall,
 * 3 task detail, 4 more apps, anything else a plain web page ("url" extra). The pages do their
 * resume work in WebActivityCallback.onDestroy, so onResume is forwarded there.
 */
public class AdActivity extends Activity {
    private WebActivityCallback callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int viewType = getIntent() != null ? getIntent().getIntExtra("view_type", 0) : 0;
        switch (viewType) {
            case 1:
                callback = new InterstitialPage();
                break;
            case 2:
                callback = new OfferPage();
                break;
            case 3:
                callback = new OfferActivity();
                break;
            case 4:
                callback = new MoreAdPage();
                break;
            default:
                callback = new WebActivity2();
                break;
        }
        callback.onCreate(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callback.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        callback.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        callback.onSaveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (callback.isBackEnabled()) {
            super.onBackPressed();
        }
    }
}

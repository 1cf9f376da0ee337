/*
 * Handler that maps a message code to an ad type, looks up the manager's bidding adapter for it
 * and calls onLoaded. Codes 1 to 4 mean interstitial, video, banner and native, and the delay
 * comes from how the message was posted.
 */
package com.prirara.lib.nads;

import android.os.Handler;
import android.os.Message;

import com.prirara.lib.common.Logger;
import com.prirara.lib.nads.adapter.AdAdapter;

/**
 * 用于在一定时间间隔之后加载
 */
class LoadByTypeHandler extends Handler {
    final AdManager manager;

    LoadByTypeHandler(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String type = null;
        switch (msg.what) {
            case 1:
                type = "interstitial";
                Logger.logAd("AdManager", "intersitial", null, "开启随机时间load...fbiddingInterstitial");
                break;
            case 2:
                type = "video";
                Logger.logAd("AdManager", "video", null, "开启随机时间load...fbiddingVideo");
                break;
            case 3:
                type = "banner";
                Logger.logAd("AdManager", "banner", null, "开启随机时间load...fbiddingbanner");
                break;
            case 4:
                type = "native";
                Logger.logAd("AdManager", "native", null, "开启随机时间load...fbiddingNative");
                break;
        }

        // An unknown code leaves type null and passes it on as is; a null adapter ends the message
        // with no load.
        AdAdapter adapter = manager.getBiddingAdapter(type);

        if (adapter == null) {
            return;
        }

        adapter.onLoaded();
    }

}

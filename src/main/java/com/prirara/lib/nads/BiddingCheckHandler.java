/*
 * Handler that turns a message code into an ad type and runs the manager's bidding pass for that
 * type: 1 is interstitial, 2 video, 3 banner and 4 native.
 */
package com.prirara.lib.nads;

import android.os.Handler;
import android.os.Message;

import com.prirara.lib.common.Logger;

class BiddingCheckHandler extends Handler {
    final AdManager manager;
    BiddingCheckHandler(AdManager manager) { this.manager = manager; }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String type = "";
        switch (msg.what) {
            case 1:
                type = "interstitial";
                Logger.logAd("AdManager","intersitial",null,"检测比价...fbiddingInterstitial");
                break;
            case 2:
                type = "video";
                Logger.logAd("AdManager","video",null,"检测比价...fbiddingVideo");
                break;
            case 3:
                type = "banner";
                Logger.logAd("AdManager","banner",null,"检测比价...fbiddingbanner");
                break;
            case 4:
                type = "native";
                Logger.logAd("AdManager","native",null,"检测比价...fbiddingNative");
                break;
        }
        // Any other what value leaves type as the empty string, and processBidding is still called
        // with it.
        manager.processBidding(type);
    }
}

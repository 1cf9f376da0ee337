// Stand-in for the Facebook Audience Network SDK: only what this project calls.
package com.facebook.ads;

import android.content.Context;

public class BidderTokenProvider {
    public static String getBidderToken(Context context) {
        return "token-" + context.getPackageName();
    }
}

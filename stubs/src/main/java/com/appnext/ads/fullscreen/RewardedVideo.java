// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.ads.fullscreen;

public class RewardedVideo {
}

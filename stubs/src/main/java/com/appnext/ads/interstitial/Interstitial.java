// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.ads.interstitial;

public class Interstitial {
}

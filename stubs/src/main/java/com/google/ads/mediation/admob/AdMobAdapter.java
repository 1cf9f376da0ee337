// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}

// Stand-in for the Google Mobile Ads SDK: only what this project calls.
package com.google.android.gms.ads;

import android.app.Activity;

/** The project looks this class up by name to tell whether the SDK is present. */
public class AdActivity extends Activity {
}

// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.appnextsdk.API;

public class AppnextAd {
}

// Stand-in for the AppLovin SDK: only what this project calls.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}

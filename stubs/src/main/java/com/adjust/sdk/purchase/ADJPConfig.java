// Stand-in for the Adjust Purchase SDK class of the same name: only the members the project calls.
package com.adjust.sdk.purchase;

public class ADJPConfig {
    public ADJPConfig(String appToken, String environment) {
    }

    public void setLogLevel(ADJPLogLevel logLevel) {
    }
}

// Stand-in for the AdColony SDK: only what this project calls.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    private String consentString;
    private boolean gdprRequired;

    public AdColonyAppOptions setGDPRConsentString(String consentString) {
        this.consentString = consentString;
        return this;
    }

    public AdColonyAppOptions setGDPRRequired(boolean required) {
        this.gdprRequired = required;
        return this;
    }
}

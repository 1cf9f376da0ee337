// Stand-in for the Vungle SDK: only what the project uses.
package com.vungle.warren;

public class AdConfig {

    public void setAutoRotate(boolean autoRotate) {
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
    }
}

// Stand-in for the Appnext SDK: only what this project calls.
package com.appnext.core.callbacks;

public interface OnAdOpened {
    void adOpened();
}

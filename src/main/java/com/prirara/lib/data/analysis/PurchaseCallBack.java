/*
 * Result codes: 0 passed, 1 failed, 2 unknown, 3 not verified.
 */
package com.prirara.lib.data.analysis;

public interface PurchaseCallBack {
    void onVerificationFinished(int result, String msg);
}

// Stand-in for the Adjust Purchase SDK entry class: only the members the project calls. No purchase is
// checked here: every verification answers "not verified", unless a test sets another answer.
package com.adjust.sdk.purchase;

import android.os.Handler;
import android.os.Looper;

public class AdjustPurchase {
    private static volatile ADJPVerificationState answer = ADJPVerificationState.ADJPVerificationStateNotVerified;

    public static void init(ADJPConfig config) {
    }

    /** The listener gets the current answer later, on the main looper. */
    public static void verifyPurchase(String sku, String purchaseToken, String receiptData,
                                      final OnADJPVerificationFinished listener) {
        final ADJPVerificationState state = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onVerificationFinished(new ADJPVerificationInfo(state, "stand-in: " + state));
            }
        });
    }

    /** Test hook only: the state later verifications answer with. */
    public static void setAnswerForTest(ADJPVerificationState state) {
        answer = state;
    }
}

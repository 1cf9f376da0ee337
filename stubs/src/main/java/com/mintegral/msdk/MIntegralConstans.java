// Stand-in for the Mintegral SDK: only what the project uses.
package com.mintegral.msdk;

public final class MIntegralConstans {
    public static boolean IS_DOWANLOAD_FINSH_PLAY;

    private MIntegralConstans() {
    }
}

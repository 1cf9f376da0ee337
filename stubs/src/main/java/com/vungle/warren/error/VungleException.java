// Stand-in for the Vungle SDK: only what the project uses.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int PLACEMENT_NOT_FOUND = 1;
    public static final int VUNGLE_NOT_INTIALIZED = 9;

    private final int exceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle error " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}

package com.prirara.lib.adboost;

/**
 * Error passed to AdListener2.onAdFailed; the adapters hand its message to the host callback.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No Fill");
    public static final AdError NETWORK_ERROR = new AdError(1000, "Network Error");
    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "AdError[" + errorCode + "] " + errorMessage;
    }
}

// Stand-in for the InMobi SDK: only what the project uses.
package com.inmobi.ads;

public class InMobiAdRequestStatus {

    public enum StatusCode { REQUEST_INVALID }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return statusCode.name();
    }
}

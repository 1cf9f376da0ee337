/*
 * The unchecked counterpart of YiException, carrying a message and an optional wrapped cause.
 */
package com.prirara.lib.data.utils;

public class YiRuntimeException extends RuntimeException {

    public YiRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public YiRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

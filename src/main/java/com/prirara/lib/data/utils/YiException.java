/*
 * A checked exception that carries a message and, optionally, the cause it wraps.
 */
package com.prirara.lib.data.utils;

public class YiException extends Exception {

    public YiException(String detailMessage) {
        super(detailMessage);
    }

    public YiException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}

package com.prirara.lib.common.net;

/**
 * A downloaded answer: the HTTP status and the body bytes.
 */
public class NetResponse {
    public int code;
    public byte[] data;
}

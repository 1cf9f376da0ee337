// Stand-in for the Adjust Purchase SDK enum of the same name: only the constants the project uses.
package com.adjust.sdk.purchase;

public enum ADJPLogLevel {
    VERBOSE
}

// Stand-in for the Tapjoy SDK: only what the project uses.
package com.tapjoy;

public interface TJActionRequest {
}

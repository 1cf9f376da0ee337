// Stand-in for the Fyber Inneractive SDK: only what the project uses.
package com.fyber.inneractive.sdk.external;

public interface VideoContentListener {
    void onProgress(int totalDurationInMsec, int progressInMsec);

    void onCompleted();

    void onPlayerError();
}

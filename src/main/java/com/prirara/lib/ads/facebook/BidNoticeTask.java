/*
 * Sends a bid result notice with a GET request. The event "success" uses the session's win notice
 * URL, "failed" uses its loss notice URL, and any other event type opens nothing. Errors,
 * including a null or malformed URL, are only logged, and any opened connection is disconnected in
 * the finally block.
 */
package com.prirara.lib.ads.facebook;

import com.prirara.lib.common.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

class BidNoticeTask implements Runnable {

    final BiddingManager.FbBidSession session;
    final String eventType;

    BidNoticeTask(BiddingManager.FbBidSession parent, String eventType) {
        session = parent;
        this.eventType = eventType;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            URL url = null;
            if ("success".equals(eventType)) {
                url = new URL(session.winNoticeUrl);
            } else if ("failed".equals(eventType)) {
                url = new URL(session.lossNoticeUrl);
            }

            if (url != null) {
                connection = (HttpURLConnection) url.openConnection();
                connection.setReadTimeout(30 * 1000);
                connection.setConnectTimeout(30 * 1000);
                connection.setRequestMethod("GET");
                connection.connect();
            }
        } catch (Exception e) {
            Logger.logError(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

// Stand-in for the Facebook BiddingKit SDK: only what this project calls.
package com.facebook.bidding;

import android.content.Context;

import com.facebook.bidding.a.h.a.a;
import com.facebook.bidding.a.h.a.g;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Posts a JSON bid request through the HTTP client a to {@link #endpoint} on a worker thread and
 * hands the answer (price, payload) to the callback on that thread.
 */
public class FBAdBidRequest {
    /** The bid endpoint, e.g. "http://127.0.0.1:PORT/bid"; set by the host. Null or empty fails every bid. */
    public static String endpoint;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;
    private String platformId;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    public FBAdBidRequest withPlatformId(String platformId) {
        this.platformId = platformId;
        return this;
    }

    public void getFBBid(final BidResponseCallback callback) {
        final String url = endpoint;
        new Thread(() -> callback.handleBidResponse(request(url))).start();
    }

    private FBAdBidResponse request(String url) {
        if (url == null || url.isEmpty()) {
            return FBAdBidResponse.failure(placementId, 0, "No bid endpoint set");
        }
        try {
            JSONObject body = new JSONObject()
                    .put("app_id", appId)
                    .put("placement_id", placementId)
                    .put("platform_id", platformId)
                    .put("format", format.name());
            g response = post(url, body);
            if (response == null) {
                return FBAdBidResponse.failure(placementId, 0, "No response");
            }
            if (response.a() != 200 || response.b() == null) {
                return FBAdBidResponse.failure(placementId, response.a(), "HTTP " + response.a());
            }
            JSONObject bid = new JSONObject(new String(response.b(), UTF8));
            return new FBAdBidResponse(url, placementId, response.a(), bid.getDouble("price"), bid.getString("payload"));
        } catch (Exception e) {
            return FBAdBidResponse.failure(placementId, 0, e.toString());
        }
    }

    static g post(String url, JSONObject body) {
        return new a().a(url, "application/json", body.toString().getBytes(UTF8));
    }

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }
}

// Stand-in for the Facebook BiddingKit SDK: only what this project calls.
package com.facebook.bidding;

import org.json.JSONObject;

/** A bid answer; notifyWin/notifyLoss post {"event": "win"|"loss", ...} to the endpoint the bid came from. */
public class FBAdBidResponse {
    private final String endpoint;
    private final String placementId;
    private final int httpStatusCode;
    private final double price;
    private final String payload;
    private final String errorMessage;

    FBAdBidResponse(String endpoint, String placementId, int httpStatusCode, double price, String payload) {
        this(endpoint, placementId, httpStatusCode, price, payload, null);
    }

    private FBAdBidResponse(String endpoint, String placementId, int httpStatusCode, double price, String payload, String errorMessage) {
        this.endpoint = endpoint;
        this.placementId = placementId;
        this.httpStatusCode = httpStatusCode;
        this.price = price;
        this.payload = payload;
        this.errorMessage = errorMessage;
    }

    static FBAdBidResponse failure(String placementId, int httpStatusCode, String errorMessage) {
        return new FBAdBidResponse(null, placementId, httpStatusCode, 0, null, errorMessage);
    }

    public boolean isSuccess() {
        return errorMessage == null;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPlacementId() {
        return placementId;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public void notifyWin() {
        notify("win");
    }

    public void notifyLoss() {
        notify("loss");
    }

    private void notify(final String event) {
        if (!isSuccess()) {
            return;
        }
        new Thread(() -> {
            try {
                FBAdBidRequest.post(endpoint, new JSONObject()
                        .put("event", event)
                        .put("placement_id", placementId)
                        .put("price", price)
                        .put("payload", payload));
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Override
    public String toString() {
        return "FBAdBidResponse{placementId=" + placementId + ", price=" + price + ", status=" + httpStatusCode
                + (errorMessage != null ? ", error=" + errorMessage : "") + "}";
    }
}

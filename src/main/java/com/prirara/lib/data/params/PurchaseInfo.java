package com.prirara.lib.data.params;

/**
 * A store purchase as the host hands it to DataAgent.verifyPurchase. price is in micro-units
 * (990000 for 0.99).
 */
public class PurchaseInfo {
    private final String sku;
    private final String orderId;
    private final String purchaseToken;
    private final String receiptData;
    private final long price;
    private final String priceCurrencyCode;

    public PurchaseInfo(String sku, String orderId, String purchaseToken, String receiptData,
                        long price, String priceCurrencyCode) {
        this.sku = sku;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.receiptData = receiptData;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getReceiptData() {
        return receiptData;
    }

    public long getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}

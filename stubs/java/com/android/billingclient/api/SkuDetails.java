/*
 * Stand-in for the Google Play Billing Library's SkuDetails (see BillingClient: no app store here). A product
 * holds only its id: there is no store listing with a title, description or price.
 */
package com.android.billingclient.api;

/**
 * A product as the store lists it.
 */
public final class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getPrice() {
        return "";
    }

    public long getPriceAmountMicros() {
        return 0L;
    }
}

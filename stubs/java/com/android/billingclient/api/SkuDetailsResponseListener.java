/*
 * Stand-in for the Google Play Billing Library's SkuDetailsResponseListener (see BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

/**
 * Receives the answer to a product details query.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}

/*
 * Stand-in for the Google Play Billing Library's ConsumeResponseListener (see BillingClient).
 */
package com.android.billingclient.api;

/**
 * Receives the answer to a consume request, with the purchase token it was for.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}

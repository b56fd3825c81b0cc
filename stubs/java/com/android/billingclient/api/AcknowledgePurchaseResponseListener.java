/*
 * Stand-in for the Google Play Billing Library's AcknowledgePurchaseResponseListener (see BillingClient).
 */
package com.android.billingclient.api;

/**
 * Receives the answer to a purchase acknowledgement.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

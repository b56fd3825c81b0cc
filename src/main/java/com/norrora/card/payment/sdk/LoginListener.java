/*
 * Reports how a login and key exchange ended: success, or failure with a message.
 */
package com.norrora.card.payment.sdk;

/**
 * @hide
 */
interface LoginListener {
    void onSuccess();

    void onFailure(String errorMessage);
}

/*
 * Callbacks for PIN entry: confirmation with bytes and a flag, cancellation, error text, input
 * progress and the pinpad being shown.
 */
package com.norrora.card.payment.sdk;

/**
 * @hide
 */
interface OnCardPinInputListener {

    void onConfirm(byte[] bytes, boolean b);

    void onCancel();

    void onError(String errorMessage);

    void onInput(int len, int key);

    void onPinpadShow(byte[] bytes);

}

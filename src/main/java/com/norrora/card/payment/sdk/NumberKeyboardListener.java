/*
 * Callbacks from a number keyboard: a digit press and its left and right auxiliary buttons.
 */
package com.norrora.card.payment.sdk;

/**
 * @hide
 */
interface NumberKeyboardListener {
    void onNumberClicked(int number);

    void onLeftAuxButtonClicked();

    void onRightAuxButtonClicked();
}

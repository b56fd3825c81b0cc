/*
 * Reports a scan's result string, then a finish with a result code and a message.
 */
package com.norrora.card.payment.sdk;

/**
 * @hide
 */
interface OnScanListener {
    void onScanResult(String results);

    void onFinish(int resultcode, String message);
}

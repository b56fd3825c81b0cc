/*
 * Callbacks the host activity implements to receive result and error text.
 */
package com.interfaces;

public interface OnPaxPOSTransactionListerner {
     void OnError(String message);
     void OnSuccess(String message);
}

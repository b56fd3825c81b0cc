/*
 * Declares one callback that receives a reversal response as a string.
 */
package com.repository.service_callback;

public interface ReversalResponseCallback {
    void ReversalResponseCallBack(String ReversalResponnse);
}

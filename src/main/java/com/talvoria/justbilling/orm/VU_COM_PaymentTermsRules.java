/*
 * Adds one unexposed integer web rule ID to the payment-terms rule; it is 0 until set.
 */
package com.talvoria.justbilling.orm;

public class VU_COM_PaymentTermsRules extends COM_PaymentTermsRules{
    private int WebRuleID;

    public VU_COM_PaymentTermsRules() {
    }

    public int getWebRuleID() {
        return WebRuleID;
    }

    public void setWebRuleID(int webRuleID) {
        WebRuleID = webRuleID;
    }
}

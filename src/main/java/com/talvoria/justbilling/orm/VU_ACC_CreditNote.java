/*
 * Extends ACC_CreditNote with one exposed customer ID, serialized under its field name and 0 until
 * set.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_ACC_CreditNote extends ACC_CreditNote implements Serializable {
    @Expose
    private int WebCustomerID;

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }
}

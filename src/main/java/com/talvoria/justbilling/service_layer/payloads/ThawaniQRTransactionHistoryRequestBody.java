/*
 * Wraps a single merchant reference as the JSON body of a QR transaction history request. Without
 * @SerializedName, the snake-case field name is itself the JSON key, so renaming the field changes
 * the wire format.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

public class ThawaniQRTransactionHistoryRequestBody {

    @Expose
    private String merchant_reference;

    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }
}

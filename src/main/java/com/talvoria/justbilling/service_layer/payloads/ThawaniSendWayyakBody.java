/*
 * Builds the JSON body for sending a Wayyak request through Thawani: amount, id type, Thawani user
 * id, merchant reference, callback URL and a nested merchant-fields object. Every field is @Expose
 * and keyed by its own snake-case name. The nested ThawaniSendWayyakMerchantFields is written as a
 * JSON object inside this one.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

import java.math.BigDecimal;

public class ThawaniSendWayyakBody {
    /**
     * BigDecimal keeps the exact decimal digits. Gson writes it as a JSON number from its string
     * form, so 1.500 goes out as 1.500 without any double rounding.
     */
    @Expose
    private  BigDecimal amount;
    @Expose
    private String id_type;
    @Expose
    private String thawani_user_id;
    @Expose
    private String merchant_reference;
    @Expose
    private String callback_url;
    /**
     * Left null, this field is omitted under Gson's default null handling instead of being sent as
     * an empty object.
     */
    @Expose
    private ThawaniSendWayyakMerchantFields merchant_fields;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getThawani_user_id() {
        return thawani_user_id;
    }

    public void setThawani_user_id(String thawani_user_id) {
        this.thawani_user_id = thawani_user_id;
    }

    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public ThawaniSendWayyakMerchantFields getMerchant_fields() {
        return merchant_fields;
    }

    public void setMerchant_fields(ThawaniSendWayyakMerchantFields merchant_fields) {
        this.merchant_fields = merchant_fields;
    }
}

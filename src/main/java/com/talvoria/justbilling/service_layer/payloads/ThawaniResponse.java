/*
 * Holds the values of a Thawani response: merchant reference, callback response, user id, request
 * id, status, code, description, amount and transaction status. Each has a getter and a setter. No
 * field carries an annotation, so under default naming Gson matches each JSON key to the
 * identically spelled snake-case field. Keys with no matching field are ignored, and keys that are
 * absent leave their field null or 0.0.
 */
package com.talvoria.justbilling.service_layer.payloads;

public class ThawaniResponse {
    private String merchant_reference;
    private String callback_url_response;
    private String thawani_user_id;
    /**
     * status and transaction_status are separate fields, filled from the keys "status" and
     * "transaction_status" respectively.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWayyak_request_id() {
        return wayyak_request_id;
    }

    public void setWayyak_request_id(String wayyak_request_id) {
        this.wayyak_request_id = wayyak_request_id;
    }

    /**
     * Declared between accessors. Its snake-case name must match the key "wayyak_request_id"
     * exactly to be populated.
     */
    private String wayyak_request_id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    public double getTransaction_amount() {
        return transaction_amount;
    }

    public void setTransaction_amount(double transaction_amount) {
        this.transaction_amount = transaction_amount;
    }

    /**
     * A primitive double, so an absent amount reads as 0.0 and cannot be told apart from a real
     * zero. The request side, ThawaniSendWayyakBody, uses BigDecimal instead.
     */
    private double transaction_amount;

    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }

    public String getThawani_user_id() {
        return thawani_user_id;
    }

    public void setThawani_user_id(String thawani_user_id) {
        this.thawani_user_id = thawani_user_id;
    }

    public String getCallback_url_response() {
        return callback_url_response;
    }

    public void setCallback_url_response(String callback_url_response) {
        this.callback_url_response = callback_url_response;
    }

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    private String transaction_status;
}

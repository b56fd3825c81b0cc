package com.talvoria.justbilling.service_layer.responses;

/**
 * Reply of the Thawani QR transaction history for one merchant reference: the transaction status,
 * the Wayyak request ID and the error code of a failed transaction.
 */
public class ThawaniQRTransactionResponse {

    private String transaction_status;
    private String wayyak_request_id;
    private String code;

    public String getTransaction_status() {
        return transaction_status;
    }

    public void setTransaction_status(String transaction_status) {
        this.transaction_status = transaction_status;
    }

    public String getWayyak_request_id() {
        return wayyak_request_id;
    }

    public void setWayyak_request_id(String wayyak_request_id) {
        this.wayyak_request_id = wayyak_request_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

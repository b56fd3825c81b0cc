/*
 * Describes a paged Thawani transaction history query. It filters by merchant reference, Thawani
 * user id, Wayyak request id, a single date or a start/end range, and uses limit and skip for
 * paging. Each field is @Expose and keyed by its snake-case name.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class ThawaniTransactionHistoryRequestBody {
    /**
     * String and Date filters left null are dropped from the JSON by default, so only the filters
     * that are set get sent.
     */
    @Expose
    private String merchant_reference;
    @Expose
    private String thawani_user_id;
    @Expose
    private String wayyak_request_id;
    /**
     * Gson serializes java.util.Date with the date format configured on the Gson instance, or with
     * its default pattern when none is set. The text the server receives therefore depends on how
     * that instance is built.
     */
    @Expose
    private Date transaction_date;
    @Expose
    private Date transaction_start_date;
    @Expose
    private Date transaction_end_date;
    /**
     * limit and skip are ints that default to 0. An unset value is sent as 0 rather than left out,
     * so callers wanting no cap must know how the server treats a limit of 0.
     */
    @Expose
    private int limit;
    @Expose
    private int skip;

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

    public String getWayyak_request_id() {
        return wayyak_request_id;
    }

    public void setWayyak_request_id(String wayyak_request_id) {
        this.wayyak_request_id = wayyak_request_id;
    }

    public Date getTransaction_date() {
        return transaction_date;
    }

    public void setTransaction_date(Date transaction_date) {
        this.transaction_date = transaction_date;
    }

    public Date getTransaction_start_date() {
        return transaction_start_date;
    }

    public void setTransaction_start_date(Date transaction_start_date) {
        this.transaction_start_date = transaction_start_date;
    }

    public Date getTransaction_end_date() {
        return transaction_end_date;
    }

    public void setTransaction_end_date(Date transaction_end_date) {
        this.transaction_end_date = transaction_end_date;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }
}

/*
 * Describes a paged Wayyak request history query: a merchant reference, a single request date or a
 * start/end range, and limit and skip. Each field is @Expose and keyed by its snake-case name.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class ThawaniWayyakHistoryRequestBody {
    @Expose
    private String merchant_reference;
    /**
     * Unset ints go out as 0 rather than being omitted.
     */
    @Expose
    private int limit;
    @Expose
    private int skip;
    /**
     * These Dates are formatted by the Gson instance's date settings. The request_* keys differ
     * from the transaction_* keys used by the transaction history body.
     */
    @Expose
    private Date request_date;
    @Expose
    private Date request_start_date;
    @Expose
    private Date request_end_date;


    public String getMerchant_reference() {
        return merchant_reference;
    }

    public void setMerchant_reference(String merchant_reference) {
        this.merchant_reference = merchant_reference;
    }
    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public Date getRequest_date() {
        return request_date;
    }

    public void setRequest_date(Date request_date) {
        this.request_date = request_date;
    }

    public Date getRequest_start_date() {
        return request_start_date;
    }

    public void setRequest_start_date(Date request_start_date) {
        this.request_start_date = request_start_date;
    }

    public Date getRequest_end_date() {
        return request_end_date;
    }

    public void setRequest_end_date(Date request_end_date) {
        this.request_end_date = request_end_date;
    }
}

/*
 * Carries the summary of a deleted transaction: type code, web voucher number, voucher date,
 * amount and remarks. Every field is marked @Expose, so a Gson instance that excludes unannotated
 * fields still writes all five. The accessors store values directly without checks.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class COM_TransactionDeleted implements Serializable {

    @Expose
    private String TransactionTypeCode;
    /**
     * Primitive int, so a missing voucher number reads 0.
     */
    @Expose
    private int WebVoucherNo;
    @Expose
    private Date VoucherDate;
    /**
     * BigDecimal keeps the exact decimal amount; null until set.
     */
    @Expose
    private BigDecimal Amount;
    @Expose
    private String Remarks;

    public COM_TransactionDeleted() {
    }

    public String getTransactionTypeCode() {
        return TransactionTypeCode;
    }

    public void setTransactionTypeCode(String transactionTypeCode) {
        TransactionTypeCode = transactionTypeCode;
    }

    public int getWebVoucherNo() {
        return WebVoucherNo;
    }

    public void setWebVoucherNo(int webVoucherNo) {
        WebVoucherNo = webVoucherNo;
    }

    public Date getVoucherDate() {
        return VoucherDate;
    }

    public void setVoucherDate(Date voucherDate) {
        VoucherDate = voucherDate;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }
}

/*
 * Request body naming one expense voucher by number, together with the caller's security context.
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for one operating expense by its web voucher number, sent under "expvno".
 */
public class DownloadExpenseData {

    @Expose
    private SecurityContext securityContext;

    /**
     * A primitive int, so it is never null: an unset value serializes as 0, and a missing key on
     * deserialization also leaves 0.
     */
    @Expose
    @SerializedName("expvno")
    private int ExpenseVoucherNo;

    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public int getExpenseVoucherNo() {
        return ExpenseVoucherNo;
    }

    public void setExpenseVoucherNo(int expenseVoucherNo) {
        this.ExpenseVoucherNo = expenseVoucherNo;
    }
}

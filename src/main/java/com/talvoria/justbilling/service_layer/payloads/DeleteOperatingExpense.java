/*
 * Requests deletion of an operating expense voucher. It sends the caller's SecurityContext, the
 * voucher number as "voucherno" and free-text remarks as "remarks".
 */
package com.talvoria.justbilling.service_layer.payloads;

import com.talvoria.justbilling.common.SecurityContext;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeleteOperatingExpense {

    @Expose
    private SecurityContext securityContext;

    /**
     * Written through setVoucherNo; if that is never called, the int serializes as 0.
     */
    @Expose
    @SerializedName("voucherno")
    private int VoucherNo;

    @Expose
    @SerializedName("remarks")
    private String Remarks;


    public SecurityContext getSecurityContext() {
        return securityContext;
    }

    public void setSecurityContext(SecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public void setVoucherNo(int voucherNo) {
        VoucherNo = voucherNo;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

}

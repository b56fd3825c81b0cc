package com.talvoria.justbilling.service_layer.payloads;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * One row of the reply to GetListOfCustomerAllTransaction: a customer's web ID under "custid" and
 * that customer's balance under "OpeningTransactionAmount".
 */
public class CustomerListTransaction {

    @Expose
    @SerializedName("custid")
    private int custid;

    @Expose
    private BigDecimal OpeningTransactionAmount;

    public int getCustid() {
        return custid;
    }

    public void setCustid(int custid) {
        this.custid = custid;
    }

    public BigDecimal getOpeningTransactionAmount() {
        return OpeningTransactionAmount;
    }

    public void setOpeningTransactionAmount(BigDecimal openingTransactionAmount) {
        OpeningTransactionAmount = openingTransactionAmount;
    }
}

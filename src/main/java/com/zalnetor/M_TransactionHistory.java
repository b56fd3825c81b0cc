/*
 * Immutable value object: every field is final, set once by the constructor and read back through
 * getters exactly as passed, nulls included.
 */
package com.zalnetor;

/**
 * One BharatQR transaction of the history report.
 */
public class M_TransactionHistory {
    private final String transactionCode;
    private final boolean tranType;
    private final String tranDate;
    private final float tranAmount;
    private final String description;
    private final String benificiaryCust;
    private final String tranTime;
    /**
     * Kept as the String passed rather than parsed to a boolean; getIsRefund returns that text.
     */
    private final String isRefund;
    private final String approvalCode;
    private final String refundMode;

    /**
     * The arguments are positional and seven of them are Strings, so swapping two compiles without
     * complaint; callers must keep this order.
     */
    public M_TransactionHistory(String transactionCode, boolean tranType, String tranDate, float tranAmount,
                                String description, String benificiaryCust, String tranTime, String isRefund,
                                String approvalCode, String refundMode) {
        this.transactionCode = transactionCode;
        this.tranType = tranType;
        this.tranDate = tranDate;
        this.tranAmount = tranAmount;
        this.description = description;
        this.benificiaryCust = benificiaryCust;
        this.tranTime = tranTime;
        this.isRefund = isRefund;
        this.approvalCode = approvalCode;
        this.refundMode = refundMode;
    }

    public String getTransactionCode() {
        return transactionCode;
    }

    public boolean getTranType() {
        return tranType;
    }

    public String getTranDate() {
        return tranDate;
    }

    public float getTranAmount() {
        return tranAmount;
    }

    public String getBenificiaryCust() {
        return benificiaryCust;
    }

    public String getTranTime() {
        return tranTime;
    }

    public String getIsRefund() {
        return isRefund;
    }

    public String getApprovalCode() {
        return approvalCode;
    }

    public String getRefundMode() {
        return refundMode;
    }
}

/*
 * Describes one repayment option: amounts, cashback details, type and tenure code as strings, plus
 * three nested IsCtx, IsMs and IsCs objects, each with its own flag, fee and rate. Bank keeps a
 * list of these. Fields change only through the setters, and toString prints every field in turn,
 * nesting each child's own toString.
 */
package com.obteto;

public class Tenure
{

    /**
     * All amounts and rates are text as received; callers must parse them and handle null or
     * malformed values themselves.
     */
    private String transactionAmount;

    private String cashbackType;

    private String tenureCode;

    private String cashbackRate;

    /**
     * The three children are independent and any may be null; getters hand back the same object,
     * so changes made through it show up in this Tenure.
     */
    private IsCtx isCtx;

    private IsMs isMs;

    private IsCs isCs;

    private String type;

    private String cashbackAmount;

    private String totalAmountIncludingInterestpayable;

    /**
     * Stored as given, not computed from transactionAmount, interestamount or the tenure, so it
     * stays whatever the setter last received.
     */
    private String emiamount;

    private String interestamount;

    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public String getTenureCode() {
        return tenureCode;
    }

    public void setTenureCode(String tenureCode) {
        this.tenureCode = tenureCode;
    }

    public String getCashbackRate() {
        return cashbackRate;
    }

    public void setCashbackRate(String cashbackRate) {
        this.cashbackRate = cashbackRate;
    }

    public IsCtx getIsCtx() {
        return isCtx;
    }

    public void setIsCtx(IsCtx isCtx) {
        this.isCtx = isCtx;
    }

    public IsMs getIsMs() {
        return isMs;
    }

    public void setIsMs(IsMs isMs) {
        this.isMs = isMs;
    }

    public IsCs getIsCs() {
        return isCs;
    }

    public void setIsCs(IsCs isCs) {
        this.isCs = isCs;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    public String getTotalAmountIncludingInterestpayable() {
        return totalAmountIncludingInterestpayable;
    }

    public void setTotalAmountIncludingInterestpayable(String totalAmountIncludingInterestpayable) {
        this.totalAmountIncludingInterestpayable = totalAmountIncludingInterestpayable;
    }

    public String getEmiamount() {
        return emiamount;
    }

    public void setEmiamount(String emiamount) {
        this.emiamount = emiamount;
    }

    public String getInterestamount() {
        return interestamount;
    }

    public void setInterestamount(String interestamount) {
        this.interestamount = interestamount;
    }

    /**
     * The children's toString methods run through concatenation, and a null child prints as null
     * instead of throwing.
     */
    @Override
    public String toString() {
        return "ClassPojo [transactionAmount = " + transactionAmount + ", cashbackType = " + cashbackType + ", tenureCode = " + tenureCode + ", cashbackRate = " + cashbackRate + ", isCtx = " + isCtx + ", isMs = " + isMs + ", isCs = " + isCs + ", type = " + type + ", cashbackAmount = " + cashbackAmount + ", totalAmountIncludingInterestpayable = " + totalAmountIncludingInterestpayable + ", emiamount = " + emiamount + ", interestamount = " + interestamount + "]";
    }
}

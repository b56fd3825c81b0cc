/*
 * Flattens one repayment offer into a single object: transaction and EMI amounts, interest, the
 * total payable, tenure and bank codes, cashback details, and three groups of flag, processing fee
 * and interest rate that Tenure keeps in nested IsCs, IsCtx and IsMs objects. Each getter returns
 * its field and each setter replaces it with no checks. Unlike the other classes in com.obteto it
 * has no toString override, so printing it gives Object's default text.
 */
package com.obteto;

public class EMISaleResponseItem {

    /**
     * Fields have package access, so any class in com.obteto can read and write them
     * without the accessors. Amounts, rates and flags are text; nothing here parses or checks
     * them, so callers must convert and handle null themselves.
     */
    String transactionAmount,emiamount,totalAmountIncludingInterestpayable,interestamount,tenureCode,bankCode,type,cashbackType,cashbackRate,cashbackAmount,isCSFlag,isCSProcessingFee,isCSInterestRate,isCTXFlag,isCTXProceesingFee,isCTXInterestRate,isMSFlag,isMSProcessingFee,isMSInterestRate,bank_name;

    /**
     * Holds the bank's name next to bankCode; in the nested model the name sits on Bank as name,
     * not on Tenure.
     */
    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTenureCode() {
        return tenureCode;
    }

    public void setTenureCode(String tenureCode) {
        this.tenureCode = tenureCode;
    }

    /**
     * No method here derives emiamount, interestamount or the total from the transaction amount,
     * so the values can disagree unless whoever sets them keeps them consistent.
     */
    public String getTransactionAmount() {
        return transactionAmount;
    }

    public void setTransactionAmount(String transactionAmount) {
        this.transactionAmount = transactionAmount;
    }

    public String getEmiamount() {
        return emiamount;
    }

    public void setEmiamount(String emiamount) {
        this.emiamount = emiamount;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getInterestamount() {
        return interestamount;
    }

    public void setInterestamount(String interestamount) {
        this.interestamount = interestamount;
    }

    public String getTotalAmountIncludingInterestpayable() {
        return totalAmountIncludingInterestpayable;
    }

    public void setTotalAmountIncludingInterestpayable(String totalAmountIncludingInterestpayable) {
        this.totalAmountIncludingInterestpayable = totalAmountIncludingInterestpayable;
    }

    public String getCashbackType() {
        return cashbackType;
    }

    public void setCashbackType(String cashbackType) {
        this.cashbackType = cashbackType;
    }

    public String getCashbackRate() {
        return cashbackRate;
    }

    public void setCashbackRate(String cashbackRate) {
        this.cashbackRate = cashbackRate;
    }

    public String getCashbackAmount() {
        return cashbackAmount;
    }

    public void setCashbackAmount(String cashbackAmount) {
        this.cashbackAmount = cashbackAmount;
    }

    /**
     * The is-prefixed getters return String, not boolean, so a flag must be compared as text and
     * may be null if never set.
     */
    public String getIsCSFlag() {
        return isCSFlag;
    }

    public void setIsCSFlag(String isCSFlag) {
        this.isCSFlag = isCSFlag;
    }

    public String getIsCSProcessingFee() {
        return isCSProcessingFee;
    }

    public void setIsCSProcessingFee(String isCSProcessingFee) {
        this.isCSProcessingFee = isCSProcessingFee;
    }

    public String getIsCSInterestRate() {
        return isCSInterestRate;
    }

    public void setIsCSInterestRate(String isCSInterestRate) {
        this.isCSInterestRate = isCSInterestRate;
    }

    public String getIsCTXFlag() {
        return isCTXFlag;
    }

    public void setIsCTXFlag(String isCTXFlag) {
        this.isCTXFlag = isCTXFlag;
    }

    /**
     * This pair keeps the spelling Proceesing, unlike the CS and MS processing-fee accessors; any
     * code that looks these up by name must use it exactly.
     */
    public String getIsCTXProceesingFee() {
        return isCTXProceesingFee;
    }

    public void setIsCTXProceesingFee(String isCTXProceesingFee) {
        this.isCTXProceesingFee = isCTXProceesingFee;
    }

    public String getIsCTXInterestRate() {
        return isCTXInterestRate;
    }

    public void setIsCTXInterestRate(String isCTXInterestRate) {
        this.isCTXInterestRate = isCTXInterestRate;
    }

    public String getIsMSFlag() {
        return isMSFlag;
    }

    public void setIsMSFlag(String isMSFlag) {
        this.isMSFlag = isMSFlag;
    }

    public String getIsMSProcessingFee() {
        return isMSProcessingFee;
    }

    public void setIsMSProcessingFee(String isMSProcessingFee) {
        this.isMSProcessingFee = isMSProcessingFee;
    }

    public String getIsMSInterestRate() {
        return isMSInterestRate;
    }

    public void setIsMSInterestRate(String isMSInterestRate) {
        this.isMSInterestRate = isMSInterestRate;
    }
}

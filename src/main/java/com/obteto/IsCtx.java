/*
 * Holds a flag, a processing fee and an interest rate as plain strings; Tenure keeps one as isCtx,
 * and EMISaleResponseItem mirrors the three values in its isCTX-prefixed fields.
 */
package com.obteto;

public class IsCtx
{
    private String flag;

    private String processingFee;

    private String interestRate;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getProcessingFee() {
        return processingFee;
    }

    public void setProcessingFee(String processingFee) {
        this.processingFee = processingFee;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    /**
     * A field that was never set appears as null in the output, since concatenation accepts null
     * references.
     */
    @Override
    public String toString() {
        return "ClassPojo [flag = " + flag + ", processingFee = " + processingFee + ", interestRate = " + interestRate + "]";
    }
}

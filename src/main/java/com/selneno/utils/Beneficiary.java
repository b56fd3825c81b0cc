/*
 * Plain data holder for one beneficiary entry: eight String fields, all filled by the constructor,
 * each with its own setter and getter and no validation, so null or empty values are stored
 * exactly as given.
 */
package com.selneno.utils;

public class Beneficiary {

    /**
     * Fields are package-private, so other classes in this package can read or change them without
     * going through the accessors.
     */
    String BeneficaryName;
    String BeneficaryMobile;
    String BeneficaryMMID;
    String BeneficaryAccount;
    String BeneficaryIFSCCode;
    String txntype;
    String PayButton;
    String BenDelete;

    /**
     * All eight parameters are Strings, so arguments passed in the wrong order still compile and
     * land in the wrong field; keep the order name, mobile, MMID, account, IFSC code, txntype,
     * PayButton, BenDelete.
     */
    public Beneficiary(String beneficaryName, String beneficaryMobile, String beneficaryMMID, String beneficaryAccount, String beneficaryIFSCCode, String txntype, String payButton, String benDelete) {
        BeneficaryName = beneficaryName;
        BeneficaryMobile = beneficaryMobile;
        BeneficaryMMID = beneficaryMMID;
        BeneficaryAccount = beneficaryAccount;
        BeneficaryIFSCCode = beneficaryIFSCCode;
        this.txntype = txntype;
        PayButton = payButton;
        BenDelete = benDelete;
    }

    public void setBeneficaryName(String beneficaryName) {
        BeneficaryName = beneficaryName;
    }

    public void setBeneficaryMobile(String beneficaryMobile) {
        BeneficaryMobile = beneficaryMobile;
    }


    public void setBeneficaryMMID(String beneficaryMMID) {
        BeneficaryMMID = beneficaryMMID;
    }

    public void setBeneficaryAccount(String beneficaryAccount) {
        BeneficaryAccount = beneficaryAccount;
    }

    public void setBeneficaryIFSCCode(String beneficaryIFSCCode) {
        BeneficaryIFSCCode = beneficaryIFSCCode;
    }

    public void setTxntype(String txntype) {
        this.txntype = txntype;
    }

    public void setPayButton(String payButton) {
        PayButton = payButton;
    }

    public void setBenDelete(String benDelete) {
        BenDelete = benDelete;
    }

    public String getBeneficaryMobile() {
        return BeneficaryMobile;
    }

    public String getBeneficaryName() {
        return BeneficaryName;
    }


    public String getBeneficaryMMID() {
        return BeneficaryMMID;
    }

    public String getBeneficaryAccount() {
        return BeneficaryAccount;
    }

    public String getBeneficaryIFSCCode() {
        return BeneficaryIFSCCode;
    }

    public String getTxntype() {
        return txntype;
    }

    public String getPayButton() {
        return PayButton;
    }

    public String getBenDelete() {
        return BenDelete;
    }

}

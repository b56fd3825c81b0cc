/*
 * Holds one cheque payment record as plain mutable state: the bank, branch, cheque number, date
 * and amount, the payer's passport and nationality details, audit stamps, and organisation and
 * reference keys. Every method is a direct getter or setter with no validation, conversion or
 * copying, so any value, including null or zero, is stored exactly as given. Fields marked with
 * Gson's @Expose are the only ones read or written when the Gson instance is built to exclude
 * unannotated fields. The class is Serializable without a declared serialVersionUID, so the JVM
 * derives one from the class shape, and adding or removing a field changes it.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class ACC_PaymentByCheque implements Serializable {

    /**
     * Primitive int key: an instance that was never assigned reads 0, which a caller cannot tell
     * apart from an explicit zero.
     */
    @Expose
    private int ChequeID;
    private int ID;
    @Expose
    private String TransactionReferenceID;
    @Expose
    private String OrgBankAccountNo;
    @Expose
    private String BankName;
    @Expose
    private String BranchName;
    @Expose
    private String ChequeNo;
    /**
     * java.util.Date is mutable and the getter returns the stored instance itself, so changing the
     * returned object also changes this record.
     */
    @Expose
    private Date ChequeDate;
    /**
     * BigDecimal rather than double, so a decimal amount such as 10.10 keeps its exact digits; it
     * stays null until set.
     */
    @Expose
    private BigDecimal Amount;
    @Expose
    private String PassportNo;
    @Expose
    private Date PassportExpiryDate;
    @Expose
    private String PassportIssuingCountryCode;
    @Expose
    private String NationalityCountryCode;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * Organisation key, unexposed like ID and ReferenceNo below; it reads 0 until assigned.
     */
    private int OrgID;
    private String ReferenceNo;

    public ACC_PaymentByCheque() {
    }

    public int getChequeID() {
        return ChequeID;
    }

    public void setChequeID(int chequeID) {
        ChequeID = chequeID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getTransactionReferenceID() {
        return TransactionReferenceID;
    }

    public void setTransactionReferenceID(String transactionReferenceID) {
        TransactionReferenceID = transactionReferenceID;
    }

    public String getOrgBankAccountNo() {
        return OrgBankAccountNo;
    }

    public void setOrgBankAccountNo(String orgBankAccountNo) {
        OrgBankAccountNo = orgBankAccountNo;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getChequeNo() {
        return ChequeNo;
    }

    public void setChequeNo(String chequeNo) {
        ChequeNo = chequeNo;
    }

    public Date getChequeDate() {
        return ChequeDate;
    }

    public void setChequeDate(Date chequeDate) {
        ChequeDate = chequeDate;
    }

    public BigDecimal getAmount() {
        return Amount;
    }

    public void setAmount(BigDecimal amount) {
        Amount = amount;
    }

    public String getPassportNo() {
        return PassportNo;
    }

    public void setPassportNo(String passportNo) {
        PassportNo = passportNo;
    }

    public Date getPassportExpiryDate() {
        return PassportExpiryDate;
    }

    public void setPassportExpiryDate(Date passportExpiryDate) {
        PassportExpiryDate = passportExpiryDate;
    }

    public String getPassportIssuingCountryCode() {
        return PassportIssuingCountryCode;
    }

    public void setPassportIssuingCountryCode(String passportIssuingCountryCode) {
        PassportIssuingCountryCode = passportIssuingCountryCode;
    }

    public String getNationalityCountryCode() {
        return NationalityCountryCode;
    }

    public void setNationalityCountryCode(String nationalityCountryCode) {
        NationalityCountryCode = nationalityCountryCode;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}

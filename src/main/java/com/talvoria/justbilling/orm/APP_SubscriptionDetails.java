/*
 * Carries one subscription's data as a mutable Serializable bean. It holds customer and branch
 * identifiers, support account details, the terminal and domain, a role code, the length in days,
 * cloud and free flags, an invoice number, and an outcome made of IsSuccess and StatusMessage.
 * Accessors only read and write fields with no checks; int fields read 0 and booleans false until
 * set. The boolean getters drop the Is prefix (isCloud, isFree, isSuccess), so JavaBeans
 * introspection sees properties named cloud, free and success.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;

public class APP_SubscriptionDetails implements Serializable
{
    private int SubscribedCustomerID;
    private int CustomerID;
    private int UserOrgBranchID ;
    private String SupportRoleCode;
    private String SupportUserID;
    /**
     * No field is transient, so Java serialization of this object includes every field,
     * SupportPassword and SecretKey among them, and their getters return the stored Strings as
     * they are.
     */
    private String SupportPassword;
    private int SupportContactID;
    private int TerminalID;
    private String Domain;
    private String BranchCode;
    private String RoleCode;
    private String StatusMessage;
    /**
     * SubscriptionDays is a plain int with no lower bound here, so 0 or a negative count is stored
     * as given.
     */
    private int SubscriptionDays;
    private boolean IsSuccess;
    private boolean IsFree;
    private boolean IsCloud;
    /**
     * InvoiceNo is an int, so an invoice number with letters or leading zeros cannot be held; 0
     * stands for unset.
     */
    private int InvoiceNo;
    private String ProductName ;
    private String TruepayMerchantID ;
    private String SecretKey ;

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public boolean isCloud() {
        return IsCloud;
    }

    public void setCloud(boolean cloud) {
        IsCloud = cloud;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getSupportRoleCode() {
        return SupportRoleCode;
    }

    public void setSupportRoleCode(String supportRoleCode) {
        SupportRoleCode = supportRoleCode;
    }

    public String getSupportUserID() {
        return SupportUserID;
    }

    public void setSupportUserID(String supportUserID) {
        SupportUserID = supportUserID;
    }

    public String getSupportPassword() {
        return SupportPassword;
    }

    public void setSupportPassword(String supportPassword) {
        SupportPassword = supportPassword;
    }

    public int getSupportContactID() {
        return SupportContactID;
    }

    public void setSupportContactID(int supportContactID) {
        SupportContactID = supportContactID;
    }

    public int getTerminalID() {
        return TerminalID;
    }

    public void setTerminalID(int terminalID) {
        TerminalID = terminalID;
    }

    public String getDomain() {
        return Domain;
    }

    public void setDomain(String domain) {
        Domain = domain;
    }

    public String getStatusMessage() {
        return StatusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        StatusMessage = statusMessage;
    }

    public String getRoleCode() {
        return RoleCode;
    }

    public void setRoleCode(String roleCode) {
        RoleCode = roleCode;
    }

    public int getSubscriptionDays() {
        return SubscriptionDays;
    }

    public void setSubscriptionDays(int subscriptionDays) {
        SubscriptionDays = subscriptionDays;
    }

    public int getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(int customerID) {
        CustomerID = customerID;
    }

    public int getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(int invoiceNo) {
        InvoiceNo = invoiceNo;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * setSuccess and setIsSuccess below both write IsSuccess, so either name works, and whichever
     * is called last decides the value; StatusMessage is set separately and is not tied to it.
     */
    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public void setIsSuccess(boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public int getSubscribedCustomerID() {
        return SubscribedCustomerID;
    }

    public void setSubscribedCustomerID(int subscribedCustomerID) {
        SubscribedCustomerID = subscribedCustomerID;
    }

    public boolean isFree() {
        return IsFree;
    }

    public void setFree(boolean free) {
        IsFree = free;
    }

    public String getTruepayMerchantID() {
        return TruepayMerchantID;
    }

    public void setTruepayMerchantID(String truepayMerchantID) {
        TruepayMerchantID = truepayMerchantID;
    }

    public String getSecretKey() {
        return SecretKey;
    }

    public void setSecretKey(String secretKey) {
        SecretKey = secretKey;
    }
}

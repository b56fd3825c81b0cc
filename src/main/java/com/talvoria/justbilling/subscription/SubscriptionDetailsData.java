/*
 * Gson data holder for a subscription details record: each field is filled from the JSON key named
 * in its SerializedName annotation, and Expose includes it when Gson is set to honour that
 * annotation. Every value, including the SMS counts, balance and activation date, is kept as a raw
 * string, so callers must parse numbers or dates themselves. The getters and setters only read and
 * write the fields.
 */
package com.talvoria.justbilling.subscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionDetailsData {

    /**
     * Gson matches these keys exactly as written; renaming a Java field keeps the JSON mapping,
     * but editing a SerializedName string changes which key is read.
     */
    @SerializedName("ProductName")
    @Expose
    private String productName;
    @SerializedName("Organization")
    @Expose
    private String organization;
    @SerializedName("Logo")
    @Expose
    private String logo;
    /**
     * Credited and consumed counts for SMS and PSMS are separate strings, so a remaining figure
     * has to be worked out by the caller after parsing.
     */
    @SerializedName("SMSBalanceCredited")
    @Expose
    private String sMSBalanceCredited;
    @SerializedName("SMSConsumed")
    @Expose
    private String sMSConsumed;
    @SerializedName("PSMSBalanceCredited")
    @Expose
    private String pSMSBalanceCredited;
    @SerializedName("PSMSConsumed")
    @Expose
    private String pSMSConsumed;
    @SerializedName("SubscriptionCode")
    @Expose
    private String subscriptionCode;
    @SerializedName("SubscriptionBalance")
    @Expose
    private String subscriptionBalance;
    /**
     * Holds whatever text the server sends; no date format is checked here.
     */
    @SerializedName("ActivationDate")
    @Expose
    private String activationDate;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * The accessors spell SMS and PSMS in capitals while the fields start with a lower-case s or
     * p; Gson maps through the fields and annotations, not through these method names.
     */
    public String getSMSBalanceCredited() {
        return sMSBalanceCredited;
    }

    public void setSMSBalanceCredited(String sMSBalanceCredited) {
        this.sMSBalanceCredited = sMSBalanceCredited;
    }

    public String getSMSConsumed() {
        return sMSConsumed;
    }

    public void setSMSConsumed(String sMSConsumed) {
        this.sMSConsumed = sMSConsumed;
    }

    public String getPSMSBalanceCredited() {
        return pSMSBalanceCredited;
    }

    public void setPSMSBalanceCredited(String pSMSBalanceCredited) {
        this.pSMSBalanceCredited = pSMSBalanceCredited;
    }

    public String getPSMSConsumed() {
        return pSMSConsumed;
    }

    public void setPSMSConsumed(String pSMSConsumed) {
        this.pSMSConsumed = pSMSConsumed;
    }

    public String getSubscriptionCode() {
        return subscriptionCode;
    }

    public void setSubscriptionCode(String subscriptionCode) {
        this.subscriptionCode = subscriptionCode;
    }

    public String getSubscriptionBalance() {
        return subscriptionBalance;
    }

    public void setSubscriptionBalance(String subscriptionBalance) {
        this.subscriptionBalance = subscriptionBalance;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

}

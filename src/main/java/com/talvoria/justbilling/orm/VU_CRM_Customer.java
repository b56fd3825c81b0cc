/*
 * Extends the customer record with loyalty, address, referrer, segment and zone details. Values
 * move only through the getters and setters, with no checks. The exposed fields are WebActive,
 * WebConcessionApplicable, ReferrerCustomerWebID, WebSegmentID and WebZoneID, the last under the
 * JSON key "znid". With an expose-only Gson, the loyalty, address, name and referrer text fields
 * stay local to Java.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_CRM_Customer extends CRM_Customer implements Serializable {
    private String LoyaltyType;
    private String PhotoPath;
    /**
     * AvailableLoyaltyAmount starts null, unlike itemType, so arithmetic on it needs a null check
     * or a prior set.
     */
    private BigDecimal AvailableLoyaltyAmount;
    /**
     * itemType is a boxed Integer set to 0, so getItemType() returns 0 by default but returns null
     * after setItemType(null).
     */
    private Integer itemType = 0;
    private String Address;
    private String CompleteAddress;
    @Expose
    private String WebActive;
    @Expose
    private String WebConcessionApplicable;
    private String CustomerName;
    /**
     * ReferrerCustomerWebID is exposed while ReferrerName and ReferrerMobile are not. The three
     * are set separately and never checked against each other.
     */
    @Expose
    private int ReferrerCustomerWebID;
    private String ReferrerName;
    private String ReferrerMobile;
    @Expose
    private int WebSegmentID;
    @Expose
    @SerializedName("znid")
    private int WebZoneID;

    /**
     * frequeent defaults to false and is not exposed.
     */
    private boolean frequeent = false;

    public VU_CRM_Customer() {
    }

    public Integer getItemType() {
        return itemType;
    }

    public void setItemType(Integer itemType) {
        this.itemType = itemType;
    }

    public String getWebConcessionApplicable() {
        return WebConcessionApplicable;
    }

    public void setWebConcessionApplicable(String webConcessionApplicable) {
        WebConcessionApplicable = webConcessionApplicable;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getLoyaltyType() {
        return LoyaltyType;
    }

    public void setLoyaltyType(String loyaltyType) {
        LoyaltyType = loyaltyType;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String photoPath) {
        PhotoPath = photoPath;
    }

    public BigDecimal getAvailableLoyaltyAmount() {
        return AvailableLoyaltyAmount;
    }

    public void setAvailableLoyaltyAmount(BigDecimal availableLoyaltyAmount) {
        AvailableLoyaltyAmount = availableLoyaltyAmount;
    }

    public int getReferrerCustomerWebID() {
        return ReferrerCustomerWebID;
    }

    public void setReferrerCustomerWebID(int referrerCustomerWebID) {
        ReferrerCustomerWebID = referrerCustomerWebID;
    }

    public String getReferrerMobile() {
        return ReferrerMobile;
    }

    public void setReferrerMobile(String referrerMobile) {
        ReferrerMobile = referrerMobile;
    }

    public String getReferrerName() {
        return ReferrerName;
    }

    public void setReferrerName(String referrerName) {
        ReferrerName = referrerName;
    }

    public int getWebSegmentID() {
        return WebSegmentID;
    }

    public void setWebSegmentID(int webSegmentID) {
        WebSegmentID = webSegmentID;
    }

    public String getCompleteAddress() {
        return CompleteAddress;
    }

    public void setCompleteAddress(String completeAddress) {
        CompleteAddress = completeAddress;
    }

    @Override
    public String getAddress() {
        return Address;
    }

    @Override
    public void setAddress(String address) {
        Address = address;
    }

    public String getWebActive() {
        return WebActive;
    }

    public void setWebActive(String webActive) {
        WebActive = webActive;
    }

    public int getWebZoneID() {
        return WebZoneID;
    }

    public void setWebZoneID(int webZoneID) {
        WebZoneID = webZoneID;
    }

    public boolean isFrequeent() {
        return frequeent;
    }

    public void setFrequeent(boolean frequeent) {
        this.frequeent = frequeent;
    }
}

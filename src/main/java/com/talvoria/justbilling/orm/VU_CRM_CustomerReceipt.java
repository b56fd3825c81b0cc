/*
 * Extends the customer record with receipt and display data: name, contact, loyalty type and
 * balance, photo path, referrer details, location names and codes, plus web-side IDs and flags.
 * Only the four fields marked @Expose are written or read by a Gson instance built to exclude
 * unannotated fields; the rest travel only through getters, setters and Java serialization. The
 * state and city accessors override those of CRM_Customer, so any caller holding this object as a
 * CRM_Customer sees these fields.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_CRM_CustomerReceipt extends CRM_Customer implements Serializable {

    private String CustomerName;
    private String ContactNo;
    private String LoyaltyType;
    private String PhotoPath;
    private BigDecimal AvailableLoyaltyAmount;
    private String ReferrerMobile;
    private String ReferrerName;
    private String State;
    private String City;
    private String Zone;
    /**
     * Under Gson this field keeps its own name as the JSON key, so the capitalised spelling must
     * match the payload.
     */
    @Expose
    private int WebSegmentID;
    private String CompleteAddress;
    private int StateCode;
    @Expose
    private String WebActive;
    /**
     * Read from and written to JSON under the key "znid" rather than the field name, so renaming
     * the Java field leaves the payload unchanged but changing this key does not.
     */
    @Expose
    @SerializedName("znid")
    private int WebZoneID;
    @Expose
    private int ReferrerCustomerWebID;

    public String getContactNo() {
        return ContactNo;
    }

    public void setContactNo(String contactNo) {
        ContactNo = contactNo;
    }

    /**
     * Overrides the parent getter, so calls through a CRM_Customer reference return this class's
     * State field, not whatever the parent stores; the city accessors below work the same way.
     */
    @Override
    public String getState() {
        return State;
    }

    @Override
    public void setState(String state) {
        State = state;
    }

    @Override
    public String getCity() {
        return City;
    }

    @Override
    public void setCity(String city) {
        City = city;
    }

    public String getZone() {
        return Zone;
    }

    public void setZone(String zone) {
        Zone = zone;
    }

    public int getStateCode() {
        return StateCode;
    }

    public void setStateCode(int stateCode) {
        StateCode = stateCode;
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

    /**
     * ReferrerCustomerWebID is an int, so an unset value reads as 0 rather than null.
     */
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
}

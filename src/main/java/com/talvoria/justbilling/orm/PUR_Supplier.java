/*
 * Represents one supplier as a bean with a getter and setter per field and no logic. Its fields
 * cover identity, contact and address details, tax numbers, credit terms, balances, status and
 * audit. Each setter stores its argument unchecked and each getter returns the stored value, so
 * nulls in the String, BigDecimal and Date fields and zeros in the int fields pass through. Every
 * field from SupplierID through ModifiedDate carries @Expose except ModifiedFrom. ID, OrgID and
 * ReferenceNo also lack it, so a Gson instance that requires the annotation leaves those four out
 * of JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PUR_Supplier implements Serializable {

    /**
     * The int ID sits beside the String SupplierID and the int WebSupplierID. Each is set and read
     * on its own, so a new object holds 0, null and 0.
     */
    private int ID;
    @Expose
    private String SupplierID;
    @Expose
    private int WebSupplierID;
    @Expose
    private String Organization;
    @Expose
    private String ShortName;
    @Expose
    private String BusinessType;
    @Expose
    private String Phone;
    @Expose
    private String Mobile;
    @Expose
    private String Email;
    /**
     * Address and BillingAddress are single strings, while DoorNo through CountryCode are separate
     * fields, and nothing here derives one form from the other.
     */
    @Expose
    private String Address;
    @Expose
    private String BillingAddress;
    @Expose
    private String DoorNo;
    @Expose
    private String StreetName;
    @Expose
    private String Area;
    /**
     * City and State are names stored next to the numeric CityID and StateID. Nothing here keeps
     * each name and id in step, and an unset id reads 0.
     */
    @Expose
    private String City;
    @Expose
    private String State;
    @Expose
    private String ZipCode;
    @Expose
    private String CountryCode;
    @Expose
    private int CityID;
    @Expose
    private int StateID;
    /**
     * GSTNo and VATNo are free text, and neither is checked for format.
     */
    @Expose
    private String GSTNo;
    @Expose
    private String VATNo;
    /**
     * CreditDays is an int, so a new object reports 0, and the setter accepts any value, negative
     * included.
     */
    @Expose
    private int CreditDays;
    /**
     * A missing amount is null, not zero, so new BigDecimal("1500.00").add(null) throws
     * NullPointerException, while adding a present 250.50 gives 1750.50.
     */
    @Expose
    private BigDecimal InitialOutstanding;
    @Expose
    private BigDecimal CurrentDue;
    /**
     * Active is a primitive boolean read through isActive, so a new object, or JSON without the
     * key, yields false.
     */
    @Expose
    private boolean Active;
    @Expose
    private String StatusCode;
    /**
     * AvarageRating is held as text rather than a number, and its JSON key is the field name
     * AvarageRating exactly.
     */
    @Expose
    private String AvarageRating;
    /**
     * PurchaseInvoiceCount is also text, so numeric use needs parsing: Integer.parseInt("12")
     * gives 12, while parsing null or an empty string throws NumberFormatException.
     */
    @Expose
    private String PurchaseInvoiceCount;
    @Expose
    private int OwnerOrgBranchID;
    private String ModifiedFrom;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public PUR_Supplier() {
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public int getWebSupplierID() {
        return WebSupplierID;
    }

    public void setWebSupplierID(int webSupplierID) {
        WebSupplierID = webSupplierID;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        Organization = organization;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String businessType) {
        BusinessType = businessType;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBillingAddress() {
        return BillingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        BillingAddress = billingAddress;
    }

    public String getDoorNo() {
        return DoorNo;
    }

    public void setDoorNo(String doorNo) {
        DoorNo = doorNo;
    }

    public String getStreetName() {
        return StreetName;
    }

    public void setStreetName(String streetName) {
        StreetName = streetName;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public int getStateID() {
        return StateID;
    }

    public void setStateID(int stateID) {
        StateID = stateID;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String gSTNo) {
        GSTNo = gSTNo;
    }

    public String getVATNo() {
        return VATNo;
    }

    public void setVATNo(String vATNo) {
        VATNo = vATNo;
    }

    public int getCreditDays() {
        return CreditDays;
    }

    public void setCreditDays(int creditDays) {
        CreditDays = creditDays;
    }

    public BigDecimal getInitialOutstanding() {
        return InitialOutstanding;
    }

    public void setInitialOutstanding(BigDecimal initialOutstanding) {
        InitialOutstanding = initialOutstanding;
    }

    public BigDecimal getCurrentDue() {
        return CurrentDue;
    }

    public void setCurrentDue(BigDecimal currentDue) {
        CurrentDue = currentDue;
    }

    /**
     * This uses the is- prefix that bean conventions use for a boolean, but Gson reads the Active
     * field directly, not this method.
     */
    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getAvarageRating() {
        return AvarageRating;
    }

    public void setAvarageRating(String avarageRating) {
        AvarageRating = avarageRating;
    }

    public String getPurchaseInvoiceCount() {
        return PurchaseInvoiceCount;
    }

    public void setPurchaseInvoiceCount(String purchaseInvoiceCount) {
        PurchaseInvoiceCount = purchaseInvoiceCount;
    }

    public int getOwnerOrgBranchID() {
        return OwnerOrgBranchID;
    }

    public void setOwnerOrgBranchID(int ownerOrgBranchID) {
        OwnerOrgBranchID = ownerOrgBranchID;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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

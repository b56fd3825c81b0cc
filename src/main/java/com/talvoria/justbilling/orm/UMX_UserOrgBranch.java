/*
 * Holds a branch record with address, location IDs, contact details, tax registration numbers,
 * price list and photo IDs, business hours, receipt settings, summary figures and TCS settings,
 * all marked @Expose, followed by five unmarked audit and organisation fields. Each getter returns
 * its field and each setter overwrites it, with no parsing, range checks or cross-field rules;
 * nothing ties TCSApplicable to the TCS amount or rates. With a Gson instance that honours
 * @Expose, the marked fields go to and from JSON and the last five are skipped.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UMX_UserOrgBranch implements Serializable {

    /**
     * A primitive int, so a branch never given an ID reads as 0.
     */
    @Expose
    private int UserOrgBranchID;
    @Expose
    private String BranchCode;
    @Expose
    private String BranchName;
    @Expose
    private String Address;
    @Expose
    private String City;
    @Expose
    private String State;
    @Expose
    private String Zone;
    @Expose
    private String Region;
    @Expose
    private String CountryCode;
    /**
     * BranchCityID and BranchStateID are kept apart from the City and State strings, and nothing
     * here keeps each name and its ID in step.
     */
    @Expose
    private int BranchCityID;
    @Expose
    private int BranchStateID;
    @Expose
    private String Phone;
    @Expose
    private String OtherPhone;
    @Expose
    private String Email;
    @Expose
    private String GSTNo;
    @Expose
    private String TINNo;
    @Expose
    private String VATNo;
    @Expose
    private String PAN;
    @Expose
    private String ServiceTaxNo;
    /**
     * Held as a String; its reader is isCompositeGST, which returns that String as it stands, not
     * a boolean.
     */
    @Expose
    private String CompositeGST;
    /**
     * Photo is an int, not image data, and like PriceListID it reads as 0 when unset.
     */
    @Expose
    private int PriceListID;
    @Expose
    private int Photo;
    /**
     * Both business-hour bounds are plain Strings, and nothing here parses them or checks that the
     * start comes before the end.
     */
    @Expose
    private String BusinessHrsStart;
    @Expose
    private String BusinessHrsEnd;
    /**
     * Kept as one opaque String; this class neither parses nor validates its contents.
     */
    @Expose
    private String ReceiptSettings;
    /**
     * AvarageRating, SalesInvoiceCount and Profit are stored as text, so any arithmetic on them
     * needs the caller to parse them first; Gson reads a JSON number into such a field as its
     * text.
     */
    @Expose
    private String AvarageRating;
    @Expose
    private String SalesInvoiceCount;
    @Expose
    private String Profit;
    /**
     * A primitive boolean, so TCS reads as not applicable (false) unless it is set.
     */
    @Expose
    private boolean TCSApplicable;
    /**
     * BigDecimal keeps the threshold exact: 0.10 stays exactly 0.10, where a double would hold the
     * nearest binary fraction. It is null until set.
     */
    @Expose
    private BigDecimal TCSApplicabilityAmount;
    /**
     * Both TCS rates are int, so only whole numbers fit; if Gson parses a JSON value such as 0.1
     * into one, it throws rather than rounding.
     */
    @Expose
    private int TCSRateWithIdentification;
    @Expose
    private int TCSRateWithoutIdentification;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;

    public UMX_UserOrgBranch() {
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getBranchCode() {
        return BranchCode;
    }

    public void setBranchCode(String branchCode) {
        BranchCode = branchCode;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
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

    public String getZone() {
        return Zone;
    }

    public void setZone(String zone) {
        Zone = zone;
    }

    public String getRegion() {
        return Region;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String countryCode) {
        CountryCode = countryCode;
    }

    public int getBranchCityID() {
        return BranchCityID;
    }

    public void setBranchCityID(int branchCityID) {
        BranchCityID = branchCityID;
    }

    public int getBranchStateID() {
        return BranchStateID;
    }

    public void setBranchStateID(int branchStateID) {
        BranchStateID = branchStateID;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getOtherPhone() {
        return OtherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        OtherPhone = otherPhone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getGSTNo() {
        return GSTNo;
    }

    public void setGSTNo(String gSTNo) {
        GSTNo = gSTNo;
    }

    public String getTINNo() {
        return TINNo;
    }

    public void setTINNo(String tINNo) {
        TINNo = tINNo;
    }

    public String getVATNo() {
        return VATNo;
    }

    public void setVATNo(String vATNo) {
        VATNo = vATNo;
    }

    public String getPAN() {
        return PAN;
    }

    public void setPAN(String pAN) {
        PAN = pAN;
    }

    public String getServiceTaxNo() {
        return ServiceTaxNo;
    }

    public void setServiceTaxNo(String serviceTaxNo) {
        ServiceTaxNo = serviceTaxNo;
    }

    /**
     * Returns the stored String unchanged, or null when it was never set.
     */
    public String isCompositeGST() {
        return CompositeGST;
    }

    public void setCompositeGST(String compositeGST) {
        CompositeGST = compositeGST;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        Photo = photo;
    }

    public String getBusinessHrsStart() {
        return BusinessHrsStart;
    }

    public void setBusinessHrsStart(String businessHrsStart) {
        BusinessHrsStart = businessHrsStart;
    }

    public String getBusinessHrsEnd() {
        return BusinessHrsEnd;
    }

    public void setBusinessHrsEnd(String businessHrsEnd) {
        BusinessHrsEnd = businessHrsEnd;
    }

    public String getReceiptSettings() {
        return ReceiptSettings;
    }

    public void setReceiptSettings(String receiptSettings) {
        ReceiptSettings = receiptSettings;
    }

    public String getAvarageRating() {
        return AvarageRating;
    }

    public void setAvarageRating(String avarageRating) {
        AvarageRating = avarageRating;
    }

    public String getSalesInvoiceCount() {
        return SalesInvoiceCount;
    }

    public void setSalesInvoiceCount(String salesInvoiceCount) {
        SalesInvoiceCount = salesInvoiceCount;
    }

    public String getProfit() {
        return Profit;
    }

    public void setProfit(String profit) {
        Profit = profit;
    }

    public boolean isTCSApplicable() {
        return TCSApplicable;
    }

    public void setTCSApplicable(boolean tCSApplicable) {
        TCSApplicable = tCSApplicable;
    }

    public BigDecimal getTCSApplicabilityAmount() {
        return TCSApplicabilityAmount;
    }

    public void setTCSApplicabilityAmount(BigDecimal tCSApplicabilityAmount) {
        TCSApplicabilityAmount = tCSApplicabilityAmount;
    }

    public int getTCSRateWithIdentification() {
        return TCSRateWithIdentification;
    }

    public void setTCSRateWithIdentification(int tCSRateWithIdentification) {
        TCSRateWithIdentification = tCSRateWithIdentification;
    }

    public int getTCSRateWithoutIdentification() {
        return TCSRateWithoutIdentification;
    }

    public void setTCSRateWithoutIdentification(int tCSRateWithoutIdentification) {
        TCSRateWithoutIdentification = tCSRateWithoutIdentification;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * CreatedDate and ModifiedDate share the caller's Date instance in both directions, so later
     * changes to that object show up here.
     */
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
}

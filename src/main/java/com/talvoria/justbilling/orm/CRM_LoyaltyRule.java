/*
 * Holds one loyalty rule: redeem point limits, per-point rates for ordering and redeeming, a
 * minimum invoice amount, joining bonus terms, a priority, a validity window, a LoyaltyTypeID and
 * audit fields. Each field sits behind a getter and setter that copy values with no validation. No
 * field carries @Expose, so a Gson built to require it writes none of them, while a plain Gson
 * writes all of them under the exact field names. Bounds between fields are left to callers:
 * nothing here compares MinRedeemPoints with MaxRedeemPoints or StartDateTime with EndDateTime.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable with no serialVersionUID, so any change to the fields changes the derived version
 * and stops older serialized rules from loading.
 */
public class CRM_LoyaltyRule implements Serializable {

    private int ID;
    /**
     * Kept apart from the local ID; no accessor derives one from the other, and both start at 0.
     */
    private int LoyaltyRuleID;
    /**
     * Plain ints starting at 0, so an unset maximum of 0 is indistinguishable from a real limit of
     * 0.
     */
    private int MinRedeemPoints;
    private int MaxRedeemPoints;
    private String LoyaltyType;
    /**
     * Both per-point rates start as null rather than zero, so arithmetic on an unset rate throws
     * NullPointerException in the caller.
     */
    private BigDecimal OrderAmountPerPoint;
    private BigDecimal RedeemAmountPerPoint;
    private BigDecimal MinInvoiceAmount;
    /**
     * Read through isDefault and written through setDefault; Gson goes by field name, so the JSON
     * key is "Default". As a primitive it starts false.
     */
    private boolean Default;
    /**
     * Accessed as isAddOn and setAddOn, so bean tools see a property named addOn while Gson uses
     * the key "IsAddOn".
     */
    private boolean IsAddOn;
    private String Description;
    private BigDecimal JoiningBonus;
    private BigDecimal MinAmtSpentForJoiningBonus;
    private String DiscountRuleID;
    /**
     * Not compared anywhere in this class; an unset priority is 0.
     */
    private int Priority;
    /**
     * StartDateTime and EndDateTime are null until set and are stored and returned as the same
     * Date objects, not copies.
     */
    private Date StartDateTime;
    private Date EndDateTime;

    /**
     * Shares its name with the key field of CRM_LoyaltyType; nothing here checks that a type with
     * this value exists, and 0 means unset.
     */
    private int LoyaltyTypeID;

    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getLoyaltyRuleID() {
        return LoyaltyRuleID;
    }

    public void setLoyaltyRuleID(int loyaltyRuleID) {
        LoyaltyRuleID = loyaltyRuleID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getMinRedeemPoints() {
        return MinRedeemPoints;
    }

    public void setMinRedeemPoints(int minRedeemPoints) {
        MinRedeemPoints = minRedeemPoints;
    }

    public int getMaxRedeemPoints() {
        return MaxRedeemPoints;
    }

    public void setMaxRedeemPoints(int maxRedeemPoints) {
        MaxRedeemPoints = maxRedeemPoints;
    }

    public String getLoyaltyType() {
        return LoyaltyType;
    }

    public void setLoyaltyType(String loyaltyType) {
        LoyaltyType = loyaltyType;
    }

    public BigDecimal getOrderAmountPerPoint() {
        return OrderAmountPerPoint;
    }

    public void setOrderAmountPerPoint(BigDecimal orderAmountPerPoint) {
        OrderAmountPerPoint = orderAmountPerPoint;
    }

    public BigDecimal getRedeemAmountPerPoint() {
        return RedeemAmountPerPoint;
    }

    public void setRedeemAmountPerPoint(BigDecimal redeemAmountPerPoint) {
        RedeemAmountPerPoint = redeemAmountPerPoint;
    }

    public BigDecimal getMinInvoiceAmount() {
        return MinInvoiceAmount;
    }

    public void setMinInvoiceAmount(BigDecimal minInvoiceAmount) {
        MinInvoiceAmount = minInvoiceAmount;
    }

    public boolean isDefault() {
        return Default;
    }

    public void setDefault(boolean aDefault) {
        Default = aDefault;
    }

    public boolean isAddOn() {
        return IsAddOn;
    }

    public void setAddOn(boolean addOn) {
        IsAddOn = addOn;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public BigDecimal getJoiningBonus() {
        return JoiningBonus;
    }

    public void setJoiningBonus(BigDecimal joiningBonus) {
        JoiningBonus = joiningBonus;
    }

    public BigDecimal getMinAmtSpentForJoiningBonus() {
        return MinAmtSpentForJoiningBonus;
    }

    public void setMinAmtSpentForJoiningBonus(BigDecimal minAmtSpentForJoiningBonus) {
        MinAmtSpentForJoiningBonus = minAmtSpentForJoiningBonus;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public Date getStartDateTime() {
        return StartDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        StartDateTime = startDateTime;
    }

    public Date getEndDateTime() {
        return EndDateTime;
    }

    public void setEndDateTime(Date endDateTime) {
        EndDateTime = endDateTime;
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

    public int getLoyaltyTypeID() {
        return LoyaltyTypeID;
    }

    public void setLoyaltyTypeID(int loyaltyTypeID) {
        LoyaltyTypeID = loyaltyTypeID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }
}

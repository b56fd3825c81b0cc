/*
 * Holds one loyalty type: redeem point limits, per-point rates, a minimum invoice amount, joining
 * bonus terms, a priority, a validity window, a group-scheme flag and audit fields. It is keyed by
 * LoyaltyTypeID. Every field has a getter and setter that copy values directly, with no validation
 * or defaults beyond Java's (0, false, null). No field is marked @Expose, so an expose-only Gson
 * writes nothing from it, while a plain Gson uses the field names verbatim as JSON keys. Relations
 * between fields, such as minimum against maximum points or start against end time, are not
 * checked here.
 */
package com.talvoria.justbilling.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Serializable without a serialVersionUID, so the derived version changes whenever fields are
 * added, removed or retyped, and older serialized types then fail to load.
 */
public class CRM_LoyaltyType implements Serializable {

    private int ID;
    /**
     * Separate from the local ID; both are ints starting at 0, and no method here derives one from
     * the other.
     */
    private int LoyaltyTypeID;
    /**
     * An unset limit is 0, not absent, so callers cannot tell a missing maximum from a maximum of
     * zero.
     */
    private int MinRedeemPoints;
    private int MaxRedeemPoints;
    private String LoyaltyType;
    /**
     * The BigDecimal rates and amounts start null, so an unset value throws NullPointerException
     * when a caller calls a method on it.
     */
    private BigDecimal OrderAmountPerPoint;
    private BigDecimal RedeemAmountPerPoint;
    private BigDecimal MinInvoiceAmount;
    /**
     * Accessed through isDefault and setDefault, while Gson keys it as "Default"; it starts false.
     */
    private boolean Default;
    /**
     * The getter drops the "Is" prefix, so bean tools name the property addOn while Gson keys it
     * "IsAddOn".
     */
    private boolean IsAddOn;
    private String Description;
    private BigDecimal JoiningBonus;
    private BigDecimal MinAmtSpentForJoiningBonus;
    private String DiscountRuleID;
    private int Priority;
    /**
     * The window bounds are null until set and are returned as the stored Date objects, so callers
     * mutating them change this record.
     */
    private Date StartDateTime;
    private Date EndDateTime;
    /**
     * Read through isGroupScheme and written through setGroupScheme; Gson keys it "IsGroupScheme",
     * and it starts false.
     */
    private boolean IsGroupScheme;

    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private int OrgID;
    private String ReferenceNo;

    public int getLoyaltyTypeID() {
        return LoyaltyTypeID;
    }

    public void setLoyaltyTypeID(int loyaltyTypeID) {
        LoyaltyTypeID = loyaltyTypeID;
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

    public boolean isGroupScheme() {
        return IsGroupScheme;
    }

    public void setGroupScheme(boolean groupScheme) {
        IsGroupScheme = groupScheme;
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

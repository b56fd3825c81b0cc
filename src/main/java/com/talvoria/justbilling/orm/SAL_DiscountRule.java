/*
 * Holds the settings of a discount rule in fields, with one getter and one setter per field and no
 * method that combines them. The fields are quantities, a product code, invoice amount bounds, a
 * fixed amount, a percentage and a promo code, so any rule matching is done by callers. Only the
 * first fourteen fields carry @Expose, so an Expose-only Gson instance exchanges those. It leaves
 * ID, Active, the audit fields, OrgID and ReferenceNo untouched.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SAL_DiscountRule implements Serializable
{
    /**
     * UserOrgBranchID is an exposed primitive int, so JSON without it yields 0.
     */
    @Expose
    private int UserOrgBranchID;
    @Expose
    private String RuleTypeCode;
    /**
     * DiscountRuleID is a String key, separate from the int ID and WebDiscountRuleID. The class
     * keeps no link between the three.
     */
    @Expose
    private String DiscountRuleID;
    @Expose
    private String DiscountName;
    /**
     * Quantities and Percentage are doubles, so fractional values such as 2.5 are kept, though
     * with binary floating-point precision. The invoice bounds and FixedAmount are BigDecimal and
     * keep exact decimals.
     */
    @Expose
    private double SalesQuantity;
    @Expose
    private String DiscountProductCode;
    @Expose
    private double DiscountQuantity;
    /**
     * The two bounds are independent: nothing here checks that the minimum is not above the
     * maximum. Either one is null if it was never set or was absent from the JSON.
     */
    @Expose
    private BigDecimal MinimumInvoiceAmount;
    @Expose
    private BigDecimal MaximumInvoiceAmount;
    @Expose
    private BigDecimal FixedAmount;
    @Expose
    private double Percentage;
    @Expose
    private String Description;
    @Expose
    private String PromoCode;
    @Expose
    private int WebDiscountRuleID;

    private int ID;
    private boolean Active;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String ModifiedFrom;
    private int OrgID;
    private String ReferenceNo;

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public String getRuleTypeCode() {
        return RuleTypeCode;
    }

    public void setRuleTypeCode(String ruleTypeCode) {
        RuleTypeCode = ruleTypeCode;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

    public String getDiscountName() {
        return DiscountName;
    }

    public void setDiscountName(String discountName) {
        DiscountName = discountName;
    }

    public double getSalesQuantity() {
        return SalesQuantity;
    }

    public void setSalesQuantity(double salesQuantity) {
        SalesQuantity = salesQuantity;
    }

    public String getDiscountProductCode() {
        return DiscountProductCode;
    }

    public void setDiscountProductCode(String discountProductCode) {
        DiscountProductCode = discountProductCode;
    }

    public double getDiscountQuantity() {
        return DiscountQuantity;
    }

    public void setDiscountQuantity(double discountQuantity) {
        DiscountQuantity = discountQuantity;
    }

    public BigDecimal getFixedAmount() {
        return FixedAmount;
    }

    public void setFixedAmount(BigDecimal fixedAmount) {
        FixedAmount = fixedAmount;
    }

    public double getPercentage() {
        return Percentage;
    }

    public void setPercentage(double percentage) {
        Percentage = percentage;
    }

    public BigDecimal getMinimumInvoiceAmount() {
        return MinimumInvoiceAmount;
    }

    public void setMinimumInvoiceAmount(BigDecimal minimumInvoiceAmount) {
        MinimumInvoiceAmount = minimumInvoiceAmount;
    }

    public BigDecimal getMaximumInvoiceAmount() {
        return MaximumInvoiceAmount;
    }

    public void setMaximumInvoiceAmount(BigDecimal maximumInvoiceAmount) {
        MaximumInvoiceAmount = maximumInvoiceAmount;
    }

    /**
     * The boolean getter uses the isX form, so bean-style tools see a property named active.
     */
    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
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

    /**
     * The promo code is returned exactly as stored, with no trimming or case folding, so matching
     * it against input is up to the caller.
     */
    public String getPromoCode() {
        return PromoCode;
    }

    public void setPromoCode(String promoCode) {
        PromoCode = promoCode;
    }

    /**
     * ReferenceNo is not exposed, so a value set here stays on the object only when an Expose-only
     * Gson instance is used.
     */
    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

}

/*
 * Holds one sales order line as a plain mutable record: its identity, product and unit,
 * quantities, prices, three tax slots, three discount slots, a parent-line link and audit stamps.
 * Each field sits behind a getter and setter that only read or overwrite it. No method computes or
 * cross-checks values, so LinePrice, LineTax1 to LineTax3 and ExtendedPrice hold whatever the
 * caller last set. Fields marked @Expose are the ones a Gson built with
 * excludeFieldsWithoutExposeAnnotation writes and reads; the other fields then stay out of the
 * JSON but still take part in Java serialization.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Every field is a primitive, String, BigDecimal or Date, and all of these are serializable, so a
 * whole instance can pass through ObjectOutputStream. equals and hashCode are inherited from
 * Object, so two lines with the same SalesOrderLineID are still different keys in sets and maps.
 */
public class SAL_SalesOrderLine implements Serializable {

    private int ID;

    /**
     * Under Gson's default naming, the JSON key is the field name exactly as written, capital
     * first letter included, so renaming a field changes the key in the JSON.
     */
    @Expose
    private String SalesOrderLineID;

    @Expose
    private String SalesOrderNo;

    @Expose
    private String ProductCode;

    /**
     * Like BinLocationID, these fields are not exposed: LineTaxGroupID, the Tax1ID to Tax3ID
     * fields, the DiscountRuleID fields, FixedPrice, TaxInclusive, CashDiscount,
     * ApplicableParentQuantity, ParentLineID, OrgID, ReferenceNo, ProductPartnerID and Remarks.
     * They only travel by Java serialization or through direct setter calls.
     */
    private String BinLocationID;

    @Expose
    private String Description;

    /**
     * Quantity and OldQuantity are independent: setQuantity leaves OldQuantity untouched, so
     * keeping the earlier value is up to the caller.
     */
    @Expose
    private double Quantity;

    @Expose
    private double OldQuantity;

    /**
     * int fields such as PriceListID and LineStateIDOfSupply start at 0. A line parsed from JSON
     * without that key therefore looks the same as one sent with 0.
     */
    @Expose
    private int PriceListID;

    @Expose
    private String UnitCode;

    @Expose
    private String StatusCode;

    /**
     * The BigDecimal amounts start as null, so getUnitPrice().multiply(...) on a fresh line throws
     * NullPointerException until a value is set. The double rate fields start at 0.0 instead.
     */
    @Expose
    private BigDecimal UnitPrice;

    @Expose
    private BigDecimal LinePrice;

    @Expose
    private int LineStateIDOfSupply;

    private String LineTaxGroupID;

    @Expose
    private BigDecimal LineTax1;

    @Expose
    private BigDecimal LineTax2;

    @Expose
    private BigDecimal LineTax3;

    @Expose
    private BigDecimal LineDiscount;

    @Expose
    private BigDecimal LineDiscount2;

    @Expose
    private BigDecimal LineDiscount3;

    @Expose
    private BigDecimal ExtendedPrice;

    private String Tax1ID;

    /**
     * Tax1Rate is exposed while Tax1ID is not, so filtered JSON carries the rate but not the ID
     * beside it. The same split holds for slots 2 and 3.
     */
    @Expose
    private double Tax1Rate;

    private String Tax2ID;

    @Expose
    private double Tax2Rate;

    private String Tax3ID;

    @Expose
    private double Tax3Rate;

    @Expose
    private double DiscountRate;

    private String DiscountRuleID;

    private String DiscountRuleID2;

    private String DiscountRuleID3;

    /**
     * FixedPrice and TaxInclusive start as false, and their accessors use the isX boolean form
     * that bean-based mappers look for.
     */
    private boolean FixedPrice;

    private boolean TaxInclusive;

    private BigDecimal CashDiscount;

    @Expose
    private String Instructions;

    private double ApplicableParentQuantity;

    /**
     * ParentLineID and ApplicableParentQuantity are stored as given; nothing here checks that the
     * parent line exists or that the quantity is positive.
     */
    private String ParentLineID;

    @Expose
    private String CreatedBy;

    /**
     * setCreatedDate and setModifiedDate keep the Date passed in, and the getters return that same
     * object. Calling setTime on it from outside therefore changes this line too.
     */
    @Expose
    private Date CreatedDate;

    @Expose
    private String ModifiedBy;

    @Expose
    private Date ModifiedDate;

    private int OrgID;

    private String ReferenceNo;

    @Expose
    private String TrolleyNo;

    @Expose
    private String VariantCode;

    private String ProductPartnerID;

    private String Remarks;

    /**
     * Returns Remarks as stored, null included; it is not exposed, so it never appears in filtered
     * JSON.
     */
    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getSalesOrderLineID() {
        return SalesOrderLineID;
    }

    public void setSalesOrderLineID(String salesOrderLineID) {
        SalesOrderLineID = salesOrderLineID;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this.ID is needed to reach the field. The other
     * setters take lower-case parameters and assign the capitalized field directly.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSalesOrderNo() {
        return SalesOrderNo;
    }

    public void setSalesOrderNo(String salesOrderNo) {
        SalesOrderNo = salesOrderNo;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Stores any double, including negatives, NaN or infinity; no range check is made.
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getOldQuantity() {
        return OldQuantity;
    }

    public void setOldQuantity(double oldQuantity) {
        OldQuantity = oldQuantity;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    public BigDecimal getLinePrice() {
        return LinePrice;
    }

    public void setLinePrice(BigDecimal linePrice) {
        LinePrice = linePrice;
    }

    public int getLineStateIDOfSupply() {
        return LineStateIDOfSupply;
    }

    public void setLineStateIDOfSupply(int lineStateIDOfSupply) {
        LineStateIDOfSupply = lineStateIDOfSupply;
    }

    public String getLineTaxGroupID() {
        return LineTaxGroupID;
    }

    public void setLineTaxGroupID(String lineTaxGroupID) {
        LineTaxGroupID = lineTaxGroupID;
    }

    public String getTax1ID() {
        return Tax1ID;
    }

    public void setTax1ID(String tax1ID) {
        Tax1ID = tax1ID;
    }

    public String getTax2ID() {
        return Tax2ID;
    }

    public void setTax2ID(String tax2ID) {
        Tax2ID = tax2ID;
    }

    public String getTax3ID() {
        return Tax3ID;
    }

    public void setTax3ID(String tax3ID) {
        Tax3ID = tax3ID;
    }

    public BigDecimal getLineTax1() {
        return LineTax1;
    }

    public void setLineTax1(BigDecimal lineTax1) {
        LineTax1 = lineTax1;
    }

    public BigDecimal getLineTax2() {
        return LineTax2;
    }

    public void setLineTax2(BigDecimal lineTax2) {
        LineTax2 = lineTax2;
    }

    public BigDecimal getLineTax3() {
        return LineTax3;
    }

    public void setLineTax3(BigDecimal lineTax3) {
        LineTax3 = lineTax3;
    }

    public double getTax1Rate() {
        return Tax1Rate;
    }

    public void setTax1Rate(double tax1Rate) {
        Tax1Rate = tax1Rate;
    }

    public double getTax2Rate() {
        return Tax2Rate;
    }

    public void setTax2Rate(double tax2Rate) {
        Tax2Rate = tax2Rate;
    }

    public double getTax3Rate() {
        return Tax3Rate;
    }

    public void setTax3Rate(double tax3Rate) {
        Tax3Rate = tax3Rate;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        DiscountRuleID = discountRuleID;
    }

    public String getDiscountRuleID2() {
        return DiscountRuleID2;
    }

    public void setDiscountRuleID2(String discountRuleID2) {
        DiscountRuleID2 = discountRuleID2;
    }

    public String getDiscountRuleID3() {
        return DiscountRuleID3;
    }

    public void setDiscountRuleID3(String discountRuleID3) {
        DiscountRuleID3 = discountRuleID3;
    }

    public boolean isTaxInclusive() {
        return TaxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        TaxInclusive = taxInclusive;
    }

    public BigDecimal getCashDiscount() {
        return CashDiscount;
    }

    public void setCashDiscount(BigDecimal cashDiscount) {
        CashDiscount = cashDiscount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public BigDecimal getLineDiscount() {
        return LineDiscount;
    }

    public void setLineDiscount(BigDecimal lineDiscount) {
        LineDiscount = lineDiscount;
    }

    public BigDecimal getLineDiscount2() {
        return LineDiscount2;
    }

    public void setLineDiscount2(BigDecimal lineDiscount2) {
        LineDiscount2 = lineDiscount2;
    }

    public BigDecimal getLineDiscount3() {
        return LineDiscount3;
    }

    public void setLineDiscount3(BigDecimal lineDiscount3) {
        LineDiscount3 = lineDiscount3;
    }

    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        ExtendedPrice = extendedPrice;
    }

    public String getInstructions() {
        return Instructions;
    }

    public void setInstructions(String instructions) {
        Instructions = instructions;
    }

    public double getApplicableParentQuantity() {
        return ApplicableParentQuantity;
    }

    public void setApplicableParentQuantity(double applicableParentQuantity) {
        ApplicableParentQuantity = applicableParentQuantity;
    }

    public String getParentLineID() {
        return ParentLineID;
    }

    public void setParentLineID(String parentLineID) {
        ParentLineID = parentLineID;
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

    public boolean isFixedPrice() {
        return FixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        FixedPrice = fixedPrice;
    }

    public String getTrolleyNo() {
        return TrolleyNo;
    }

    public void setTrolleyNo(String trolleyNo) {
        TrolleyNo = trolleyNo;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getProductPartnerID() {
        return ProductPartnerID;
    }

    /**
     * The parameter is named partnerID, but it fills ProductPartnerID, which getProductPartnerID
     * returns.
     */
    public void setProductPartnerID(String partnerID) {
        ProductPartnerID = partnerID;
    }
}

/*
 * Holds one order line's values as a plain mutable bean, each field reached only through its own
 * getter and setter with no checks or computation. Prices, discounts and per-line taxes are
 * BigDecimal, quantity and rates are double, and ListPrice is kept as a String. In Gson's
 * expose-only mode only the @Expose fields take part: numbers, codes, description, quantity, line
 * and unit price, line discount and audit fields. Both this class and the order class carry a
 * RequisitionOrderNo string, and neither class checks or links that value.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * With no serialVersionUID declared, the JVM derives one from the fields, so changing a field
 * makes earlier Java-serialized lines unreadable.
 */
public class PUR_RequisitionOrderLine implements Serializable {
    private int ID;

    private int LineStateIDOfSupply;

    private int OrgID;

    @Expose
    private String RequisitionOrderNo;

    private String BinLocationID;

    @Expose
    private String RequisitionOrderLineID;

    private String GRN;

    @Expose
    private String ProductCode;

    @Expose
    private String VariantCode;

    @Expose
    private String StatusCode;

    private String Tax1ID;

    private String Tax2ID;

    private String Tax3ID;

    @Expose
    private String Description;

    private String UnitCode;

    /**
     * Held as text, unlike the BigDecimal prices, and nothing here parses or checks its format;
     * any conversion is the caller's.
     */
    private String ListPrice;

    private String Remarks;

    @Expose
    private String CreatedBy;

    /**
     * As a double it is always written by Gson, as 0.0 when unset, and keeps fractions such as
     * 2.5. Binary floating point cannot hold a value like 0.1 exactly, unlike the BigDecimal
     * prices.
     */
    @Expose
    private double Quantity;

    private double DiscountRate;

    private double Tax1Rate;

    private double Tax2Rate;

    private double Tax3Rate;

    @Expose
    private String ModifiedBy;

    /**
     * Nothing here computes LinePrice from Quantity and UnitPrice. Setting Quantity to 3 and
     * UnitPrice to 10 leaves LinePrice unchanged until it is set itself.
     */
    @Expose
    private BigDecimal LinePrice;

    @Expose
    private BigDecimal UnitPrice;

    @Expose
    private BigDecimal LineDiscount;

    private BigDecimal FixedPrice;

    private BigDecimal CashDiscount;

    /**
     * The three line tax amounts, their rates and IDs are not exposed, so expose-only JSON of a
     * line carries no tax detail.
     */
    private BigDecimal LineTax1;

    private BigDecimal LineTax2;

    private BigDecimal LineTax3;

    private BigDecimal ExtendedPrice;

    private String LineTaxGroupID;

    /**
     * Not exposed, so a line parsed from expose-only JSON reads false here whatever the source
     * held.
     */
    private boolean TaxInclusive;

    @Expose
    private Date CreatedDate;

    @Expose
    private Date ModifiedDate;

    public int getID() {
        return ID;
    }

    /**
     * The parameter has the field's exact spelling, so the this. qualifier is required for the
     * assignment to reach the field.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLineStateIDOfSupply() {
        return LineStateIDOfSupply;
    }

    public void setLineStateIDOfSupply(int lineStateIDOfSupply) {
        // This assigns without this. because the field and parameter differ in case. Renaming the
        // parameter to match would silently make it a self-assignment.
        LineStateIDOfSupply = lineStateIDOfSupply;
    }

    public int getOrgID() {
        return OrgID;
    }

    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public String getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(String requisitionOrderNo) {
        RequisitionOrderNo = requisitionOrderNo;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getRequisitionOrderLineID() {
        return RequisitionOrderLineID;
    }

    public void setRequisitionOrderLineID(String requisitionOrderLineID) {
        RequisitionOrderLineID = requisitionOrderLineID;
    }

    public String getGRN() {
        return GRN;
    }

    /**
     * Like setID, this needs this. because the parameter and the field share a spelling.
     */
    public void setGRN(String GRN) {
        this.GRN = GRN;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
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

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUnitCode() {
        return UnitCode;
    }

    public void setUnitCode(String unitCode) {
        UnitCode = unitCode;
    }

    public String getListPrice() {
        return ListPrice;
    }

    public void setListPrice(String listPrice) {
        ListPrice = listPrice;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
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

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public BigDecimal getLinePrice() {
        return LinePrice;
    }

    public void setLinePrice(BigDecimal linePrice) {
        LinePrice = linePrice;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    public BigDecimal getLineDiscount() {
        return LineDiscount;
    }

    public void setLineDiscount(BigDecimal lineDiscount) {
        LineDiscount = lineDiscount;
    }

    public BigDecimal getFixedPrice() {
        return FixedPrice;
    }

    public void setFixedPrice(BigDecimal fixedPrice) {
        FixedPrice = fixedPrice;
    }

    public BigDecimal getCashDiscount() {
        return CashDiscount;
    }

    public void setCashDiscount(BigDecimal cashDiscount) {
        CashDiscount = cashDiscount;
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

    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        ExtendedPrice = extendedPrice;
    }

    public String getLineTaxGroupID() {
        return LineTaxGroupID;
    }

    public void setLineTaxGroupID(String lineTaxGroupID) {
        LineTaxGroupID = lineTaxGroupID;
    }

    public boolean isTaxInclusive() {
        return TaxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        TaxInclusive = taxInclusive;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Keeps the caller's Date object, so changing that object afterwards also changes this line's
     * CreatedDate.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public String getVariantCode() {
        return VariantCode;
    }

    /**
     * Exposed like ProductCode. A null value is dropped from Gson output by default, and an empty
     * string is written as is.
     */
    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

}

/*
 * Holds one purchase invoice line as a plain mutable record with one getter and one setter per
 * field and no logic. Prices, discounts and taxes are stored as given and never recomputed from
 * one another. The line carries a PurchaseInvoiceNo field with the same name and type as the
 * header record's, and nothing here checks that a header with that number exists. @Expose marks
 * choose the fields Gson handles when unmarked fields are excluded, while Java serialization
 * carries all of them.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Like the header class it declares no serialVersionUID, so any change to its fields changes the
 * computed value used by Java serialization.
 */
public class PUR_PurchaseInvoiceLine  implements Serializable {
    /**
     * ID, OrgID and ReferenceNo are unmarked and drop out of Expose-filtered JSON.
     */
    private int ID;
    private int OrgID;
    private String ReferenceNo;
    /**
     * A String ID, separate from the int ID above. Both can be set on their own, and nothing keeps
     * them in step.
     */
    @Expose
    private String PurchaseInvoiceLineID;
    @Expose
    private String PurchaseInvoiceNo;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    @Expose
    private String ProductCode;
    @Expose
    private String VariantCode;
    @Expose
    private String Description;
    /**
     * Quantity is a double while the prices are BigDecimal. LinePrice and ExtendedPrice are
     * stored, not derived: with UnitPrice 10.00 and Quantity 3, LinePrice stays whatever a caller
     * set rather than becoming 30.00.
     */
    @Expose
    private BigDecimal UnitPrice;
    @Expose
    private double Quantity;
    @Expose
    private String UnitCode;
    @Expose
    private BigDecimal LinePrice;
    @Expose
    private BigDecimal LineDiscount;
    @Expose
    private BigDecimal ExtendedPrice;
    @Expose
    private String StatusCode;
    @Expose
    private int LineStateIDOfSupply;

    /**
     * These names differ from the header's (Tax1ID here, TaxID1 there; Tax1Rate here, TaxRate1
     * there), so the two classes produce different JSON keys for matching slots. The tax IDs are
     * unmarked, while the line tax amounts and rates are marked.
     */
    private String Tax1ID;
    private String Tax2ID;
    private String Tax3ID;
    @Expose
    private BigDecimal LineTax1;
    @Expose
    private BigDecimal LineTax2;
    @Expose
    private BigDecimal LineTax3;
    @Expose
    private double Tax1Rate;
    @Expose
    private double Tax2Rate;
    @Expose
    private double Tax3Rate;

    /**
     * ListPrice, TaxInclusive and LineTaxGroupID are unmarked. TaxInclusive starts false, and
     * nothing here adjusts any price for it.
     */
    private BigDecimal ListPrice;
    private boolean TaxInclusive;
    private String LineTaxGroupID;

    /**
     * Only DiscountRate in this group is marked. CashDiscount is unmarked here, although the
     * header marks its own CashDiscount.
     */
    private boolean FixedPrice;
    @Expose
    private double DiscountRate;
    private BigDecimal CashDiscount;
    private String BinLocationID;
    /**
     * OldQuantity is a separate stored value, and nothing in the class copies Quantity into it.
     */
    private double OldQuantity;
    private String GRN;
    private String Remarks;

    public String getPurchaseInvoiceLineID() {
        return PurchaseInvoiceLineID;
    }

    public void setPurchaseInvoiceLineID(String purchaseInvoiceLineID) {
        PurchaseInvoiceLineID = purchaseInvoiceLineID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getPurchaseInvoiceNo() {
        return PurchaseInvoiceNo;
    }

    public void setPurchaseInvoiceNo(String purchaseInvoiceNo) {
        PurchaseInvoiceNo = purchaseInvoiceNo;
    }

    public String getGRN() {
        return GRN;
    }

    public void setGRN(String GRN) {
        this.GRN = GRN;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Does not move the previous value into OldQuantity. A caller that needs both must set
     * OldQuantity before overwriting Quantity.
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

    public BigDecimal getLinePrice() {
        return LinePrice;
    }

    public void setLinePrice(BigDecimal linePrice) {
        LinePrice = linePrice;
    }

    public BigDecimal getLineDiscount() {
        return LineDiscount;
    }

    public void setLineDiscount(BigDecimal lineDiscount) {
        LineDiscount = lineDiscount;
    }

    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        ExtendedPrice = extendedPrice;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public int getLineStateIDOfSupply() {
        return LineStateIDOfSupply;
    }

    public void setLineStateIDOfSupply(int lineStateIDOfSupply) {
        LineStateIDOfSupply = lineStateIDOfSupply;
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

    public BigDecimal getListPrice() {
        return ListPrice;
    }

    public void setListPrice(BigDecimal listPrice) {
        ListPrice = listPrice;
    }

    /**
     * Returns false when never set, which is also what JSON lacking the field yields, since the
     * field is unmarked for Gson.
     */
    public boolean isTaxInclusive() {
        return TaxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        TaxInclusive = taxInclusive;
    }

    public String getLineTaxGroupID() {
        return LineTaxGroupID;
    }

    public void setLineTaxGroupID(String lineTaxGroupID) {
        LineTaxGroupID = lineTaxGroupID;
    }

    /**
     * Unmarked and false by default, so an object parsed through an Expose-filtered Gson always
     * reads false here.
     */
    public boolean isFixedPrice() {
        return FixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        FixedPrice = fixedPrice;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public BigDecimal getCashDiscount() {
        return CashDiscount;
    }

    public void setCashDiscount(BigDecimal cashDiscount) {
        CashDiscount = cashDiscount;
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


    public String getVariantCode() {
        return VariantCode;
    }

    /**
     * VariantCode is marked, so, unlike the unmarked ID fields, it travels in Expose-filtered JSON
     * together with ProductCode.
     */
    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }
}

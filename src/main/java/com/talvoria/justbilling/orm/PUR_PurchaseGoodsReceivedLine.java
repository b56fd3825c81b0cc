/*
 * Holds one line of a goods-received record: the product and its variant, quantity, prices,
 * discount, three tax slots, a bin location and audit fields. Each accessor pair reads or writes a
 * single field, with no checks or derived values. Like the header class, it carries a GRN field
 * under the JSON key "refno". When Gson requires @Expose, only annotated fields cross JSON, and
 * @SerializedName supplies short keys for some of them.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Nothing here ties a line to a header object; the GRN string and the header-line ID are the only
 * reference fields the line carries.
 */
public class PUR_PurchaseGoodsReceivedLine implements Serializable {
    private int ID;

    /**
     * Travels as "reflnid" in JSON and is a String, not an int.
     */
    @Expose
    @SerializedName("reflnid")
    private String PurchaseHeaderLineID;
    /**
     * Uses the same "refno" key as the header's GRN field.
     */
    @Expose
    @SerializedName("refno")
    private String GRN;
    @Expose
    private String ProductCode;
    @Expose
    private String Description;
    /**
     * StatusCode is not exposed, unlike the header's StatusCode.
     */
    private String StatusCode;
    /**
     * The unit price travels as "unitprc", and the extended price below travels as "extdprc".
     */
    @Expose
    @SerializedName("unitprc")
    private BigDecimal UnitPrice;
    /**
     * Quantity is a double, so fractional quantities such as 2.5 are allowed, and it is written
     * under the key "Quantity".
     */
    @Expose
    private double Quantity;
    @Expose
    @SerializedName("extdprc")
    private BigDecimal ExtendedPrice;
    @SerializedName("lnprc")
    private BigDecimal LinePrice;
    /**
     * The tax slots pair a String ID with a double rate and a BigDecimal line amount; the amounts
     * stay null until set.
     */
    private String Tax1ID;
    private double Tax1Rate;
    private String Tax2ID;
    /**
     * The class only stores this flag; it does not use it to change any price field.
     */
    private boolean TaxInclusive;
    private BigDecimal LineTax1;
    private double DiscountRate;
    private BigDecimal LineDiscount;
    private BigDecimal ListPrice;
    private boolean FixedPrice;
    private String AccountProductCode;
    private double Tax2Rate;
    private BigDecimal LineTax2;
    private String Tax3ID;
    private double Tax3Rate;
    private BigDecimal LineTax3;
    private int LineStateIDOfSupply;
    private String LineTaxGroupID;
    private String Remarks;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    /**
     * OrgID is not exposed and stays 0 after Gson reads a line unless it is set afterwards.
     */
    private int OrgID;
    /**
     * Variant code and bin location are exposed under their field names.
     */
    @Expose
    private String VariantCode;
    @Expose
    private String BinLocationID;


    public String getPurchaseHeaderLineID() {
        return PurchaseHeaderLineID;
    }

    public void setPurchaseHeaderLineID(String purchaseHeaderLineID) {
        PurchaseHeaderLineID = purchaseHeaderLineID;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getGRN() {
        return GRN;
    }

    public void setGRN(String GRN) {
        this.GRN = GRN;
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

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public BigDecimal getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        UnitPrice = unitPrice;
    }

    /**
     * Returns 0.0 for a line whose JSON had no "Quantity".
     */
    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public BigDecimal getLinePrice() {
        return LinePrice;
    }

    public void setLinePrice(BigDecimal linePrice) {
        LinePrice = linePrice;
    }

    public String getTax1ID() {
        return Tax1ID;
    }

    public void setTax1ID(String tax1ID) {
        Tax1ID = tax1ID;
    }

    public double getTax1Rate() {
        return Tax1Rate;
    }

    public void setTax1Rate(double tax1Rate) {
        Tax1Rate = tax1Rate;
    }

    public String getTax2ID() {
        return Tax2ID;
    }

    public void setTax2ID(String tax2ID) {
        Tax2ID = tax2ID;
    }

    public boolean isTaxInclusive() {
        return TaxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        TaxInclusive = taxInclusive;
    }

    public BigDecimal getLineTax1() {
        return LineTax1;
    }

    public void setLineTax1(BigDecimal lineTax1) {
        LineTax1 = lineTax1;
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

    /**
     * Returns the stored value as given; it is not computed from UnitPrice and Quantity.
     */
    public BigDecimal getExtendedPrice() {
        return ExtendedPrice;
    }

    public void setExtendedPrice(BigDecimal extendedPrice) {
        ExtendedPrice = extendedPrice;
    }

    public BigDecimal getListPrice() {
        return ListPrice;
    }

    public void setListPrice(BigDecimal listPrice) {
        ListPrice = listPrice;
    }

    public boolean isFixedPrice() {
        return FixedPrice;
    }

    public void setFixedPrice(boolean fixedPrice) {
        FixedPrice = fixedPrice;
    }

    public String getAccountProductCode() {
        return AccountProductCode;
    }

    public void setAccountProductCode(String accountProductCode) {
        AccountProductCode = accountProductCode;
    }

    public double getTax2Rate() {
        return Tax2Rate;
    }

    public void setTax2Rate(double tax2Rate) {
        Tax2Rate = tax2Rate;
    }

    public BigDecimal getLineTax2() {
        return LineTax2;
    }

    public void setLineTax2(BigDecimal lineTax2) {
        LineTax2 = lineTax2;
    }

    public String getTax3ID() {
        return Tax3ID;
    }

    public void setTax3ID(String tax3ID) {
        Tax3ID = tax3ID;
    }

    public double getTax3Rate() {
        return Tax3Rate;
    }

    public void setTax3Rate(double tax3Rate) {
        Tax3Rate = tax3Rate;
    }

    public BigDecimal getLineTax3() {
        return LineTax3;
    }

    public void setLineTax3(BigDecimal lineTax3) {
        LineTax3 = lineTax3;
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

    public String getVariantCode() {
        return VariantCode;
    }

    public void setVariantCode(String variantCode) {
        VariantCode = variantCode;
    }

    public String getBinLocationID() {
        return BinLocationID;
    }

    /**
     * Overwrites the bin location with no check, so null or empty values are kept.
     */
    public void setBinLocationID(String binLocationID) {
        BinLocationID = binLocationID;
    }
}

/*
 * Holds one goods-received header as plain mutable state: receipt number and date, supplier, a
 * local-purchase flag, money totals, three tax slots, state-of-supply data, and audit fields.
 * There is no logic; every setter overwrites one field, and every getter returns it. Gson
 * annotations decide the JSON shape: fields marked @Expose are the only ones read or written when
 * Gson is built to require @Expose, and @SerializedName swaps the Java field name for a short key.
 * Serializable lets the whole object go through Java serialization with all its fields, whether
 * exposed or not.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No field is checked or derived from another, so the values only agree with each other if the
 * caller keeps them that way.
 */
public class PUR_PurchaseGoodsReceived implements Serializable {

    private int ID;

    /**
     * The int receipt number travels under the JSON key "grn", so a value of 12 is written as
     * "grn":12.
     */
    @Expose
    @SerializedName("grn")
    private int WebGRNNo;
    @Expose
    @SerializedName("grndt")
    private Date GoodsReceivedDate;
    /**
     * The String field GRN travels under "refno" and not "grn"; getGRN and setGRN use this field
     * and leave WebGRNNo alone.
     */
    @Expose
    @SerializedName("refno")
    private String GRN;
    private String DepartmentID;
    @Expose
    private int PriceListID;
    @Expose
    private String StatusCode;
    private String ReferenceNo;
    private Date ReferenceDate;
    private String SupplierID;
    @Expose
    private String Supplier;
    /**
     * The local-purchase flag is a String, not a boolean, and starts as "N"; a JSON input without
     * "islocalpur" leaves that default in place only if Gson builds the object through this
     * initializer.
     */
    @Expose
    @SerializedName("islocalpur")
    private String IsLocalPurchase="N";
    private boolean IsAutoGRN;
    private boolean BillingAddressSameAsShipping;
    /**
     * The BigDecimal amounts start as null, not zero, so code that adds or compares them must set
     * them first or handle null.
     */
    private BigDecimal SubTotal;
    private BigDecimal ItemTax;
    private BigDecimal ItemDiscount;
    private BigDecimal ItemCustomsTax;
    private BigDecimal DiscountOnTotal;
    private BigDecimal PackagingCharges;
    private BigDecimal DeliveryCharges;
    /**
     * Each of the three tax slots is a triple of amount, tax ID and double rate, and none of the
     * slots is exposed to JSON.
     */
    private BigDecimal Tax1;
    private String TaxID1;
    private double TaxRate1;
    private BigDecimal Tax2;
    private String TaxID2;
    private double TaxRate2;
    private BigDecimal Tax3;
    private String TaxID3;
    private double TaxRate3;
    private BigDecimal TotalTaxable;
    private BigDecimal Adjustment;
    private BigDecimal Rounding;
    private BigDecimal NetPayable;
    private int RoundingMethodID;
    private String Particulars;
    private int HeaderStateIDOfSupply;
    private boolean OutSideState;
    private String HeaderTaxGroupID;
    /**
     * The currency code and the audit fields that follow are exposed under their own field names.
     */
    @Expose
    private String CurrencyCode;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String CreatedByDeviceID;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;
    @Expose
    private String ModifiedByDeviceID;
    /**
     * OrgID is not exposed, so it stays 0 after Gson reads a JSON payload unless it is set
     * afterwards.
     */
    private int OrgID;
    private String TransferOrderNo;
    /**
     * ModifiedFrom is exposed and can be read through both isModifiedFrom and getModifiedFrom.
     */
    @Expose
    private String ModifiedFrom;
    /**
     * The exposed branch ID is an int and defaults to 0 when it is absent from JSON.
     */
    @Expose
    private int UserOrgBranchID;

    /**
     * Returns the "refno" string, not the int receipt number from getWebGRNNo.
     */
    public String getGRN() {
        return GRN;
    }

    public void setGRN(String GRN) {
        this.GRN = GRN;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebGRNNo() {
        return WebGRNNo;
    }

    public void setWebGRNNo(int webGRNNo) {
        WebGRNNo = webGRNNo;
    }

    public Date getGoodsReceivedDate() {
        return GoodsReceivedDate;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show up here.
     */
    public void setGoodsReceivedDate(Date goodsReceivedDate) {
        GoodsReceivedDate = goodsReceivedDate;
    }

    public String getTransferOrderNo() {
        return TransferOrderNo;
    }

    public void setTransferOrderNo(String transferOrderNo) {
        TransferOrderNo = transferOrderNo;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        ReferenceNo = referenceNo;
    }

    public Date getReferenceDate() {
        return ReferenceDate;
    }

    public void setReferenceDate(Date referenceDate) {
        ReferenceDate = referenceDate;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getSupplier() {
        return Supplier;
    }

    public void setSupplier(String supplier) {
        Supplier = supplier;
    }

    /**
     * Returns the String flag, for example "N", despite the is- prefix; getIsLocalPurchase reads
     * the same field.
     */
    public String isLocalPurchase() {
        return IsLocalPurchase;
    }

    /**
     * Writes the same field as setIsLocalPurchase, so whichever of the two is called last wins.
     */
    public void setLocalPurchase(String localPurchase) {
        IsLocalPurchase = localPurchase;
    }

    public boolean isAutoGRN() {
        return IsAutoGRN;
    }

    public void setAutoGRN(boolean autoGRN) {
        IsAutoGRN = autoGRN;
    }

    public boolean isBillingAddressSameAsShipping() {
        return BillingAddressSameAsShipping;
    }

    public void setBillingAddressSameAsShipping(boolean billingAddressSameAsShipping) {
        BillingAddressSameAsShipping = billingAddressSameAsShipping;
    }

    /**
     * Returns null until setSubTotal has been called, because the field has no initial value.
     */
    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public BigDecimal getItemTax() {
        return ItemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        ItemTax = itemTax;
    }

    public BigDecimal getItemDiscount() {
        return ItemDiscount;
    }

    public void setItemDiscount(BigDecimal itemDiscount) {
        ItemDiscount = itemDiscount;
    }

    public BigDecimal getItemCustomsTax() {
        return ItemCustomsTax;
    }

    public void setItemCustomsTax(BigDecimal itemCustomsTax) {
        ItemCustomsTax = itemCustomsTax;
    }

    public BigDecimal getDiscountOnTotal() {
        return DiscountOnTotal;
    }

    public void setDiscountOnTotal(BigDecimal discountOnTotal) {
        DiscountOnTotal = discountOnTotal;
    }

    public BigDecimal getPackagingCharges() {
        return PackagingCharges;
    }

    public void setPackagingCharges(BigDecimal packagingCharges) {
        PackagingCharges = packagingCharges;
    }

    public BigDecimal getDeliveryCharges() {
        return DeliveryCharges;
    }

    public void setDeliveryCharges(BigDecimal deliveryCharges) {
        DeliveryCharges = deliveryCharges;
    }

    public BigDecimal getTax1() {
        return Tax1;
    }

    public void setTax1(BigDecimal tax1) {
        Tax1 = tax1;
    }

    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String taxID1) {
        TaxID1 = taxID1;
    }

    /**
     * Tax rates are doubles, unlike the BigDecimal tax amounts, so a rate such as 0.1 is held in
     * binary floating point.
     */
    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        TaxRate1 = taxRate1;
    }

    public BigDecimal getTax2() {
        return Tax2;
    }

    public void setTax2(BigDecimal tax2) {
        Tax2 = tax2;
    }

    public String getTaxID2() {
        return TaxID2;
    }

    public void setTaxID2(String taxID2) {
        TaxID2 = taxID2;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        TaxRate2 = taxRate2;
    }

    public BigDecimal getTax3() {
        return Tax3;
    }

    public void setTax3(BigDecimal tax3) {
        Tax3 = tax3;
    }

    public String getTaxID3() {
        return TaxID3;
    }

    public void setTaxID3(String taxID3) {
        TaxID3 = taxID3;
    }

    public double getTaxRate3() {
        return TaxRate3;
    }

    public void setTaxRate3(double taxRate3) {
        TaxRate3 = taxRate3;
    }

    public BigDecimal getTotalTaxable() {
        return TotalTaxable;
    }

    public void setTotalTaxable(BigDecimal totalTaxable) {
        TotalTaxable = totalTaxable;
    }

    public BigDecimal getAdjustment() {
        return Adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        Adjustment = adjustment;
    }

    public BigDecimal getRounding() {
        return Rounding;
    }

    public void setRounding(BigDecimal rounding) {
        Rounding = rounding;
    }

    /**
     * Returns whatever was stored; the class never computes this from SubTotal, the taxes or
     * Rounding.
     */
    public BigDecimal getNetPayable() {
        return NetPayable;
    }

    public void setNetPayable(BigDecimal netPayable) {
        NetPayable = netPayable;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    public String getParticulars() {
        return Particulars;
    }

    public void setParticulars(String particulars) {
        Particulars = particulars;
    }

    public int getHeaderStateIDOfSupply() {
        return HeaderStateIDOfSupply;
    }

    public void setHeaderStateIDOfSupply(int headerStateIDOfSupply) {
        HeaderStateIDOfSupply = headerStateIDOfSupply;
    }

    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        OutSideState = outSideState;
    }

    public String getHeaderTaxGroupID() {
        return HeaderTaxGroupID;
    }

    public void setHeaderTaxGroupID(String headerTaxGroupID) {
        HeaderTaxGroupID = headerTaxGroupID;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    public void setCreatedByDeviceID(String createdByDeviceID) {
        CreatedByDeviceID = createdByDeviceID;
    }

    public String getModifiedByDeviceID() {
        return ModifiedByDeviceID;
    }

    public void setModifiedByDeviceID(String modifiedByDeviceID) {
        ModifiedByDeviceID = modifiedByDeviceID;
    }
    /**
     * Returns the same field as getModifiedFrom; the only setter for it is setModifiedFrom.
     */
    public String isModifiedFrom() {
        return ModifiedFrom;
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
     * A second reader of the local-purchase flag, returning the same value as isLocalPurchase.
     */
    public String getIsLocalPurchase() {
        return IsLocalPurchase;
    }

    public void setIsLocalPurchase(String isLocalPurchase) {
        IsLocalPurchase = isLocalPurchase;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    /**
     * Sets the value returned by both isModifiedFrom and getModifiedFrom.
     */
    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    /**
     * Overwrites the branch ID with no range check, so 0 or negative values are kept as given.
     */
    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }
}

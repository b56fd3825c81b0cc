/*
 * Holds one purchase invoice header as a plain mutable record: private fields with one getter and
 * one setter each, and no logic, checks or derived values. Every total, tax and rate is therefore
 * only as consistent as the code that sets it. Unset amounts, dates and codes read back as null,
 * while int, double and boolean fields read back as 0, 0.0 and false. The @Expose marks choose the
 * fields Gson writes and reads when it is built to exclude unmarked fields. Java serialization
 * through Serializable ignores those marks and carries every non-transient field.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization uses a value computed from the class's
 * structure. Adding, removing or retyping a field changes that value, and older serialized copies
 * then fail to read back.
 */
public class PUR_PurchaseInvoice implements Serializable {
    private int ID;
    private String ReferenceNo;
    private int OrgID;
    /**
     * With Gson's default naming the field name is the JSON key, so these capitalized names are
     * the keys on the wire, and renaming a field renames its key.
     */
    @Expose
    private int WebPurchaseInvoiceNo;
    @Expose
    private String PurchaseInvoiceNo;

    /**
     * ModifiedFrom is the one audit field left unmarked, so it stays out of Expose-filtered JSON
     * while the device IDs, users and dates below go in.
     */
    private String ModifiedFrom;
    @Expose
    private String CreatedByDeviceID;
    @Expose
    private String ModifiedByDeviceID;
    @Expose
    private String CreatedBy;
    @Expose
    private Date CreatedDate;
    @Expose
    private String ModifiedBy;
    @Expose
    private Date ModifiedDate;



    /**
     * These Date fields are written in whatever date format the Gson instance is set up with, so
     * both ends of an exchange need the same setup for dates to parse back.
     */
    @Expose
    private Date ReceivingDate;
    @Expose
    private String CurrencyCode;

    @Expose
    private Date ReferenceDate;
    @Expose
    private Date InvoiceDate;
    @Expose
    private String StatusCode;
    @Expose
    private Date DueDate;
    /**
     * An unset int ID reads as 0, so this class cannot tell 0 apart from not set.
     */
    @Expose
    private int PriceListID;

    @Expose
    private int HeaderStateIDOfSupply;

    /**
     * DiscountRate is a double, while CashDiscount and the other amounts are BigDecimal. Nothing
     * here applies a rate to an amount, so keeping the two in step falls to whatever fills them.
     */
    @Expose
    private double DiscountRate;
    @Expose
    private BigDecimal CashDiscount;

    @Expose
    private String HeaderTaxGroupID;
    @Expose
    private String POTypeCode;
    @Expose
    private BigDecimal SubTotal;
    @Expose
    private BigDecimal ItemTax;
    /**
     * A primitive boolean, so it is false until set, and JSON that lacks the key leaves it false.
     */
    @Expose
    private boolean OutSideState;
    @Expose
    private BigDecimal TotalTaxable;
    /**
     * Three tax slots share a number in their names: Tax1, TaxID1 and TaxRate1, and so on. Nothing
     * in the class ties them together beyond those names. Only the amounts and rates are marked
     * for Gson; the TaxID fields are not, so an Expose-filtered round trip loses which tax each
     * slot held.
     */
    @Expose
    private BigDecimal Tax1;
    @Expose
    private BigDecimal Tax2;
    @Expose
    private BigDecimal Tax3;
    private String TaxID1;
    private String TaxID2;
    private String TaxID3;
    @Expose
    private double TaxRate1;
    @Expose
    private double TaxRate2;
    @Expose
    private double TaxRate3;

    /**
     * NetPayable is stored, not computed from SubTotal, taxes, discounts, Adjustment and Rounding.
     * Changing any of those leaves NetPayable as it was until a caller sets it again.
     */
    @Expose
    private BigDecimal ItemDiscount;
    @Expose
    private BigDecimal DiscountOnTotal;
    @Expose
    private BigDecimal Adjustment;
    @Expose
    private BigDecimal Rounding;
    @Expose
    private BigDecimal NetPayable;
    /**
     * Particulars, GRN, BillingAddressSameAsShipping, SupplierID and Remarks are unmarked, so
     * Expose-filtered JSON carries none of them. BillingAddressSameAsShipping is a String, not a
     * boolean, so it can also be null.
     */
    private String Particulars;
    private String GRN;
    private String BillingAddressSameAsShipping;
    private String SupplierID;
    private String Remarks;
    @Expose
    private int RoundingMethodID;
    /**
     * TCSApplicableAmount, TCSTaxRate and TCSAmount are marked but TCSTaxID is not, so the same
     * split as the three tax slots applies here.
     */
    @Expose
    private BigDecimal TCSApplicableAmount;
    @Expose
    private double TCSTaxRate;
    @Expose
    private BigDecimal TCSAmount;
    private String TCSTaxID;

    @Expose
    private String SupplierReferenceNo;
    @Expose
    private Date SupplierReferenceDate;

    /**
     * Each accessor below reads or writes its field directly, with no checks. The setters for
     * object fields accept null.
     */
    public String getPurchaseInvoiceNo() {
        return PurchaseInvoiceNo;
    }

    public void setPurchaseInvoiceNo(String purchaseInvoiceNo) {
        PurchaseInvoiceNo = purchaseInvoiceNo;
    }

    public int getWebPurchaseInvoiceNo() {
        return WebPurchaseInvoiceNo;
    }

    public void setWebPurchaseInvoiceNo(int webPurchaseInvoiceNo) {
        WebPurchaseInvoiceNo = webPurchaseInvoiceNo;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so the this qualifier is needed. Without it the
     * assignment would set the parameter to itself and leave the field unchanged.
     */
    public void setID(int ID) {
        this.ID = ID;
    }


    /**
     * Returns the stored Date object itself, not a copy, so changing it through the returned
     * reference changes this invoice.
     */
    public Date getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        StatusCode = statusCode;
    }

    public String getHeaderTaxGroupID() {
        return HeaderTaxGroupID;
    }

    public void setHeaderTaxGroupID(String headerTaxGroupID) {
        HeaderTaxGroupID = headerTaxGroupID;
    }

    public String getPOTypeCode() {
        return POTypeCode;
    }

    public void setPOTypeCode(String POTypeCode) {
        this.POTypeCode = POTypeCode;
    }

    public String getGRN() {
        return GRN;
    }

    public void setGRN(String GRN) {
        this.GRN = GRN;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        DueDate = dueDate;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        SubTotal = subTotal;
    }

    public int getHeaderStateIDOfSupply() {
        return HeaderStateIDOfSupply;
    }

    public void setHeaderStateIDOfSupply(int headerStateIDOfSupply) {
        HeaderStateIDOfSupply = headerStateIDOfSupply;
    }

    public BigDecimal getItemTax() {
        return ItemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        ItemTax = itemTax;
    }

    /**
     * The is prefix goes with the primitive boolean field, and false is both the default and the
     * unset value.
     */
    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        OutSideState = outSideState;
    }

    public BigDecimal getTax1() {
        return Tax1;
    }

    public void setTax1(BigDecimal tax1) {
        Tax1 = tax1;
    }

    public BigDecimal getTax2() {
        return Tax2;
    }

    public void setTax2(BigDecimal tax2) {
        Tax2 = tax2;
    }

    public BigDecimal getTax3() {
        return Tax3;
    }

    public void setTax3(BigDecimal tax3) {
        Tax3 = tax3;
    }

    public BigDecimal getItemDiscount() {
        return ItemDiscount;
    }

    public void setItemDiscount(BigDecimal itemDiscount) {
        ItemDiscount = itemDiscount;
    }

    public BigDecimal getDiscountOnTotal() {
        return DiscountOnTotal;
    }

    public void setDiscountOnTotal(BigDecimal discountOnTotal) {
        DiscountOnTotal = discountOnTotal;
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
     * Returns null if never set, because the field has no initial value. Callers doing BigDecimal
     * arithmetic on it must handle that case.
     */
    public BigDecimal getNetPayable() {
        return NetPayable;
    }

    public void setNetPayable(BigDecimal netPayable) {
        NetPayable = netPayable;
    }

    public String getParticulars() {
        return Particulars;
    }

    public void setParticulars(String particulars) {
        Particulars = particulars;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        RoundingMethodID = roundingMethodID;
    }

    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String taxID1) {
        TaxID1 = taxID1;
    }

    public String getTaxID2() {
        return TaxID2;
    }

    public void setTaxID2(String taxID2) {
        TaxID2 = taxID2;
    }

    public String getTaxID3() {
        return TaxID3;
    }

    public void setTaxID3(String taxID3) {
        TaxID3 = taxID3;
    }

    /**
     * Returns 0.0 when never set. The double holds whatever scale the caller chose, as nothing
     * here converts it to or from a percentage.
     */
    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        TaxRate1 = taxRate1;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        TaxRate2 = taxRate2;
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

    public String getBillingAddressSameAsShipping() {
        return BillingAddressSameAsShipping;
    }

    public void setBillingAddressSameAsShipping(String billingAddressSameAsShipping) {
        BillingAddressSameAsShipping = billingAddressSameAsShipping;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        SupplierID = supplierID;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    public String getSupplierReferenceNo() {
        return SupplierReferenceNo;
    }

    public void setSupplierReferenceNo(String supplierReferenceNo) {
        SupplierReferenceNo = supplierReferenceNo;
    }

    public Date getSupplierReferenceDate() {
        return SupplierReferenceDate;
    }

    public void setSupplierReferenceDate(Date supplierReferenceDate) {
        SupplierReferenceDate = supplierReferenceDate;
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

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String modifiedFrom) {
        ModifiedFrom = modifiedFrom;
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

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public Date getReceivingDate() {
        return ReceivingDate;
    }

    public void setReceivingDate(Date receivingDate) {
        ReceivingDate = receivingDate;
    }

    public Date getReferenceDate() {
        return ReferenceDate;
    }

    public void setReferenceDate(Date referenceDate) {
        ReferenceDate = referenceDate;
    }

    public BigDecimal getTCSApplicableAmount() {
        return TCSApplicableAmount;
    }

    /**
     * As with setID, the this qualifier is what makes the field, not the same-named parameter,
     * receive the value.
     */
    public void setTCSApplicableAmount(BigDecimal TCSApplicableAmount) {
        this.TCSApplicableAmount = TCSApplicableAmount;
    }

    public String getTCSTaxID() {
        return TCSTaxID;
    }

    public void setTCSTaxID(String TCSTaxID) {
        this.TCSTaxID = TCSTaxID;
    }

    public double getTCSTaxRate() {
        return TCSTaxRate;
    }

    public void setTCSTaxRate(double TCSTaxRate) {
        this.TCSTaxRate = TCSTaxRate;
    }

    public BigDecimal getTCSAmount() {
        return TCSAmount;
    }

    /**
     * Stores the given amount as it is. It is not checked against TCSApplicableAmount and
     * TCSTaxRate, so the three can disagree.
     */
    public void setTCSAmount(BigDecimal TCSAmount) {
        this.TCSAmount = TCSAmount;
    }
}

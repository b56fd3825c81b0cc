/*
 * Holds order-level values of a requisition order: number, dates, branches, totals, three tax
 * slots and audit stamps. It is a plain mutable bean, and each field is read and written only
 * through its own getter and setter, with no checks, no defaults beyond Java's, and no arithmetic
 * between fields. Amounts are BigDecimal, rates are double and timestamps are java.util.Date. Gson
 * reads and writes only the @Expose fields when its builder excludes fields without that
 * annotation, while Java serialization through Serializable carries every field.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and bytes written by the earlier shape then fail to
 * deserialize.
 */
public class PUR_RequisitionOrder implements Serializable {
    @Expose
    private String RequisitionOrderNo;

    /**
     * Not exposed, so expose-only Gson never writes it, and an object parsed from such JSON keeps
     * the int default 0 here.
     */
    private int ID;

    /**
     * As a primitive int it always appears in Gson output, as 0 when never set. Null object fields
     * such as the BigDecimal totals are left out unless Gson is told to serialize nulls.
     */
    @Expose
    private int WebRequisitionOrderNo;

    @Expose
    private Date RequisitionOrderDate;

    private Date DueDate;

    private boolean Internal;

    @Expose
    private String POTypeCode;

    @Expose
    private String StatusCode;

    /**
     * The branch IDs are ints, so 0 stands both for never set and for an explicit 0; nothing here
     * tells the two apart.
     */
    @Expose
    private int UserOrgBranchID;

    @Expose
    private int ShipOrgBranchID;

    @Expose
    private int BillOrgBranchID;

    /**
     * HeaderTaxGroupID and TaxID1 to TaxID3 are not exposed. Expose-only JSON therefore carries
     * the three tax rates and amounts without the IDs stored beside them.
     */
    private String HeaderTaxGroupID;

    private boolean OutSideState;

    private String DepartmentID;

    @Expose
    private BigDecimal SubTotal;

    @Expose
    private BigDecimal ItemTax;

    @Expose
    private BigDecimal ItemDiscount;

    private String DiscountRuleID;

    @Expose
    private BigDecimal DiscountOnTotal;

    private String Remarks;

    private String TaxID1;

    /**
     * Rates are double while the matching amounts are BigDecimal, and nothing derives one from the
     * other. For example, setting TaxRate1 to 18 leaves Tax1 as it was.
     */
    @Expose
    private double TaxRate1;

    @Expose
    private BigDecimal Tax1;

    private String TaxID2;

    @Expose
    private double TaxRate2;

    @Expose
    private BigDecimal Tax2;

    private String TaxID3;

    @Expose
    private double TaxRate3;

    @Expose
    private BigDecimal Tax3;

    /**
     * TotalTaxable, Adjustment, Rounding and NetPayable are stored exactly as given. The class
     * never sums SubTotal, ItemTax, discounts or taxes into them, so keeping the totals consistent
     * is up to whoever sets them.
     */
    @Expose
    private BigDecimal TotalTaxable;

    @Expose
    private BigDecimal Adjustment;

    @Expose
    private BigDecimal Rounding;

    @Expose
    private BigDecimal NetPayable;

    private String Particulars;

    /**
     * Not exposed, like DueDate, SupplierID and OrgID, so it takes part only in Java
     * serialization.
     */
    private int HeaderStateIDOfSupply;

    private String SupplierID;

    @Expose
    private String CreatedBy;

    @Expose
    private Date CreatedDate;

    private String SupplierReferenceNo;

    private Date SupplierReferenceDate;

    private String BillingAddressSameAsShipping;

    @Expose
    private String ModifiedBy;

    @Expose
    private Date ModifiedDate;

    private int OrgID;

    private double DiscountRate;

    @Expose
    private int RoundingMethodID;

    private String ModifiedFrom;

    private int PriceListID;

    @Expose
    private String CreatedByDeviceID;

    @Expose
    private String ModifiedByDeviceID;

    private String ReferenceNo;

    @Expose
    private String CurrencyCode;

    public String getRequisitionOrderNo() {
        return RequisitionOrderNo;
    }

    public void setRequisitionOrderNo(String requisitionOrderNo) {
        this.RequisitionOrderNo = requisitionOrderNo;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter shadows the field, and the this. qualifier is what sends the value to the
     * field instead of back to the parameter.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWebRequisitionOrderNo() {
        return WebRequisitionOrderNo;
    }

    public void setWebRequisitionOrderNo(int webRequisitionOrderNo) {
        this.WebRequisitionOrderNo = webRequisitionOrderNo;
    }

    /**
     * Returns the stored Date object itself, so changing it through this reference changes the
     * order. The Date setters likewise keep the caller's object rather than a copy.
     */
    public Date getRequisitionOrderDate() {
        return RequisitionOrderDate;
    }

    public void setRequisitionOrderDate(Date requisitionOrderDate) {
        this.RequisitionOrderDate = requisitionOrderDate;
    }

    public Date getDueDate() {
        return DueDate;
    }

    public void setDueDate(Date dueDate) {
        this.DueDate = dueDate;
    }

    public boolean isInternal() {
        return Internal;
    }

    public void setInternal(boolean internal) {
        this.Internal = internal;
    }

    public String getPOTypeCode() {
        return POTypeCode;
    }

    public void setPOTypeCode(String POTypeCode) {
        this.POTypeCode = POTypeCode;
    }

    public String getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(String statusCode) {
        this.StatusCode = statusCode;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        this.UserOrgBranchID = userOrgBranchID;
    }

    public int getShipOrgBranchID() {
        return ShipOrgBranchID;
    }

    public void setShipOrgBranchID(int shipOrgBranchID) {
        this.ShipOrgBranchID = shipOrgBranchID;
    }

    public int getBillOrgBranchID() {
        return BillOrgBranchID;
    }

    public void setBillOrgBranchID(int billOrgBranchID) {
        this.BillOrgBranchID = billOrgBranchID;
    }

    public String getHeaderTaxGroupID() {
        return HeaderTaxGroupID;
    }

    public void setHeaderTaxGroupID(String headerTaxGroupID) {
        this.HeaderTaxGroupID = headerTaxGroupID;
    }

    public boolean isOutSideState() {
        return OutSideState;
    }

    public void setOutSideState(boolean outSideState) {
        this.OutSideState = outSideState;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        this.DepartmentID = departmentID;
    }

    public BigDecimal getSubTotal() {
        return SubTotal;
    }

    public void setSubTotal(BigDecimal subTotal) {
        this.SubTotal = subTotal;
    }

    public BigDecimal getItemTax() {
        return ItemTax;
    }

    public void setItemTax(BigDecimal itemTax) {
        this.ItemTax = itemTax;
    }

    public BigDecimal getItemDiscount() {
        return ItemDiscount;
    }

    public void setItemDiscount(BigDecimal itemDiscount) {
        this.ItemDiscount = itemDiscount;
    }

    public String getDiscountRuleID() {
        return DiscountRuleID;
    }

    public void setDiscountRuleID(String discountRuleID) {
        this.DiscountRuleID = discountRuleID;
    }

    public BigDecimal getDiscountOnTotal() {
        return DiscountOnTotal;
    }

    public void setDiscountOnTotal(BigDecimal discountOnTotal) {
        this.DiscountOnTotal = discountOnTotal;
    }

    public String getRemarks() {
        return Remarks;
    }

    public void setRemarks(String remarks) {
        this.Remarks = remarks;
    }

    public String getTaxID1() {
        return TaxID1;
    }

    public void setTaxID1(String taxID1) {
        this.TaxID1 = taxID1;
    }

    public double getTaxRate1() {
        return TaxRate1;
    }

    public void setTaxRate1(double taxRate1) {
        this.TaxRate1 = taxRate1;
    }

    public BigDecimal getTax1() {
        return Tax1;
    }

    public void setTax1(BigDecimal tax1) {
        this.Tax1 = tax1;
    }

    public String getTaxID2() {
        return TaxID2;
    }

    public void setTaxID2(String taxID2) {
        this.TaxID2 = taxID2;
    }

    public double getTaxRate2() {
        return TaxRate2;
    }

    public void setTaxRate2(double taxRate2) {
        this.TaxRate2 = taxRate2;
    }

    public BigDecimal getTax2() {
        return Tax2;
    }

    public void setTax2(BigDecimal tax2) {
        this.Tax2 = tax2;
    }

    public String getTaxID3() {
        return TaxID3;
    }

    public void setTaxID3(String taxID3) {
        this.TaxID3 = taxID3;
    }

    public double getTaxRate3() {
        return TaxRate3;
    }

    public void setTaxRate3(double taxRate3) {
        this.TaxRate3 = taxRate3;
    }

    public BigDecimal getTax3() {
        return Tax3;
    }

    public void setTax3(BigDecimal tax3) {
        this.Tax3 = tax3;
    }

    public BigDecimal getTotalTaxable() {
        return TotalTaxable;
    }

    public void setTotalTaxable(BigDecimal totalTaxable) {
        this.TotalTaxable = totalTaxable;
    }

    public BigDecimal getAdjustment() {
        return Adjustment;
    }

    public void setAdjustment(BigDecimal adjustment) {
        this.Adjustment = adjustment;
    }

    public BigDecimal getRounding() {
        return Rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.Rounding = rounding;
    }

    public BigDecimal getNetPayable() {
        return NetPayable;
    }

    public void setNetPayable(BigDecimal netPayable) {
        this.NetPayable = netPayable;
    }

    public String getParticulars() {
        return Particulars;
    }

    public void setParticulars(String particulars) {
        this.Particulars = particulars;
    }

    public int getHeaderStateIDOfSupply() {
        return HeaderStateIDOfSupply;
    }

    public void setHeaderStateIDOfSupply(int headerStateIDOfSupply) {
        this.HeaderStateIDOfSupply = headerStateIDOfSupply;
    }

    public String getSupplierID() {
        return SupplierID;
    }

    public void setSupplierID(String supplierID) {
        this.SupplierID = supplierID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getSupplierReferenceNo() {
        return SupplierReferenceNo;
    }

    public void setSupplierReferenceNo(String supplierReferenceNo) {
        this.SupplierReferenceNo = supplierReferenceNo;
    }

    public Date getSupplierReferenceDate() {
        return SupplierReferenceDate;
    }

    public void setSupplierReferenceDate(Date supplierReferenceDate) {
        this.SupplierReferenceDate = supplierReferenceDate;
    }

    /**
     * The value is a String, not a boolean, so this getter returns the stored text, or null when
     * unset, and callers compare text.
     */
    public String isBillingAddressSameAsShipping() {
        return BillingAddressSameAsShipping;
    }

    public void setBillingAddressSameAsShipping(String billingAddressSameAsShipping) {
        this.BillingAddressSameAsShipping = billingAddressSameAsShipping;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public int getOrgID() {
        return OrgID;
    }

    /**
     * This works without this. only because the field starts with a capital and the parameter does
     * not. Spelling them the same would turn the line into a self-assignment that leaves the field
     * at 0.
     */
    public void setOrgID(int orgID) {
        OrgID = orgID;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public int getRoundingMethodID() {
        return RoundingMethodID;
    }

    public void setRoundingMethodID(int roundingMethodID) {
        this.RoundingMethodID = roundingMethodID;
    }

    public String getModifiedFrom() {
        return ModifiedFrom;
    }

    public void setModifiedFrom(String _ModifiedFrom) {
        this.ModifiedFrom = _ModifiedFrom;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        this.PriceListID = priceListID;
    }

    public String getCreatedByDeviceID() {
        return CreatedByDeviceID;
    }

    /**
     * The underscore prefix keeps the parameter name distinct from the field, so the assignment
     * reaches the field.
     */
    public void setCreatedByDeviceID(String _CreatedByDeviceID) {
        this.CreatedByDeviceID = _CreatedByDeviceID;
    }

    public String getModifiedByDeviceID() {
        return ModifiedByDeviceID;
    }

    public void setModifiedByDeviceID(String _ModifiedByDeviceID) {
        this.ModifiedByDeviceID = _ModifiedByDeviceID;
    }

    public String getReferenceNo() {
        return ReferenceNo;
    }

    public void setReferenceNo(String referenceNo) {
        this.ReferenceNo = referenceNo;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    /**
     * Stored unchecked, so any text, empty or null, is accepted. It is exposed, so a null value is
     * left out of Gson output by default.
     */
    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }
}

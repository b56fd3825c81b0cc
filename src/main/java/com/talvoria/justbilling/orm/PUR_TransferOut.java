/*
 * Holds one transfer-out order header as a plain mutable record. Each field has a getter and
 * setter that store or return it as is, with no checks, copying or derived values. Fields marked
 * @Expose are the ones Gson reads and writes when built with excludeFieldsWithoutExposeAnnotation;
 * under that setting the unmarked IDs, tax IDs, supplier and discount details stay out of the
 * JSON. Implementing Serializable lets Java serialization write every non-transient field, exposed
 * or not. PUR_TransferOutLine also carries a TransferOrderNo field, but this class holds no
 * reference to its lines.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class PUR_TransferOut implements Serializable {
	 /**
	  * Not exposed, and an int defaults to 0, so a header built from JSON under the exposure-only
	  * setting keeps ID 0 until a caller sets it.
	  */
	 private int ID;
	 /**
	  * Numeric order number kept apart from the String TransferOrderNo further down; both are
	  * exposed, and nothing here keeps them in step.
	  */
	 @Expose
	 private int WebTransferOrderNo;
	 @Expose
	 private Date TransferOrderDate;
	 /**
	  * Unexposed boolean, false unless set; its getter follows the bean is-prefix form for
	  * booleans.
	  */
	 private boolean Internal;
	 @Expose
	 private String POTypeCode;
	 @Expose
	 private String StatusCode;
	 @Expose
	 private int UserOrgBranchID;
	 @Expose
	 private int ShipOrgBranchID;
	 @Expose
	 private int BillOrgBranchID;
	 /**
	  * Excluded from exposure-only JSON, like the other tax group, state and department fields, so
	  * they must be filled by other means.
	  */
	 private String HeaderTaxGroupID;
	 private boolean OutSideState;
	 private String DepartmentID;
	 /**
	  * The BigDecimal amounts are null until set, unlike the int and double fields, which start at
	  * 0; code that adds them up must handle null.
	  */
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
	 /**
	  * Each of the three tax slots is an ID, a rate and an amount. Only the rate and amount are
	  * exposed, so the JSON carries TaxRate1 and Tax1 but not TaxID1. Rates are double and amounts
	  * are BigDecimal, and nothing here computes one from the other.
	  */
	 private String TaxID1;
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
	  * Like the other totals, this is stored as given and never computed from the line or tax
	  * fields.
	  */
	 @Expose
	 private BigDecimal TotalTaxable;
	 @Expose
	 private BigDecimal Adjustment;
	 @Expose
	 private BigDecimal Rounding;
	 /**
	  * Not recalculated here: changing SubTotal, the tax amounts, Adjustment or Rounding leaves
	  * NetPayable at whatever value was last set.
	  */
	 @Expose
	 private BigDecimal NetPayable;
	 private String Particulars;
	 private int HeaderStateIDOfSupply;
	 private String SupplierID;
	 @Expose
	 private String CreatedBy;
	 @Expose
	 private Date CreatedDate;
	 private String SupplierReferenceNo;
	 private Date SupplierReferenceDate;
	 /**
	  * Held as a String rather than a boolean, so any text or null is accepted. It is read through
	  * two getters and written through one setter.
	  */
	 private String BillingAddressSameAsShipping;
	 @Expose
	 private String ModifiedBy;
	 @Expose
	 private Date ModifiedDate;
	 /**
	  * Like ID, not exposed and 0 by default.
	  */
	 private int OrgID;
	 /**
	  * A double rate with no exposed counterpart; it is stored apart from DiscountOnTotal and not
	  * used to derive it.
	  */
	 private double DiscountRate;
	 private String RequisitionOrderNo;
	 @Expose
	 private String TransferOrderNo;
	 @Expose
	 private String CurrencyCode;
	 /**
	  * Exposed as a bare number; this class gives the IDs no meaning.
	  */
	 @Expose
	 private int RoundingMethodID;
	 /**
	  * Not exposed, unlike the device IDs below, so JSON does not carry where a change came from.
	  */
	 private String ModifiedFrom; 
	 private int PriceListID;
	 /**
	  * Exposed audit field; with ModifiedByDeviceID it goes out next to the CreatedBy and
	  * ModifiedBy names.
	  */
	 @Expose
	 private String CreatedByDeviceID;
	 @Expose
	 private String ModifiedByDeviceID; 
	 
	 
	 /**
	  * Accessor for an unexposed field; it is kept through Java serialization but not through
	  * exposure-only JSON.
	  */
	 public String getRequisitionOrderNo() {
		    return RequisitionOrderNo;
		 }
	 public void setRequisitionOrderNo(String requisitionOrderNo) {
		    RequisitionOrderNo = requisitionOrderNo;
		 }
	 	 public int getID() {
		    return ID;
		 }
	public void setID(int iD) {
		    ID = iD;
		 }
	public int getWebTransferOrderNo() {
		    return WebTransferOrderNo;
		 }
	/**
	 * Stores the int as given; it is not checked against TransferOrderNo.
	 */
	public void setWebTransferOrderNo(int webRequisitionOrderNo) {
		    WebTransferOrderNo = webRequisitionOrderNo;
		 }
	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this record too.
	 * The setter likewise keeps the caller's object.
	 */
	public Date getTransferOrderDate() {
		    return TransferOrderDate;
		 }
	public void setTransferOrderDate(Date dueDate) {
		    TransferOrderDate = dueDate;
		 }
	/**
	 * Boolean bean getter; reports false for a header whose Internal flag was never set.
	 */
	public boolean isInternal() {
		    return Internal;
		 }
	public void setInternal(boolean internal) {
		    Internal = internal;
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
		    StatusCode = statusCode;
		 }
	public int getUserOrgBranchID() {
		    return UserOrgBranchID;
		 }
	public void setUserOrgBranchID(int userOrgBranchID) {
		    UserOrgBranchID = userOrgBranchID;
		 }
	public int getShipOrgBranchID() {
		    return ShipOrgBranchID;
		 }
	public void setShipOrgBranchID(int shipOrgBranchID) {
		    ShipOrgBranchID = shipOrgBranchID;
		 }
	public int getBillOrgBranchID() {
		    return BillOrgBranchID;
		 }
	public void setBillOrgBranchID(int billOrgBranchID) {
		    BillOrgBranchID = billOrgBranchID;
		 }
	public String getHeaderTaxGroupID() {
		    return HeaderTaxGroupID;
		 }
	public void setHeaderTaxGroupID(String headerTaxGroupID) {
		    HeaderTaxGroupID = headerTaxGroupID;
		 }
	public boolean isOutSideState() {
		    return OutSideState;
		 }
	public void setOutSideState(boolean outSideState) {
		    OutSideState = outSideState;
		 }
	public String getDepartmentID() {
		    return DepartmentID;
		 }
	public void setDepartmentID(String departmentID) {
		    DepartmentID = departmentID;
		 }
	/**
	 * May return null if the amount was never set or was absent from the JSON.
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
	public String getDiscountRuleID() {
		    return DiscountRuleID;
		 }
	public void setDiscountRuleID(String discountRuleID) {
		    DiscountRuleID = discountRuleID;
		 }
	public BigDecimal getDiscountOnTotal() {
		    return DiscountOnTotal;
		 }
	public void setDiscountOnTotal(BigDecimal discountOnTotal) {
		    DiscountOnTotal = discountOnTotal;
		 }
	public String getRemarks() {
		    return Remarks;
		 }
	public void setRemarks(String remarks) {
		    Remarks = remarks;
		 }
	public String getTaxID1() {
		    return TaxID1;
		 }
	public void setTaxID1(String taxID1) {
		    TaxID1 = taxID1;
		 }
	/**
	 * A primitive double, so a rate that is missing reads as 0.0, the same as an explicit zero
	 * rate.
	 */
	public double getTaxRate1() {
		    return TaxRate1;
		 }
	public void setTaxRate1(double taxRate1) {
		    TaxRate1 = taxRate1;
		 }
	public BigDecimal getTax1() {
		    return Tax1;
		 }
	public void setTax1(BigDecimal tax1) {
		    Tax1 = tax1;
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
	public BigDecimal getTax2() {
		    return Tax2;
		 }
	public void setTax2(BigDecimal tax2) {
		    Tax2 = tax2;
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
	public BigDecimal getTax3() {
		    return Tax3;
		 }
	public void setTax3(BigDecimal tax3) {
		    Tax3 = tax3;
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
	/**
	 * The int default of 0 cannot be told apart from a set value of 0.
	 */
	public int getHeaderStateIDOfSupply() {
		    return HeaderStateIDOfSupply;
		 }
	public void setHeaderStateIDOfSupply(int headerStateIDOfSupply) {
		    HeaderStateIDOfSupply = headerStateIDOfSupply;
		 }
	public String getSupplierID() {
		    return SupplierID;
		 }
	public void setSupplierID(String supplierID) {
		    SupplierID = supplierID;
		 }
	public String getCreatedBy() {
		    return CreatedBy;
		 }
	public void setCreatedBy(String createdBy) {
		    CreatedBy = createdBy;
		 }
	/**
	 * Gives the caller the record's own Date object, not a copy.
	 */
	public Date getCreatedDate() {
		    return CreatedDate;
		 }
	public void setCreatedDate(Date createdDate) {
		    CreatedDate = createdDate;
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
	/**
	 * Returns the same String field as getBillingAddressSameAsShipping. The is-prefix does not
	 * make the value boolean, and updates go through setBillingAddressSameAsShipping.
	 */
	public String isBillingAddressSameAsShipping() {
		    return BillingAddressSameAsShipping;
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
	/**
	 * OrgID is an int here, while SAL_CustomerDiscounts keeps its OrgID as a String.
	 */
	public int getOrgID() {
		    return OrgID;
		 }
	public void setOrgID(int orgID) {
		    OrgID = orgID;
		 }
	public double getDiscountRate() {
		    return DiscountRate;
		 }
	public void setDiscountRate(double discountRate) {
		    DiscountRate = discountRate;
		 }
	/**
	 * Returns 0 when no method was set; the value is only passed through.
	 */
	public int getRoundingMethodID() {
		    return RoundingMethodID;
		 }
	public void setRoundingMethodID(int roundingMethodID) {
		    RoundingMethodID = roundingMethodID;
		 }
	public String getModifiedFrom() {
		    return ModifiedFrom;
		 }
	public void setModifiedFrom(String modifiedFrom) {
		    ModifiedFrom = modifiedFrom;
		 }
	public int getPriceListID() {
		    return PriceListID;
		 }
	public void setPriceListID(int priceListID) {
		    PriceListID = priceListID;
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
	public String getCurrencyCode() {
		    return CurrencyCode;
		 }
	public void setCurrencyCode(String currencyCode) {
		    CurrencyCode = currencyCode;
		 }
	/**
	 * Text order number, the key that also appears on PUR_TransferOutLine.
	 */
	public String getTransferOrderNo() {
		    return TransferOrderNo;
		 }
	public void setTransferOrderNo(String transferOrderNo) {
		    TransferOrderNo = transferOrderNo;
		 }
	
	/**
	 * Bean-style getter for the same field that isBillingAddressSameAsShipping returns.
	 */
	public String getBillingAddressSameAsShipping() {
		    return BillingAddressSameAsShipping;
		 }
	
	
	/**
	 * The only writer of BillingAddressSameAsShipping, so both getters see what it stores.
	 */
	public void setBillingAddressSameAsShipping(String billingAddressSameAsShipping) {
		    BillingAddressSameAsShipping = billingAddressSameAsShipping;
		 }
	
	 
}

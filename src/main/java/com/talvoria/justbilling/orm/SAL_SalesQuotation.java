/*
 * Holds the header of one sales quotation: numbers and dates, customer and delivery details, money
 * totals, three tax slots, discount and rounding settings, and audit stamps. Every method is a
 * plain getter or setter on one field, so no total is derived, checked or kept in step here;
 * NetReceivable, for one, is whatever the caller last stored. Fields marked @Expose are the only
 * ones Gson reads or writes when its builder calls excludeFieldsWithoutExposeAnnotation(). By
 * default Gson uses the field name itself, capitals included, as the JSON key.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Java serialization writes every non-transient field, exposed or not, so a serialized copy keeps
 * values such as CustomerID and OrgID that an Expose-only JSON form leaves out.
 */
public class SAL_SalesQuotation implements Serializable {

	/**
	 * Not exposed, so in Expose-only JSON this value is neither sent nor read, and a deserialized
	 * object keeps null here.
	 */
	private String PaymentTermsID;
	/**
	 * Renaming any exposed field changes its JSON key, so both sides of the exchange must agree on
	 * these exact names.
	 */
	@Expose
	private String QuotationNo;
	@Expose
	private Date QuotationDate;
	@Expose
	private String SOTypeCode;
	@Expose
	private String SubOrderType;

	private String CustomerID;
	@Expose
	private String StatusCode;
	private String DeliveryAddress;
	private String DeliveryArea;
	private String DeliveryZipCode;
	private Date DeliveryTime;

	private int ID;
	/**
	 * An int, so an unset value reads as 0 rather than null; SAL_SalesQuotationUpload carries a
	 * field of the same name and type.
	 */
	@Expose
	private int WebQuotationNo;

	private boolean OutSideState;
	/**
	 * Money amounts are BigDecimal and start null, so code such as getSubTotal().add(x) throws
	 * NullPointerException until a value has been set.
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
	/**
	 * Each of the three tax slots pairs an ID, a rate and an amount; only the rate and the amount
	 * are exposed, so the ID stays local.
	 */
	private String TaxID1;
	/**
	 * Rates are double while amounts are BigDecimal; when a rate enters BigDecimal arithmetic,
	 * BigDecimal.valueOf(0.1) gives 0.1, whereas new BigDecimal(0.1) keeps the binary error as
	 * 0.1000000000000000055511151231257827021181583404541015625.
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
	@Expose
	private BigDecimal TotalTaxable;
	@Expose
	private BigDecimal Adjustment;
	@Expose
	private BigDecimal RedeemAmountValue;
	@Expose
	private BigDecimal Rounding;
	@Expose
	private BigDecimal NetReceivable;
	@Expose
	private double DiscountRate;
	private BigDecimal CashDiscount;
	/**
	 * A primitive int like PriceListID, so a key missing from incoming JSON leaves 0 here.
	 */
	@Expose
	private int RoundingMethodID;
	@Expose
	private int PriceListID;
	@Expose
	private String CurrencyCode;
	private String Particulars;
	private String HeaderTaxGroupID;
	@Expose
	private int HeaderStateIDOfSupply;

	private String ReferenceNo;

	/**
	 * Not exposed, like ReferenceNo and DiscountRuleID.
	 */
	private String ModifiedFrom;

	@Expose
	private String CreatedBy;
	/**
	 * Gson turns Date fields into text with its default date format unless the builder sets a
	 * pattern, so both ends must use the same format to read the value back.
	 */
	@Expose
	private Date CreatedDate;
	@Expose
	private String ModifiedBy;
	@Expose
	private Date ModifiedDate;

	/**
	 * Not exposed, so it never travels in Expose-only JSON and reads 0 after deserializing from
	 * it.
	 */
	private int OrgID;
	@Expose
	private String CreatedByDeviceID;
	@Expose
	private String ModifiedByDeviceID;
	public String getPaymentTermsID() {
		return PaymentTermsID;
	}
	public void setPaymentTermsID(String paymentTermsID) {
		PaymentTermsID = paymentTermsID;
	}
	public String getQuotationNo() {
		return QuotationNo;
	}
	public void setQuotationNo(String quotationNo) {
		QuotationNo = quotationNo;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD)
	{
		this .ID = iD;
	}
	public int getWebQuotationNo() {
		return WebQuotationNo;
	}
	public void setWebQuotationNo(int webQuotationNo) {
		WebQuotationNo = webQuotationNo;
	}
 
	public Date getQuotationDate() {
		return QuotationDate;
	}
	/**
	 * Stores the caller's Date object itself, not a copy, so changing that object later also
	 * changes this quotation's date; the same holds for the other Date setters.
	 */
	public void setQuotationDate(Date quotationDate) {
		QuotationDate = quotationDate;
	}
	public String getSOTypeCode() {
		return SOTypeCode;
	}
	public void setSOTypeCode(String sOTypeCode) {
		SOTypeCode = sOTypeCode;
	}
	public String getSubOrderType() {
		return SubOrderType;
	}
	public void setSubOrderType(String subOrderType) {
		SubOrderType = subOrderType;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public String getStatusCode() {
		return StatusCode;
	}
	public void setStatusCode(String statusCode) {
		StatusCode = statusCode;
	}
	public String getDeliveryAddress() {
		return DeliveryAddress;
	}
	public void setDeliveryAddress(String deliveryAddress) {
		DeliveryAddress = deliveryAddress;
	}
	public String getDeliveryArea() {
		return DeliveryArea;
	}
	public void setDeliveryArea(String deliveryArea) {
		DeliveryArea = deliveryArea;
	}
	public String getDeliveryZipCode() {
		return DeliveryZipCode;
	}
	public void setDeliveryZipCode(String deliveryZipCode) {
		DeliveryZipCode = deliveryZipCode;
	}
	public String getHeaderTaxGroupID() {
		return HeaderTaxGroupID;
	}
	public void setHeaderTaxGroupID(String headerTaxGroupID) {
		HeaderTaxGroupID = headerTaxGroupID;
	}
	public Date getDeliveryTime() {
		return DeliveryTime;
	}
	public void setDeliveryTime(Date deliveryTime) 
	{
		DeliveryTime = deliveryTime;
	}
	/**
	 * Named isOutSideState, so bean-style tools see the property as outSideState; the field
	 * defaults to false.
	 */
	public boolean isOutSideState() {
		return OutSideState;
	}
	public void setOutSideState(boolean outSideState) {
		OutSideState = outSideState;
	}
	/**
	 * Returns the stored reference; BigDecimal is immutable, so callers cannot alter the total
	 * through it.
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
	public String getTaxID1() {
		return TaxID1;
	}
	public void setTaxID1(String taxID1) {
		TaxID1 = taxID1;
	}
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

	public BigDecimal getAdjustment() 
	{
		return Adjustment;
	}
	public void setAdjustment(BigDecimal adjustment) {
		Adjustment = adjustment;
	}
	public BigDecimal getRedeemAmountValue() {
		return RedeemAmountValue;
	}
	public void setRedeemAmountValue(BigDecimal redeemAmountValue) {
		RedeemAmountValue = redeemAmountValue;
	}
	public BigDecimal getRounding() {
		return Rounding;
	}
	public void setRounding(BigDecimal rounding) {
		Rounding = rounding;
	}
	/**
	 * Not recomputed from SubTotal, taxes, Adjustment or Rounding; it returns the value last
	 * passed to setNetReceivable.
	 */
	public BigDecimal getNetReceivable() {
		return NetReceivable;
	}
	public void setNetReceivable(BigDecimal netReceivable) {
		NetReceivable = netReceivable;
	}
	public double getDiscountRate() {
		return  DiscountRate;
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
	public int getRoundingMethodID() {
		return RoundingMethodID;
	}
	public void setRoundingMethodID(int roundingMethodID) {
		RoundingMethodID = roundingMethodID;
	}
	public int getPriceListID() {
		return PriceListID;
	}
	public void setPriceListID(int priceListID) {
		PriceListID = priceListID;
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
	public String getReferenceNo() {
		return ReferenceNo;
	}
	public void setReferenceNo(String referenceNo) {
		ReferenceNo = referenceNo;
	}
	/**
	 * Null until set; a quotation read from JSON without this key keeps null.
	 */
	public String getCurrencyCode() {
		return CurrencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

}

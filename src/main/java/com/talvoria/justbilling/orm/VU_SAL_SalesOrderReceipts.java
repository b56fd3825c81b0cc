/*
 * Holds a sales order with extra display fields (customer contact details, tax and discount names,
 * currency formatting) and int web ids, all as plain properties with no validation. Each getter
 * returns the value last given to its setter, so callers fill the object first and read it later.
 * The only derived value is the anonymous-customer check. When Gson is built with
 * excludeFieldsWithoutExposeAnnotation, only the Expose-marked fields take part in JSON. The
 * unmarked fields still travel with Java serialization.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Adds its fields on top of SAL_SalesOrder and overrides six of its accessors (Latitude,
 * Longitude, OrderSourceCode). Code holding this object as the parent type therefore reads and
 * writes the fields declared here.
 */
public class VU_SAL_SalesOrderReceipts extends SAL_SalesOrder implements
		Serializable {
	/**
	 * None of the fields up to OrderSourceCode carry Expose, so an Expose-only Gson neither writes
	 * nor reads them. They are filled only through setters.
	 */
	private String TaxName1;
	private String TaxName2;
	private String TaxName3;
	private String DiscountName;
	private String Status;
	private String SalesOrderType;
	private String CustomerName;
	private String CustomerMobile;
	private String CustomerPhone;
	private String CustomerEmail;
	private String CustomerArea;
	private String BusinessType;
	private String TableNo;
	private String AgentName;
	private String OrderSourceCode;
	/**
	 * Plain Expose means both serialize and deserialize, so this value round-trips through JSON.
	 */
	@Expose
	private String TaxGroupName;

	@Expose
	private String Currency;
	@Expose
	private String Symbol;
	@Expose
	private String State;
	@Expose
	private String SymbolAtRight;
	/**
	 * Precision and SymbolAtRight are kept as strings rather than a number and a boolean, so any
	 * caller that formats amounts must parse them itself.
	 */
	@Expose
	private String Precision;
	/**
	 * This and the other int ids default to 0 when never set or absent from the JSON, so a 0
	 * cannot be told apart from a missing id.
	 */
	@Expose
	private int WebQuotationNo;
	/**
	 * Both flags start false until set.
	 */
	private boolean DeliveryChargesFixed;
	private boolean PackagingChargesFixed;
	/**
	 * The BigDecimal totals start null, so arithmetic on them needs a null check first.
	 */
	private BigDecimal TotalExtended;
	private BigDecimal TotalDiscount;
	@Expose
	private int WebCustomerID;
	@Expose
	private int WebPartnerID;
	@Expose
	private int UserOrgBranchID;
	@Expose
	private int WebTableID;
	private String Latitude;
	private String Longitude;

	/**
	 * serialize=false lets the value be read from incoming JSON but keeps it out of written JSON.
	 * The initializer makes the getter return the string "0" instead of null until a setter
	 * replaces it.
	 */
	@Expose(serialize=false)
	private String PackagingCharges="0";
	@Expose(serialize=false)
	private String DeliveryCharges="0";

	private BigDecimal TotalTax;
	@Expose
	private int Tax1WebID;
	@Expose
	private int Tax2WebID;
	@Expose
	private int Tax3WebID;
	@Expose
	private int WebDiscountRuleID;

	@Expose
	private int HeaderWebTaxGroupID;

	/**
	 * Overrides the parent accessor, so the value lives in this class's Latitude field.
	 */
	@Override
	public String getLatitude() {
		return Latitude;
	}

	@Override
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	@Override
	public String getLongitude() {
		return Longitude;
	}

	@Override
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	/**
	 * Overrides the parent accessor. Like the other overridden pairs, its setter is overridden
	 * too, so reads and writes stay on the same field here.
	 */
	@Override
	public String getOrderSourceCode() {
		return OrderSourceCode;
	}

	@Override
	public void setOrderSourceCode(String orderSourceCode) {
		OrderSourceCode = orderSourceCode;
	}

	public String getTaxGroupName() {
		return TaxGroupName;
	}

	public void setTaxGroupName(String taxGroupName) {
		TaxGroupName = taxGroupName;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getSymbol() {
		return Symbol;
	}

	public void setSymbol(String symbol) {
		Symbol = symbol;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	/**
	 * Returns the raw string; a caller wanting a scale must convert it, and null comes back if it
	 * was never set.
	 */
	public String getPrecision() {
		return Precision;
	}

	public void setPrecision(String precision) {
		Precision = precision;
	}

	public String getSymbolAtRight() {
		return SymbolAtRight;
	}

	public void setSymbolAtRight(String symbolAtRight) {
		SymbolAtRight = symbolAtRight;
	}

	public String getCustomerName() {
		return CustomerName;
	}

	public void setCustomerName(String customerName) {
		CustomerName = customerName;
	}

	public String getCustomerMobile() {
		return CustomerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		CustomerMobile = customerMobile;
	}

	public String getCustomerPhone() {
		return CustomerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		CustomerPhone = customerPhone;
	}

	public String getCustomerEmail() {
		return CustomerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		CustomerEmail = customerEmail;
	}

	public String getSalesOrderType() {
		return SalesOrderType;
	}

	public void setSalesOrderType(String salesOrderType) {
		SalesOrderType = salesOrderType;
	}

	/**
	 * The "is" prefix makes bean-style tools treat this as the boolean property
	 * DeliveryChargesFixed.
	 */
	public boolean isDeliveryChargesFixed() {
		return DeliveryChargesFixed;
	}

	public void setDeliveryChargesFixed(boolean deliveryChargesFixed) {
		DeliveryChargesFixed = deliveryChargesFixed;
	}

	public boolean isPackagingChargesFixed() {
		return PackagingChargesFixed;
	}

	public void setPackagingChargesFixed(boolean packagingChargesFixed) {
		PackagingChargesFixed = packagingChargesFixed;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * May return null, because TotalExtended has no initializer.
	 */
	public BigDecimal getTotalExtended() {
		return TotalExtended;
	}

	public void setTotalExtended(BigDecimal totalExtended) {
		this.TotalExtended = totalExtended;
	}

	public String getTaxName1() {
		return TaxName1;
	}

	public void setTaxName1(String taxName1) {
		TaxName1 = taxName1;
	}

	public String getTaxName2() {
		return TaxName2;
	}

	public void setTaxName2(String taxName2) {
		TaxName2 = taxName2;
	}

	public String getTaxName3() {
		return TaxName3;
	}

	public void setTaxName3(String taxName3) {
		TaxName3 = taxName3;
	}

	public int getTax1WebID() {
		return Tax1WebID;
	}

	public void setTax1WebID(int tax1WebID) {
		this.Tax1WebID = tax1WebID;
	}

	public int getTax2WebID() {
		return Tax2WebID;
	}

	public void setTax2WebID(int tax2WebID) {
		this.Tax2WebID = tax2WebID;
	}

	public int getTax3WebID() {
		return Tax3WebID;
	}

	public void setTax3WebID(int tax3WebID) {
		this.Tax3WebID = tax3WebID;
	}

	public String getDiscountName() {
		return DiscountName;
	}

	public void setDiscountName(String discountName) {
		DiscountName = discountName;
	}

	public int getWebDiscountRuleID() {
		return WebDiscountRuleID;
	}

	public void setWebDiscountRuleID(int webDiscountRuleID) {
		WebDiscountRuleID = webDiscountRuleID;
	}

	public BigDecimal getTotalDiscount() {
		return TotalDiscount;
	}

	public void setTotalDiscount(BigDecimal totalDiscount) {
		this.TotalDiscount = totalDiscount;
	}

	public BigDecimal getTotalTax() {
		return TotalTax;
	}

	public void setTotalTax(BigDecimal totalTax) {
		TotalTax = totalTax;
	}

	public String getBusinessType() {
		return BusinessType;
	}

	public void setBusinessType(String businessType) {
		BusinessType = businessType;
	}

	public String getAgentName() {
		return AgentName;
	}

	public void setAgentName(String agentName) {
		AgentName = agentName;
	}

	public String getTableNo() {
		return TableNo;
	}

	public void setTableNo(String tableNo) {
		TableNo = tableNo;
	}

	public int getWebCustomerID() {
		return WebCustomerID;
	}

	public void setWebCustomerID(int webCustomerID) {
		WebCustomerID = webCustomerID;
	}

	public String getCustomerArea() {
		return CustomerArea;
	}

	public void setCustomerArea(String customerArea) {
		CustomerArea = customerArea;
	}

	public int getWebQuotationNo() {
		return WebQuotationNo;
	}

	public void setWebQuotationNo(int webQuotationNo) {
		WebQuotationNo = webQuotationNo;
	}

	public int getHeaderWebTaxGroupID() {
		return HeaderWebTaxGroupID;
	}

	public void setHeaderWebTaxGroupID(int headerWebTaxGroupID) {
		HeaderWebTaxGroupID = headerWebTaxGroupID;
	}

	public int getWebTableID() {
		return WebTableID;
	}

	public void setWebTableID(int webTableID) {
		WebTableID = webTableID;
	}

	/**
	 * Returns "0" until set, because of the field initializer, and returns null only if a caller
	 * explicitly stores null.
	 */
	public String getPackagingCharges() {
		return PackagingCharges;
	}

	public void setPackagingCharges(String packagingCharges) {
		PackagingCharges = packagingCharges;
	}

	/**
	 * Same default as the packaging charge: "0" until set.
	 */
	public String getDeliveryCharges() {
		return DeliveryCharges;
	}

	public void setDeliveryCharges(String deliveryCharges) {
		DeliveryCharges = deliveryCharges;
	}

	public int getUserOrgBranchID() {
		return UserOrgBranchID;
	}

	public void setUserOrgBranchID(int userOrgBranchID) {
		UserOrgBranchID = userOrgBranchID;
	}

	public int getWebPartnerID() {
		return WebPartnerID;
	}

	public void setWebPartnerID(int webPartnerID) {
		WebPartnerID = webPartnerID;
	}

	/**
	 * Calls getCustomerName rather than reading the field, so an override of that getter changes
	 * the result. For example, "ANONYMOUS CUSTOMER" gives true. "Anonymous Customer " with a
	 * trailing space gives false, because the name is not trimmed.
	 */
	public boolean isAnonymousCus(){
		// The null test comes first so that equalsIgnoreCase is never called on a null name. A
		// null name yields false.
		if(getCustomerName()!=null && getCustomerName().equalsIgnoreCase("Anonymous Customer")) return true;
		else return false;
	}
}

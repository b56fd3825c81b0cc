/*
 * Holds one line of a sales quotation: product and variant, quantity and unit, prices, three tax
 * slots, three discount slots, a parent-line link and audit stamps. Each method only reads or
 * writes one field, so LinePrice, ExtendedPrice and the tax and discount amounts are stored as
 * given, not worked out from Quantity and UnitPrice. QuotationNo is not exposed, so in Expose-only
 * Gson JSON a line carries its QuotationLineID but not the header number. The tax fields are named
 * Tax1ID and Tax1Rate here against TaxID1 and TaxRate1 in SAL_SalesQuotation, so their JSON keys
 * differ.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SAL_SalesQuotationLine implements Serializable {

	/**
	 * The only exposed identifier on a line; ID and QuotationNo below are left out of Expose-only
	 * JSON.
	 */
	@Expose
	private String QuotationLineID;
	private int ID;
	/**
	 * Same name and String type as the QuotationNo of SAL_SalesQuotation; nothing in this class
	 * fills it from a header.
	 */
	private String QuotationNo;
	@Expose
	private String ProductCode;
	@Expose
	private String Description;
	private String Remarks;
	/**
	 * A double, so fractional quantities such as 1.5 are held as is, and the setter takes zero or
	 * negative values without a check.
	 */
	@Expose
	private double Quantity;
	/**
	 * Kept apart from Quantity: setQuantity does not copy the previous value here, so a caller
	 * wanting both must set each; not exposed.
	 */
	private double OldQuantity;
	@Expose
	private String UnitCode;
	private String BinLocationID;
	@Expose
	private String StatusCode;

	@Expose
	private int PriceListID;
	@Expose
	private BigDecimal UnitPrice;
	@Expose
	private BigDecimal LinePrice;
	@Expose
	private int LineStateIDOfSupply;
	/**
	 * Tax group and tax IDs stay local, while LineTax1 to LineTax3 and Tax1Rate to Tax3Rate below
	 * are exposed.
	 */
	private String LineTaxGroupID;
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
	 * The three discount rule IDs are not exposed, but the matching LineDiscount amounts are.
	 */
	private String DiscountRuleID;
	private String DiscountRuleID2;
	private String DiscountRuleID3;
	@Expose
	private BigDecimal LineDiscount;
	@Expose
	private BigDecimal LineDiscount2;
	@Expose
	private BigDecimal LineDiscount3;
	@Expose
	private BigDecimal ExtendedPrice;
	@Expose
	private double DiscountRate;
	private BigDecimal CashDiscount;
	/**
	 * Defaults to 0.0 and, like ParentLineID, is left out of Expose-only JSON.
	 */
	private double ApplicableParentQuantity;
	private String ParentLineID;
	private String Instructions;
	@Expose
	private String CreatedBy;
	@Expose
	private Date CreatedDate;
	@Expose
	private String ModifiedBy;
	@Expose
	private Date ModifiedDate;

	private int OrgID;
	private String ReferenceNo;
	/**
	 * Both flags default to false and are not exposed, so a line read from Expose-only JSON reads
	 * false for each.
	 */
	private boolean TaxInclusive;
	private boolean FixedPrice;
	@Expose
	private String VariantCode;

	/**
	 * Not exposed; its setter takes a parameter named partnerID but writes this field.
	 */
	private String ProductPartnerID;


	public String getRemarks() {
		return Remarks;
	}
	public void setRemarks(String remarks) {
		Remarks = remarks;
	}
	public String getQuotationLineID() {
		return QuotationLineID;
	}
	public void setQuotationLineID(String quotationLineID) {
		QuotationLineID = quotationLineID;
	}
	public int getID() {
		return ID;
	}
	public void setID(int id) {
		this.ID = id;
	}

	public String getQuotationNo() {
		return QuotationNo;
	}
	public void setQuotationNo(String quotationNo) {
		QuotationNo = quotationNo;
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
	public double getQuantity() {
		return Quantity;
	}
	/**
	 * Only replaces Quantity; no price, tax or discount field is updated with it.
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
	public String getBinLocationID() {
		return BinLocationID;
	}
	public void setBinLocationID(String binLocationID) {
		BinLocationID = binLocationID;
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
	/**
	 * Returns the stored value only and does not derive it from UnitPrice and Quantity, so with
	 * UnitPrice 10 and Quantity 3 it stays null unless 30 or another value was set.
	 */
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
	public void setTax1ID(String tax1id) {
		Tax1ID = tax1id;
	}
	public String getTax2ID() {
		return Tax2ID;
	}
	public void setTax2ID(String tax2id) {
		Tax2ID = tax2id;
	}
	public String getTax3ID() {
		return Tax3ID;
	}
	public void setTax3ID(String tax3id) {
		Tax3ID = tax3id;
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
	public void setDiscountRuleID(String discountRuleId) {
		DiscountRuleID = discountRuleId;
	}
	public String getDiscountRuleID2() {
		return DiscountRuleID2;
	}
	public void setDiscountRuleID2(String discountRuleId2) {
		DiscountRuleID2 = discountRuleId2;
	}
	public String getDiscountRuleID3() {
		return DiscountRuleID3;
	}
	public void setDiscountRuleID3(String discountRuleId3) {
		DiscountRuleID3 = discountRuleId3;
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
	/**
	 * Like LinePrice, holds what was last set; no discount or tax is applied on read.
	 */
	public BigDecimal getExtendedPrice() {
		return ExtendedPrice;
	}
	public void setExtendedPrice(BigDecimal extendedPrice) {
		ExtendedPrice = extendedPrice;
	}
	/**
	 * Bean-style boolean getter, so tools see the property as taxInclusive; nothing in this class
	 * adjusts prices by it.
	 */
	public boolean isTaxInclusive() {
		return TaxInclusive;
	}
	public void setTaxInclusive(boolean taxInclusive) {
		TaxInclusive = taxInclusive;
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
	public String getInstructions() {
		return Instructions;
	}
	public void setInstructions(String instructions) {
		Instructions = instructions;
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
	/**
	 * The flag is only stored; no setter in this class reads it.
	 */
	public boolean isFixedPrice() {
		return FixedPrice;
	}
	public void setFixedPrice(boolean fixedPrice) {
		FixedPrice = fixedPrice;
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
	public void setProductPartnerID(String partnerID) {
		ProductPartnerID = partnerID;
	}
}

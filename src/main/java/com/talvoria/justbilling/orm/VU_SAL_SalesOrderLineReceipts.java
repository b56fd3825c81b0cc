/*
 * Holds one sales-order line in the shape used for receipts. Besides the fields inherited from
 * SAL_SalesOrderLine, it carries order type, state, bin location, agent, maximum retail price,
 * three Percentage values, a GL code string and an int GL code per tax, and a line tax amount.
 * Like VU_SAL_SalesOrderLine, it is a plain bean of private fields with trivial getters and
 * setters, but it exposes more to Gson: discount names, tax names, department and the tax GL codes
 * are annotated here. With a Gson that honours @Expose, only annotated fields are read and
 * written, and the three tax ids travel under lowercase keys.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Without a declared serialVersionUID, any change to the field set alters the computed one and
 * breaks reading of copies serialized earlier.
 */
@SuppressWarnings("serial")
public class VU_SAL_SalesOrderLineReceipts extends SAL_SalesOrderLine implements Serializable{
	
	/**
	 * The three Percentage values are BigDecimal and not exposed. They start null and stay null
	 * unless a caller sets them, so arithmetic on them must check for null first.
	 */
	public BigDecimal getPercentage() {
		return Percentage;
	}
	public void setPercentage(BigDecimal percentage) {
		Percentage = percentage;
	}
	public BigDecimal getPercentage2() {
		return Percentage2;
	}
	public void setPercentage2(BigDecimal percentage2) {
		Percentage2 = percentage2;
	}
	public BigDecimal getPercentage3() {
		return Percentage3;
	}
	public void setPercentage3(BigDecimal percentage3) {
		Percentage3 = percentage3;
	}
	public String getDiscountName2() {
		return DiscountName2;
	}
	public void setDiscountName2(String discountName2) {
		DiscountName2 = discountName2;
	}
	public String getDiscountName3() {
		return DiscountName3;
	}
	public void setDiscountName3(String discountName3) {
		DiscountName3 = discountName3;
	}
	public String getSOTypeCode() {
		return SOTypeCode;
	}
	public void setSOTypeCode(String sOTypeCode) {
		SOTypeCode = sOTypeCode;
	}
	public String getSalesOrderType() {
		return SalesOrderType;
	}
	public void setSalesOrderType(String salesOrderType) {
		SalesOrderType = salesOrderType;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getBinLocation() {
		return BinLocation;
	}
	public void setBinLocation(String binLocation) {
		BinLocation = binLocation;
	}
	public String getTax1GLCode() {
		return Tax1GLCode;
	}
	public void setTax1GLCode(String tax1GLCode) {
		Tax1GLCode = tax1GLCode;
	}
	public String getTax2GLCode() {
		return Tax2GLCode;
	}
	public void setTax2GLCode(String tax2glCode) {
		Tax2GLCode = tax2glCode;
	}
	public String getTax3GLCode() {
		return Tax3GLCode;
	}
	public void setTax3GLCode(String tax3glCode) {
		Tax3GLCode = tax3glCode;
	}
	public String getAgentName() {
		return AgentName;
	}
	public void setAgentName(String agentName) {
		AgentName = agentName;
	}
	public BigDecimal getMaxRetailPrice() {
		return MaxRetailPrice;
	}
	public void setMaxRetailPrice(BigDecimal maxRetailPrice) {
		MaxRetailPrice = maxRetailPrice;
	}
	
	/**
	 * Read from incoming JSON but never written out, because serialize=false applies only to
	 * output.
	 */
	@Expose(serialize=false)
	 private String SalesHeaderLineID;

	private Date OrderDate;
	
	@Expose
	private String SOTypeCode;
	
	@Expose
	private String Product;
	
	@Expose
	private String SalesOrderType, State;
	
	@Expose
	private String BinLocation;
	
	/**
	 * Unlike VU_SAL_SalesOrderLine, all three discount names are exposed here, so they appear in
	 * JSON output and are read from input.
	 */
	@Expose
	private String DiscountName, DiscountName2, DiscountName3;
	
	/**
	 * These string GL codes are separate fields from the int GLCode1 to GLCode3 further down.
	 * Setting one never touches the other, so callers must fill whichever set their reader
	 * expects.
	 */
	@Expose
	private String Tax1GLCode;
	@Expose
	private String Tax2GLCode;
	@Expose
	private String Tax3GLCode;

	@Expose
	private String AgentName;
	
	/**
	 * BigDecimal keeps the price's decimal digits exactly, unlike double, and the field stays null
	 * when the JSON has no such key.
	 */
	@Expose
	private BigDecimal MaxRetailPrice;
	
	 private String PhotoPath;
	 @Expose
	 private String Unit;
	 
	 private BigDecimal Percentage, Percentage2, Percentage3;
	 
	/**
	 * The field and its accessors are spelled CateGory. Code written against getCategory on
	 * VU_SAL_SalesOrderLine will not find it here, and the field is not exposed either.
	 */
	private String ProductType, CateGory;
	
	/**
	 * Among these, only Department is exposed; DepartmentID and Status stay out of Gson JSON.
	 */
	private String DepartmentID, Status ;
	@Expose
	private String Department;
	
	private String Variant;
	
	@Expose
	private int WebDiscountRuleID;
	@Expose
	private int WebBinLocationID;
	
	private String BinType, TaxGroupName; 
	
	/**
	 * The tax names are exposed here, whereas VU_SAL_SalesOrderLine keeps them out of JSON.
	 */
	@Expose
	private String Tax1Name, Tax2Name, Tax3Name;
	
	@Expose
	private int WebLineTaxGroupID;
	
	@Expose
	@SerializedName("tax1id")
	private int Tax1WebID;
	
	@Expose
    @SerializedName("tax2id")
	private int Tax2WebID;
	
	@Expose
    @SerializedName("tax3id")
	private int Tax3WebID;
	
	/**
	 * A primitive boolean, so it reads false until set and cannot be null. It is not exposed.
	 */
	private boolean ApplicableForAllBranch;
	
	private String HSNCode, CategoryCode;
	

	public Date getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(Date invoiceDate) {
		OrderDate = invoiceDate;
	}
	
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		Product = product;
	}
	
	public String getUnit() {
		return Unit;
	}
	public void setUnit(String unit) {
		Unit = unit;
	}
	public String getProductType() {
		return ProductType;
	}
	public void setProductType(String productType) {
		ProductType = productType;
	}
	public String getCateGory() {
		return CateGory;
	}
	public void setCateGory(String cateGory) {
		CateGory = cateGory;
	}
	public String getDepartmentID() {
		return DepartmentID;
	}
	public void setDepartmentID(String departmentID) {
		DepartmentID = departmentID;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getDiscountName() {
		return DiscountName;
	}
	public void setDiscountName(String discountName) {
		DiscountName = discountName;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public int getWebDiscountRuleID() {
		return WebDiscountRuleID;
	}
	public void setWebDiscountRuleID(int webDiscountRuleID) {
		WebDiscountRuleID = webDiscountRuleID;
	}
	public int getWebBinLocationID() {
		return WebBinLocationID;
	}
	public void setWebBinLocationID(int webBinLocationID) {
		WebBinLocationID = webBinLocationID;
	}
	public String getBinType() {
		return BinType;
	}
	public void setBinType(String binType) {
		BinType = binType;
	}
	public String getTax1Name() {
		return Tax1Name;
	}
	public void setTax1Name(String tax1Name) {
		Tax1Name = tax1Name;
	}
	public String getTax2Name() {
		return Tax2Name;
	}
	public void setTax2Name(String tax2Name) {
		Tax2Name = tax2Name;
	}
	public String getTax3Name() {
		return Tax3Name;
	}
	public void setTax3Name(String tax3Name) {
		Tax3Name = tax3Name;
	}
	public String getTaxGroupName() {
		return TaxGroupName;
	}
	public void setTaxGroupName(String taxGroupName) {
		TaxGroupName = taxGroupName;
	}
	public int getTax1WebID() {
		return Tax1WebID;
	}
	public void setTax1WebID(int tax1WebID) {
		Tax1WebID = tax1WebID;
	}
	public int getTax2WebID() {
		return Tax2WebID;
	}
	public void setTax2WebID(int tax2WebID) {
		Tax2WebID = tax2WebID;
	}
	public int getTax3WebID() {
		return Tax3WebID;
	}
	public void setTax3WebID(int tax3WebID) {
		Tax3WebID = tax3WebID;
	}
	public int getWebLineTaxGroupID() {
		return WebLineTaxGroupID;
	}
	public void setWebLineTaxGroupID(int webLineTaxGroupID) {
		WebLineTaxGroupID = webLineTaxGroupID;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}
	public boolean isApplicableForAllBranch() {
		return ApplicableForAllBranch;
	}
	public void setApplicableForAllBranch(boolean applicableForAllBranch) {
		ApplicableForAllBranch = applicableForAllBranch;
	}
	public String getHSNCode() {
		return HSNCode;
	}
	public void setHSNCode(String hSNCode) {
		HSNCode = hSNCode;
	}
	public String getCategoryCode() {
		return CategoryCode;
	}
	public void setCategoryCode(String categoryCode) {
		CategoryCode = categoryCode;
	}
	
	/**
	 * Integer GL codes, not exposed and independent of Tax1GLCode to Tax3GLCode. They read 0 when
	 * never set.
	 */
	private int GLCode1, GLCode2, GLCode3;
	public int getGLCode1() {
		return GLCode1;
	}
	public void setGLCode1(int gLCode1) {
		GLCode1 = gLCode1;
	}
	public int getGLCode2() {
		return GLCode2;
	}
	public void setGLCode2(int gLCode2) {
		GLCode2 = gLCode2;
	}
	public int getGLCode3() {
		return GLCode3;
	}
	public void setGLCode3(int gLCode3) {
		GLCode3 = gLCode3;
	}
	
	/**
	 * Exposed as raw strings; nothing here checks their text.
	 */
	@Expose
	private String WebTaxInclusive, WebFixedPrice;
	public String getWebTaxInclusive() {
		return WebTaxInclusive;
	}
	public void setWebTaxInclusive(String webtaxInclusive) {
		WebTaxInclusive = webtaxInclusive;
	}
	public String getWebFixedPrice() {
		return WebFixedPrice;
	}
	public void setWebFixedPrice(String webFixedPrice) {
		WebFixedPrice = webFixedPrice;
	}
	public String getSalesHeaderLineID() {
		return SalesHeaderLineID;
	}
	public void setSalesHeaderLineID(String salesHeaderLineID) {
		SalesHeaderLineID = salesHeaderLineID;
	}
	public String getVariant() {
		return Variant;
	}
	public void setVariant(String variant) {
		Variant = variant;
	}
	public int getWebProductPartnerID() {
		return WebProductPartnerID;
	}
	public void setWebProductPartnerID(int webProductPartnerID) {
		WebProductPartnerID = webProductPartnerID;
	}
	public BigDecimal getLineTax() {
		return LineTax;
	}
	public void setLineTax(BigDecimal lineTax) {
		LineTax = lineTax;
	}
	/**
	 * Declaring fields below their accessors is legal in Java. Placement has no effect on access
	 * or on which fields Gson sees.
	 */
	private BigDecimal LineTax;
	/**
	 * Exposed primitive id, so a key absent from the JSON or a value never set reads as 0.
	 */
	@Expose
	private int WebProductPartnerID;
}

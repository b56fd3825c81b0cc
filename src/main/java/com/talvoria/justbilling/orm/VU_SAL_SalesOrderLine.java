/*
 * Holds one sales-order line together with the display and lookup values joined onto it, such as
 * product, unit, category, department, bin, discount-rule and tax details, on top of the fields it
 * inherits from SAL_SalesOrderLine. Each member is a private field with a plain getter and setter.
 * There is no validation, defaulting or derived value, so callers fill it field by field and read
 * the same values back. The Gson annotations decide which fields cross JSON: with a Gson built to
 * honour @Expose, only annotated fields are read or written, and the three tax ids use lowercase
 * JSON keys.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape.
 * Adding, removing or retyping a field changes it, and copies serialized earlier will no longer
 * read back.
 */
@SuppressWarnings("serial")
public class VU_SAL_SalesOrderLine extends SAL_SalesOrderLine implements Serializable{
	
	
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
	
	/**
	 * serialize=false keeps this id out of JSON output but still lets incoming JSON fill it, so a
	 * round trip through such a Gson drops it.
	 */
	@Expose(serialize=false)
	 private String SalesHeaderLineID;

	private Date OrderDate;
	
	@Expose
	private String Product;
	 
	private String PhotoPath;
	@Expose
	private String Unit;
	 
	private String ProductType, Category;
	
	private String DepartmentID, Department, DiscountName,  Status; 
	
	private String DiscountName2, DiscountName3;
	
	/**
	 * The rule, bin, tax-group and partner ids are primitive int, so an unset or absent value
	 * reads as 0 and cannot be told apart from an explicit 0.
	 */
	@Expose
	private int WebDiscountRuleID;
	@Expose
	private int WebDiscountRuleID2, WebDiscountRuleID3;
	@Expose
	private int WebBinLocationID;
	
	private String BinType, TaxGroupName; 
	
	private String Tax1Name, Tax2Name, Tax3Name;
	
	@Expose
	private int WebLineTaxGroupID;
	
	/**
	 * SerializedName maps this field to the JSON key tax1id in both directions; the Java name
	 * Tax1WebID never appears in the JSON.
	 */
	@Expose
	@SerializedName("tax1id")
	private int Tax1WebID;
	
	@Expose
    @SerializedName("tax2id")
	private int Tax2WebID;
	
	@Expose
    @SerializedName("tax3id")
	private int Tax3WebID;
	
	private String HSNCode, CategoryCode;
	
	/**
	 * Both flags are kept as raw strings. Nothing in this class parses or checks their text, so
	 * writers and readers must agree on the values used.
	 */
	@Expose
	private String WebTaxInclusive, WebFixedPrice;
	
	private String Variant;

	@Expose
	private int WebProductPartnerID;
	
	public Date getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(Date orderDate) {
		OrderDate = orderDate;
	}
	
	public String getProduct() {
		return Product;
	}
	public void setProduct(String product) {
		Product = product;
	}
	public String getPhotoPath() {
		return PhotoPath;
	}
	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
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
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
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
	public int getWebLineTaxGroupID() {
		return WebLineTaxGroupID;
	}
	public void setWebLineTaxGroupID(int webLineTaxGroupID) {
		WebLineTaxGroupID = webLineTaxGroupID;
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
	public int getWebDiscountRuleID2() {
		return WebDiscountRuleID2;
	}
	public void setWebDiscountRuleID2(int webDiscountRuleID2) {
		WebDiscountRuleID2 = webDiscountRuleID2;
	}
	public int getWebDiscountRuleID3() {
		return WebDiscountRuleID3;
	}
	public void setWebDiscountRuleID3(int webDiscountRuleID3) {
		WebDiscountRuleID3 = webDiscountRuleID3;
	}
	public int getWebProductPartnerID() {
		return WebProductPartnerID;
	}
	public void setWebProductPartnerID(int webProductPartnerID) {
		WebProductPartnerID = webProductPartnerID;
	}
	
}

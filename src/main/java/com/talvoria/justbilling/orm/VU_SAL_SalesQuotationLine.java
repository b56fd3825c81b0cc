/*
 * Holds one quotation line with product, unit, category, department, bin, tax and discount
 * details, plus int web ids, all as plain get/set properties with no logic. The line has three tax
 * slots, each with a name and an id. It has three discount slots, each with a name and a rule id.
 * SerializedName renames the three tax id fields to lowercase JSON keys, while Expose decides
 * which fields an Expose-only Gson handles. serialize=false marks SalesHeaderLineID as read but
 * not written.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * All accessors here are new; none override SAL_SalesQuotationLine.
 */
public class VU_SAL_SalesQuotationLine extends SAL_SalesQuotationLine implements
        Serializable {
    private String BinType;
    private String Unit;
    private String Product;
    private String ProductType;
    /**
     * The field and its accessors keep this mixed casing. With Gson's default naming, the JSON key
     * is exactly the field name, so renaming the field changes the key.
     */
    private String CateGOry;
    private String DepartmentID;
    private String Department;
    private String CategoryCode;
    private String HSNCode;
    private String DiscountName;
    private String DiscountName2;
    private String DiscountName3;
    /**
     * The getter hands back this same Date object, so changing it through the returned reference
     * changes this line. Gson writes it using whatever date format the Gson instance is configured
     * with.
     */
    @Expose
    private Date QuotationDate;
    @Expose
    private String Status;

    /**
     * Read from JSON but not written back. It is kept as a string rather than an int id.
     */
    @Expose(serialize = false)
    private String SalesHeaderLineID;



    @Expose
    private String Tax1Name;
    @Expose
    private String Tax2Name;
    @Expose
    private String Tax3Name;

    /**
     * TaxGroupName and MaxRetailPrice carry no Expose, so an Expose-only Gson skips them.
     * MaxRetailPrice starts null.
     */
    private String TaxGroupName;
    private BigDecimal MaxRetailPrice;

    /**
     * These two flags are strings rather than booleans, so callers must interpret the text
     * themselves.
     */
    @Expose
    private String WebTaxInclusive;
    @Expose
    private String WebFixedPrice;


    /**
     * The JSON key is tax1id while the Java name stays Tax1WebID. For example, {"tax1id": 5} sets
     * this field to 5, but a key named Tax1WebID in the JSON would be ignored.
     */
    @Expose
    @SerializedName("tax1id")
    private int Tax1WebID;
    @Expose
    @SerializedName("tax2id")
    private int Tax2WebID;
    /**
     * The blank line between the annotations has no effect; both still apply to Tax3WebID, whose
     * key is tax3id.
     */
    @Expose

    @SerializedName("tax3id")
    private int Tax3WebID;
    /**
     * The three discount rule ids default to 0 when absent. They pair with DiscountName,
     * DiscountName2 and DiscountName3.
     */
    @Expose
    private int WebDiscountRuleID;
    @Expose
    private int WebDiscountRuleID2;
    @Expose
    private int WebDiscountRuleID3;
    /**
     * The int ids below also default to 0 if the JSON omits them.
     */
    @Expose
    private int WebBinLocationID;
    @Expose
    private int WebLineTaxGroupID;
    @Expose
    private int WebProductPartnerID;

    /**
     * Not exposed, so only setters fill it.
     */
    private String Variant;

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

    /**
     * Returns the stored Date itself rather than a copy.
     */
    public Date getQuotationDate() {
        return QuotationDate;
    }

    public void setQuotationDate(Date quotationDate) {
        QuotationDate = quotationDate;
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

    public String getCateGOry() {
        return CateGOry;
    }

    public void setCateGOry(String cateGOry) {
        CateGOry = cateGOry;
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

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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

    public int getWebLineTaxGroupID() {
        return WebLineTaxGroupID;
    }

    public void setWebLineTaxGroupID(int webLineTaxGroupID) {
        WebLineTaxGroupID = webLineTaxGroupID;
    }

    public String getHSNCode() {
        return HSNCode;
    }

    /**
     * The parameter has the same name as the field, so "this." is required. Without it the
     * assignment would set the parameter to itself and leave the field null.
     */
    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    /**
     * Returns the raw string as received, which may be null if never set.
     */
    public String getWebTaxInclusive() {
        return WebTaxInclusive;
    }

    public void setWebTaxInclusive(String webTaxInclusive) {
        WebTaxInclusive = webTaxInclusive;
    }

    public String getWebFixedPrice() {
        return WebFixedPrice;
    }

    public void setWebFixedPrice(String webFixedPrice) {
        WebFixedPrice = webFixedPrice;
    }

    /**
     * Holds the id read from JSON; it is never serialized back.
     */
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

    /**
     * Returns 0 when no partner id was supplied.
     */
    public int getWebProductPartnerID() {
        return WebProductPartnerID;
    }

    public void setWebProductPartnerID(int webProductPartnerID) {
        WebProductPartnerID = webProductPartnerID;
    }


}

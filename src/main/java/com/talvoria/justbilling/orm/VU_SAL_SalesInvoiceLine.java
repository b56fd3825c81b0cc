/*
 * Holds one sales invoice line together with looked-up values for it: product, unit, department,
 * discount and tax names, tax IDs, GL codes and flags. These sit alongside the state inherited
 * from SAL_SalesInvoiceLine. Each field has a plain getter and setter with no checks, defaults or
 * derived values, so each getter returns whatever was last stored by a setter or by reflection.
 * Gson annotations pick the JSON fields when Gson is built to honour @Expose. Under that setup,
 * three tax IDs use lowercase JSON keys, and SalesHeaderLineID is read from JSON but never
 * written.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Java serialization writes every non-transient field declared here. Inherited fields follow the
 * superclass's own serialization rules.
 */
public class VU_SAL_SalesInvoiceLine extends SAL_SalesInvoiceLine implements Serializable{



    @Expose
    private  String Product;

    /**
     * Not exposed, so it stays out of JSON under expose filtering. It is still included in Java
     * serialization.
     */
    private  String ProductType;

    /**
     * The getter returns this same Date object and the setter stores the caller's reference. A
     * change made through either side alters this line's value.
     */
    private  Date InvoiceDate;

    @Expose
    private  String Unit;

    private  String CateGory;

    private String DepartmentID;

    @Expose
    private String Department;

    @Expose
    private String DiscountName;
    @Expose
    private String DiscountName2;
    @Expose
    private String DiscountName3;


    private String Status;

    /**
     * A primitive int, so a missing JSON key or an unset value reads as 0. Zero cannot be told
     * apart from a real rule ID of 0.
     */
    @Expose
    private int WebDiscountRuleID;
    @Expose
    private int WebBinLocationID;

    private String HSNCode;
    private String CategoryCode;

    private String BinType;

    @Expose
    private String Tax1Name;
    @Expose
    private String Tax2Name;
    @Expose
    private String Tax3Name;
    /**
     * The JSON key is "tax1id" for both reading and writing. Input that uses the key "Tax1WebID"
     * leaves this field at 0.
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

    private String TaxGroupName;
    @Expose
    private int WebLineTaxGroupID;

    private String PhotoPath;
    /**
     * Defaults to false until set. It is not exposed to JSON.
     */
    private boolean ApplicableForAllBranch;

    /**
     * The three GL codes are ints and are not exposed, so they default to 0 and never travel in
     * JSON under expose filtering.
     */
    private int GLCode1;
    private int GLCode2;
    private int GLCode3;

    /**
     * Stored as text, not as a boolean. No parsing happens here, so callers compare the raw
     * string.
     */
    @Expose
    private String WebTaxInclusive;

    @Expose
    private String WebFixedPrice;

    private String Variant;

    @Expose
    private int WebProductPartnerID;

    /**
     * Null until set. It is not exposed, so under expose filtering it is neither read from nor
     * written to JSON.
     */
    private BigDecimal LineTax;

    /**
     * Gson fills this when it reads JSON but leaves it out when it writes. A JSON round trip
     * therefore drops the value.
     */
    @Expose(serialize = false)
    private String SalesHeaderLineID;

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
     * These accessors come before their fields, which are declared further down. Java lets members
     * appear in any order.
     */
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
     * Exposed like the first rule ID, and also a primitive that reads 0 when absent.
     */
    @Expose
    private int WebDiscountRuleID2;
    @Expose
    private int WebDiscountRuleID3;

    public Date getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        InvoiceDate = invoiceDate;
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

    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public String getCategoryCode() {
        return CategoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        CategoryCode = categoryCode;
    }

    public int getGLCode1() {
        return GLCode1;
    }

    public void setGLCode1(int GLCode1) {
        this.GLCode1 = GLCode1;
    }

    public int getGLCode2() {
        return GLCode2;
    }

    public void setGLCode2(int GLCode2) {
        this.GLCode2 = GLCode2;
    }

    public int getGLCode3() {
        return GLCode3;
    }

    public void setGLCode3(int GLCode3) {
        this.GLCode3 = GLCode3;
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

    /**
     * A value set here stays on the Java object, but Gson does not write it back out.
     */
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

    /**
     * Returns null when nothing was stored. Callers doing BigDecimal arithmetic need to check for
     * it first.
     */
    public BigDecimal getLineTax() {
        return LineTax;
    }

    public void setLineTax(BigDecimal lineTax) {
        LineTax = lineTax;
    }
}

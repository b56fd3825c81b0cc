/*
 * Holds an invoice line for receipt use, extending SAL_SalesInvoiceLine directly. It carries most
 * of the same looked-up fields as VU_SAL_SalesInvoiceLine. On top of those it adds discount
 * percentages, order type and return details, state, bin location, tax GL codes, agent name and
 * maximum retail price. It has no second or third discount rule ID. Every field has a plain getter
 * and setter with no checks or computation. When Gson is built to honour @Expose, those
 * annotations pick the JSON fields: tax IDs use lowercase keys, and SalesHeaderLineID is read
 * only.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * This class does not extend VU_SAL_SalesInvoiceLine, so an instance of it cannot be passed where
 * that type is expected. Java serialization covers the non-transient fields declared here.
 */
public class VU_SAL_SalesInvoiceLinesReceipt extends SAL_SalesInvoiceLine implements Serializable{



    @Expose
    private  String Product;

    private  String ProductType;

    /**
     * Not exposed. The getter and setter share the Date reference, so changes made through either
     * side show up here.
     */
    private  Date InvoiceDate;

    @Expose
    private  String Unit;

    private String CateGory;

    private String DepartmentID;

    @Expose
    private String Department;

    @Expose
    private String DiscountName;


    @Expose
    private String DiscountName2;
    @Expose
    private String DiscountName3;

    /**
     * Three percentage slots, none of them exposed to JSON, each null until set. Nothing in this
     * class fills them or links them to the discount names.
     */
    private BigDecimal Percentage;
    private BigDecimal Percentage2;
    private BigDecimal Percentage3;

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

    private String Status;

    /**
     * A primitive, so it reads 0 when the JSON key is missing or the value was never set.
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
     * The JSON key "tax1id" is used both ways. A key spelled "Tax1WebID" is not matched.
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
    private boolean ApplicableForAllBranch;

    /**
     * Integer GL codes that are not exposed. They are separate from the exposed string fields
     * Tax1GLCode to Tax3GLCode further down, and nothing here keeps the two sets in step.
     */
    private int GLCode1;
    private int GLCode2;
    private int GLCode3;

    @Expose
    private String WebTaxInclusive;

    @Expose
    private String WebFixedPrice;

    private String Variant;

    @Expose
    private int WebProductPartnerID;

    /**
     * Order type, return flag, order type name and state are exposed text fields. They are stored
     * as given, with no parsing or checks against each other.
     */
    @Expose
    private String SOTypeCode;

    @Expose
    private String ReturnAllowed;

    @Expose
    private String SalesOrderType;

    @Expose
    private String State;

    /**
     * Null until set, and not exposed to JSON under expose filtering.
     */
    private BigDecimal LineTax;

    /**
     * Gson reads this from JSON but never writes it, so a serialize and deserialize round trip
     * loses it.
     */
    @Expose(serialize = false)
    private String SalesHeaderLineID;

    /**
     * An exposed text bin location kept alongside the integer WebBinLocationID. Each is set on its
     * own, with no lookup between them.
     */
    @Expose
    private String BinLocation;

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


    public String getReturnAllowed() {
        return ReturnAllowed;
    }

    public void setReturnAllowed(String returnAllowed) {
        ReturnAllowed = returnAllowed;
    }

    public String getSOTypeCode() {
        return SOTypeCode;
    }

    public void setSOTypeCode(String SOTypeCode) {
        this.SOTypeCode = SOTypeCode;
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

    /**
     * Tax GL codes held as strings and exposed. This differs from the int, unexposed GLCode1 to
     * GLCode3 fields.
     */
    @Expose
    private String Tax1GLCode;

    @Expose
    private String Tax2GLCode;
    @Expose
    private String Tax3GLCode;

    public String getTax1GLCode() {
        return Tax1GLCode;
    }

    public void setTax1GLCode(String tax1GLCode) {
        Tax1GLCode = tax1GLCode;
    }

    public String getTax2GLCode() {
        return Tax2GLCode;
    }

    public void setTax2GLCode(String tax2GLCode) {
        Tax2GLCode = tax2GLCode;
    }

    public String getTax3GLCode() {
        return Tax3GLCode;
    }

    public void setTax3GLCode(String tax3GLCode) {
        Tax3GLCode = tax3GLCode;
    }

    @Expose
    private  String AgentName;

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
    }

    /**
     * Exposed and null by default. Gson writes a BigDecimal as a JSON number and, by default,
     * leaves out null fields instead of writing null.
     */
    @Expose
    private BigDecimal MaxRetailPrice;

    public BigDecimal getMaxRetailPrice() {
        return MaxRetailPrice;
    }

    public void setMaxRetailPrice(BigDecimal maxRetailPrice) {
        MaxRetailPrice = maxRetailPrice;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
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

    /**
     * The rule ID defaults to 0 when unset, like the other int IDs here.
     */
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

    /**
     * Defaults to false until set. It is not part of JSON under expose filtering.
     */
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
     * The value is kept on the object but is never written by Gson, because serialization is
     * turned off for this field.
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
     * Returns null when no tax was stored, so callers should check before doing arithmetic.
     */
    public BigDecimal getLineTax() {
        return LineTax;
    }

    public void setLineTax(BigDecimal lineTax) {
        LineTax = lineTax;
    }
}

/*
 * Holds one sales quotation line extended with product, unit, department, bin location, three tax
 * slots, three discount slots and pricing flags, on top of whatever SAL_SalesQuotationLine
 * declares. It is a pure data holder: each accessor reads or writes one field, and nothing keeps
 * the parallel slot fields consistent with each other. Gson annotations decide what crosses JSON
 * when Gson honours only @Expose. Three tax ids are renamed on the wire, SalesHeaderLineID is
 * inbound only, and the descriptive fields without @Expose stay local. Implementing Serializable
 * lets the fields declared here go through Java serialization, since String, BigDecimal and Date
 * are themselves serializable.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class VU_SAL_SalesQuotationReceiptLine extends SAL_SalesQuotationLine implements Serializable {
    private String Product;
    private String Unit;
    private String ProductType;
    private String Category;
    private String DepartmentID;
    private String Department;
    private String DiscountName;
    /**
     * WebDiscountRuleID, WebDiscountRuleID2 and WebDiscountRuleID3 form three parallel discount
     * slots with DiscountName, DiscountName2, DiscountName3 and Percentage, Percentage2,
     * Percentage3; only the ids are exposed, and each defaults to 0 when absent.
     */
    @Expose
    private int WebDiscountRuleID;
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
     * WebBinLocationID, WebLineTaxGroupID and WebProductPartnerID are ints defaulting to 0 when
     * missing from JSON.
     */
    @Expose
    private int WebBinLocationID;
    @Expose
    private int WebLineTaxGroupID;
    @Expose
    private int WebProductPartnerID;
    /**
     * WebTaxInclusive and WebFixedPrice are Strings, not booleans, so whatever text arrives in
     * JSON is kept verbatim and any interpretation happens in the caller.
     */
    @Expose
    private String WebTaxInclusive;
    @Expose
    private String WebFixedPrice;
    /**
     * With serialize=false, SalesHeaderLineID can be filled from incoming JSON but is never
     * written out.
     */
    @Expose(serialize = false)
    private String SalesHeaderLineID;
    @Expose
    private int WebDiscountRuleID2;
    @Expose
    private int WebDiscountRuleID3;
    @Expose
    private String BinLocation;
    @Expose
    private String AgentName;
    /**
     * Gson writes and parses this Date with the pattern configured on its GsonBuilder, or with its
     * default style if none is set, so sender and receiver must agree on that format.
     */
    @Expose
    private Date QuotationDate;
    @Expose
    private String State;
    @Expose
    private String SalesOrderType;
    @Expose
    private String SOTypeCode;

    /**
     * MaxRetailPrice is exposed as a BigDecimal and stays null when absent.
     */
    @Expose
    private BigDecimal MaxRetailPrice;
    @Expose
    private String Status;
    private String BinType;
    private String TaxGroupName;
    private String CategoryCode;
    private String HSNCode;
    private String DiscountName3;
    private String DiscountName2;
    /**
     * Tax names and GL codes follow the same 1 to 3 numbering as the tax ids; unlike the ids, they
     * keep their plain field names as JSON keys.
     */
    @Expose
    private String Tax1Name;
    @Expose
    private String Tax2Name;
    @Expose
    private String Tax3Name;
    @Expose
    private String Tax1GLCode;
    @Expose
    private String Tax2GLCode;
    @Expose
    private String Tax3GLCode;
    /**
     * Variant is unannotated and local only.
     */
    private String Variant;

    /**
     * The three percentages are unannotated BigDecimals that stay null until set, so a line with
     * only one discount leaves the other two null rather than zero.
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

    public String getDiscountName3() {
        return DiscountName3;
    }

    public void setDiscountName3(String discountName3) {
        DiscountName3 = discountName3;
    }

    public String getDiscountName2() {
        return DiscountName2;
    }

    public void setDiscountName2(String discountName2) {
        DiscountName2 = discountName2;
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

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
    }

    public BigDecimal getMaxRetailPrice() {
        return MaxRetailPrice;
    }

    public void setMaxRetailPrice(BigDecimal maxRetailPrice) {
        MaxRetailPrice = maxRetailPrice;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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

    /**
     * The parameter is named tax1GLCode, yet the value is stored in Tax2GLCode; setTax3GLCode
     * stores the same way into Tax3GLCode.
     */
    public void setTax2GLCode(String tax1GLCode) {
        Tax2GLCode = tax1GLCode;
    }

    public String getTax3GLCode() {
        return Tax3GLCode;
    }

    public void setTax3GLCode(String tax1GLCode) {
        Tax3GLCode = tax1GLCode;
    }

    public String getAgentName() {
        return AgentName;
    }

    public void setAgentName(String agentName) {
        AgentName = agentName;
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

    public String getHSNCode() {
        return HSNCode;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is required; without it
     * the assignment would only overwrite the parameter.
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

    public String getWebTaxInclusive() {
        return WebTaxInclusive;
    }

    public void setWebTaxInclusive(String webTaxInclusive) {
        this.WebTaxInclusive = webTaxInclusive;
    }
    public String getWebFixedPrice() {
        return WebFixedPrice;
    }

    public void setWebFixedPrice(String webFixedPrice) {
        this.WebFixedPrice = webFixedPrice;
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
        this.Variant = variant;
    }

    /**
     * WebProductPartnerID is exposed both ways and defaults to 0 when absent.
     */
    public int getWebProductPartnerID() {
        return WebProductPartnerID;
    }

    public void setWebProductPartnerID(int webProductPartnerID) {
        WebProductPartnerID = webProductPartnerID;
    }
}

/*
 * Holds one sales return line with display and lookup values, such as invoice number, product,
 * unit, tax names and bin type, added on top of the fields of SAL_ReturnInwardLine. Every added
 * member is a plain field with a getter and setter, with no checks or derived values, so whatever
 * a caller or deserializer stores is returned unchanged. Only the web ID fields carry Gson
 * annotations. A Gson built with excludeFieldsWithoutExposeAnnotation reads and writes those
 * fields and leaves the rest out of the JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Implementing Serializable lets Java serialization write the added fields. Every field declared
 * here is a String, Date, boolean, int or BigDecimal, all of which are serializable types.
 */
public class VU_SAL_ReturnInwardLine extends SAL_ReturnInwardLine implements Serializable {

    private String SalesInvoiceNo;
    private String CateGOry;
    private String Product;
    private String ProductDescription;
    private String Unit;
    private Date ReturnInwardDate;
    /**
     * Because this is a primitive, it reads false until it is set, so there is no separate state
     * for an unknown tax mode.
     */
    private boolean TaxInclusive;
    private String Status;
    private String BinType;

    /**
     * The web ID fields are primitive ints. An ID missing from the incoming JSON stays 0 and
     * cannot be told apart from an explicit 0.
     */
    @Expose
    private int WebDiscountRuleID;
    @Expose
    private int WebDiscountRuleID2;
    @Expose
    private int WebDiscountRuleID3;
    @Expose
    private int WebBinLocationID;
    /**
     * SerializedName maps this field to the JSON key "tax1id" in both directions, and Tax2WebID
     * and Tax3WebID map the same way to "tax2id" and "tax3id". Renaming the Java field leaves the
     * wire key unchanged, but editing the annotation changes it.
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
    @Expose
    private int WebLineTaxGroupID;
    @Expose
    private int WebProductPartnerID;

    /**
     * The tax names, group name, HSN code and variant have no Expose annotation, so an expose-only
     * Gson neither writes nor reads them, and they must be filled by other code.
     */
    private String Tax1Name;
    private String Tax2Name;
    private String Tax3Name;
    private String TaxGroupName;
    private String HSNCode;
    private String Variant;

    /**
     * Unlike the int and boolean fields, this is null until it is set, so arithmetic on it has to
     * handle the missing case.
     */
    private BigDecimal TaxRefund;

    public String getSalesInvoiceNo() {
        return SalesInvoiceNo;
    }

    public void setSalesInvoiceNo(String salesInvoiceNo) {
        SalesInvoiceNo = salesInvoiceNo;
    }

    public String getCateGOry() {
        return CateGOry;
    }

    public void setCateGOry(String cateGOry) {
        CateGOry = cateGOry;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        Product = product;
    }

    public String getProductDescription() {
        return ProductDescription;
    }

    public void setProductDescription(String productDescription) {
        ProductDescription = productDescription;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public Date getReturnInwardDate() {
        return ReturnInwardDate;
    }

    public void setReturnInwardDate(Date returnInwardDate) {
        ReturnInwardDate = returnInwardDate;
    }

    public boolean isTaxInclusive() {
        return TaxInclusive;
    }

    public void setTaxInclusive(boolean taxInclusive) {
        TaxInclusive = taxInclusive;
    }

    public int getWebDiscountRuleID() {
        return WebDiscountRuleID;
    }

    public void setWebDiscountRuleID(int webDiscountRuleID) {
        WebDiscountRuleID = webDiscountRuleID;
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

    public String getHSNCode() {
        return HSNCode;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is required here.
     * Without it the parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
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

    public BigDecimal getTaxRefund() {
        return TaxRefund;
    }

    public void setTaxRefund(BigDecimal taxRefund) {
        TaxRefund = taxRefund;
    }
}

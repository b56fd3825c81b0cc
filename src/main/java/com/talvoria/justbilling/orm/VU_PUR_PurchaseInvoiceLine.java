/*
 * Extends a purchase invoice line with bin, product, unit and category text, per-line tax rates,
 * tax amounts and tax names, and web ids for Gson. Every method is a bare getter or setter. The
 * tax rate and line tax accessors override the parent's and keep their values in this class's own
 * fields without calling super, so code that goes through these methods never touches the parent's
 * copies. Under Gson's @Expose filtering, the tax web ids and the line tax group id are written
 * under short keys such as tax1id and lntaxgrpid.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class VU_PUR_PurchaseInvoiceLine extends PUR_PurchaseInvoiceLine{
    private String BinLocation;
    private String BinType;
    private String Product;
    private String Unit;
    private String Category;
    private String Status;
    /**
     * Rates are doubles while the computed line taxes below are BigDecimal, so mixing them in
     * arithmetic needs an explicit conversion such as BigDecimal.valueOf.
     */
    private double Tax1Rate;
    private double Tax2Rate;
    private double Tax3Rate;

    /**
     * The line tax amounts are null until set; a caller summing them must set or check each one
     * first.
     */
    private BigDecimal LineTax1;
    private BigDecimal LineTax2;
    private BigDecimal LineTax3;

    /**
     * The JSON keys tax1id, tax2id and tax3id map onto Tax1WebID, Tax2WebID and Tax3WebID, so
     * renaming a Java field does not change the payload.
     */
    @Expose
    @SerializedName("tax1id") private int Tax1WebID;
    @Expose
    @SerializedName("tax2id") private int Tax2WebID;
    @Expose
    @SerializedName("tax3id") private int Tax3WebID;

    private String Tax1Name;
    private String Tax2Name;
    private String Tax3Name;

    private String HSNCode;
    private String CategoryCode;
    private String Variant;

    @Expose(serialize = false)
    private String PurchaseHeaderLineID;

    /**
     * Returns this subclass's Tax1Rate field, not anything stored by PUR_PurchaseInvoiceLine,
     * since super is never consulted.
     */
    @Override
    public double getTax1Rate() {
        return Tax1Rate;
    }

    /**
     * Stores into this class's own field; a parent implementation of setTax1Rate is bypassed
     * entirely.
     */
    @Override
    public void setTax1Rate(double tax1Rate) {
        Tax1Rate = tax1Rate;
    }

    @Override
    public double getTax2Rate() {
        return Tax2Rate;
    }

    @Override
    public void setTax2Rate(double tax2Rate) {
        Tax2Rate = tax2Rate;
    }

    @Override
    public double getTax3Rate() {
        return Tax3Rate;
    }

    @Override
    public void setTax3Rate(double tax3Rate) {
        Tax3Rate = tax3Rate;
    }

    /**
     * Like the rate overrides, the line tax overrides read and write the BigDecimal fields
     * declared here, not any parent state.
     */
    @Override
    public BigDecimal getLineTax1() {
        return LineTax1;
    }

    @Override
    public void setLineTax1(BigDecimal lineTax1) {
        LineTax1 = lineTax1;
    }

    @Override
    public BigDecimal getLineTax2() {
        return LineTax2;
    }

    @Override
    public void setLineTax2(BigDecimal lineTax2) {
        LineTax2 = lineTax2;
    }

    @Override
    public BigDecimal getLineTax3() {
        return LineTax3;
    }

    @Override
    public void setLineTax3(BigDecimal lineTax3) {
        LineTax3 = lineTax3;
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
    public String getBinLocation() {
        return BinLocation;
    }
    public void setBinLocation(String binLocation) {
        BinLocation = binLocation;
    }
    public String getBinType() {
        return BinType;
    }
    public void setBinType(String binType) {
        BinType = binType;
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
    public String getCategory() {
        return Category;
    }
    public void setCategory(String category) {
        Category = category;
    }
    public String getStatus() {
        return Status;
    }
    public void setStatus(String status) {
        Status = status;
    }

    /**
     * The bin location web id is exposed under its own name and defaults to 0.
     */
    @Expose
    private int WebBinLocationID;
    /**
     * Gson maps the JSON key lntaxgrpid to WebTaxGroupID in both directions.
     */
    @Expose
    @SerializedName("lntaxgrpid") private int WebTaxGroupID;
    /**
     * WebTaxInclusive is text rather than a boolean and is null unless set or read from JSON.
     */
    @Expose
    private String WebTaxInclusive;

    public int getWebBinLocationID() {
        return WebBinLocationID;
    }

    /**
     * The parameter name differs from the field, but the setter assigns it straight to
     * WebBinLocationID.
     */
    public void setWebBinLocationID(int binLocationWebID) {
        this.WebBinLocationID = binLocationWebID;
    }

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        this.WebTaxGroupID = webTaxGroupID;
    }

    public String getHSNCode() {return HSNCode;}

    public void setHSNCode(String HSNCode) {this.HSNCode = HSNCode;}

    public String getCategoryCode() {return CategoryCode;}

    public void setCategoryCode(String categoryCode) {CategoryCode = categoryCode;}

    public String getWebTaxInclusive() {return WebTaxInclusive;}

    public void setWebTaxInclusive(String webTaxInclusive) {WebTaxInclusive = webTaxInclusive;}

    public String getPurchaseHeaderLineID() {return PurchaseHeaderLineID;}

    public void setPurchaseHeaderLineID(String purchaseHeaderLineID) {PurchaseHeaderLineID = purchaseHeaderLineID;}

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }
}

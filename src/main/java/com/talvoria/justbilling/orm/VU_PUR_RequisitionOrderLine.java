/*
 * Extends a requisition order line with bin, product, unit, category and tax display data and
 * several web ids. Every method is a bare getter or setter. Under Gson's @Expose filtering,
 * WebTaxInclusive is written and PurchaseHeaderLineID is read but never written; all other fields,
 * including the tax and bin web ids, are left out of JSON.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Implementing Serializable covers these fields; inherited fields are included only if
 * PUR_RequisitionOrderLine is Serializable.
 */
public class VU_PUR_RequisitionOrderLine extends PUR_RequisitionOrderLine implements Serializable{
    private String BinLocation;
    private String BinType;
    private String Product;
    private String Unit;
    /**
     * The field and its accessors are spelled CateGOry, so code looking for getCategory will not
     * find it on this class.
     */
    private String CateGOry;
    private String Status;

    private String Tax1Name;
    private String Tax2Name;
    private String Tax3Name;

    private int Tax1WebID;
    private int Tax2WebID;
    private int Tax3WebID;

    /**
     * WebTaxInclusive starts as "N" and has no accessor in this class, so it is written as "N"
     * unless a Gson read replaced it.
     */
    @Expose
    private String WebTaxInclusive = "N";
    /**
     * The bin location and tax group web ids are local ints that default to 0.
     */
    private int WebBinLocationID;
    private int WebTaxGroupID;

    private String TaxGroupName;
    private String HSNCode;
    /**
     * serialize = false lets Gson fill this from incoming JSON while keeping it out of outgoing
     * JSON.
     */
    @Expose(serialize = false)
    private String PurchaseHeaderLineID;
    private String Variant;

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String binLocation) {
        this.BinLocation = binLocation;
    }

    public int getWebBinLocationID() {
        return WebBinLocationID;
    }

    public void setWebBinLocationID(int webBinLocationID) {
        this.WebBinLocationID = webBinLocationID;
    }

    public String getBinType() {
        return BinType;
    }

    public void setBinType(String binType) {
        this.BinType = binType;
    }

    public String getProduct() {
        return Product;
    }

    public void setProduct(String product) {
        this.Product = product;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public String getCateGOry() {
        return CateGOry;
    }

    public void setCateGOry(String cateGOry) {
        this.CateGOry = cateGOry;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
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

    public String getTaxGroupName() {return TaxGroupName;}

    public void setTaxGroupName(String taxGroupName) {TaxGroupName = taxGroupName;}

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        this.WebTaxGroupID = webTaxGroupID;
    }

    public String getHSNCode() {return HSNCode;}

    public void setHSNCode(String HSNCode) {this.HSNCode = HSNCode;}

    public String getPurchaseHeaderLineID() {return PurchaseHeaderLineID;}

    public void setPurchaseHeaderLineID(String purchaseHeaderLineID) {PurchaseHeaderLineID = purchaseHeaderLineID;}

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }
}

/*
 * Extends a goods-received line with bin, product, category, tax and variant fields, plus one flag
 * sent through Gson. Only WebTaxInclusive carries @Expose, so every other field added here is left
 * out when Gson requires that annotation. It also overrides the parent's purchase header line ID
 * accessors, so that value lives in this class's own field.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VU_PUR_PurchaseGoodsReceivedLines extends PUR_PurchaseGoodsReceivedLine implements Serializable{
    /**
     * Starts as "N" for each new line and is sent as "N" unless setWebTaxInclusive changes it.
     */
    @Expose
    private String WebTaxInclusive="N";
    private String BinLocation;
    private String BinType;
    private String Product;
    private String Unit;
    private String CateGOry;
    private String Status;
    /**
     * Tax1Name to Tax3Name pair by number with Tax1WebID to Tax3WebID; none is exposed, so all of
     * them stay local even when the header's tax IDs are sent.
     */
    private String Tax1Name;
    private String Tax2Name;
    private String Tax3Name;
    private int Tax1WebID;
    private int Tax2WebID;
    private int Tax3WebID;
    /**
     * The group name and WebTaxGroupID form a pair; the int reads 0 when no group was set.
     */
    private String TaxGroupName;
    private int WebTaxGroupID;
    private String HSNCode;
    /**
     * Int web ID for the bin, held alongside the BinLocation and BinType text; it reads as 0 when
     * unset.
     */
    private int WebBinLocationID;
    private String PurchaseHeaderLineID;
    private String Variant;

    public String getBinLocation() {
        return BinLocation;
    }

    public void setBinLocation(String binLocation) {
        BinLocation = binLocation;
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

    public String getCateGOry() {
        return CateGOry;
    }

    public void setCateGOry(String cateGOry) {
        CateGOry = cateGOry;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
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

    public int getWebTaxGroupID() {
        return WebTaxGroupID;
    }

    public void setWebTaxGroupID(int webTaxGroupID) {
        WebTaxGroupID = webTaxGroupID;
    }

    public String getHSNCode() {
        return HSNCode;
    }

    public void setHSNCode(String HSNCode) {
        this.HSNCode = HSNCode;
    }

    public String getWebTaxInclusive() {
        return WebTaxInclusive;
    }

    public void setWebTaxInclusive(String webTaxInclusive) {
        WebTaxInclusive = webTaxInclusive;
    }

    /**
     * Overrides the parent's getter, so any code holding this object as a
     * PUR_PurchaseGoodsReceivedLine reads this class's PurchaseHeaderLineID field.
     */
    @Override
    public String getPurchaseHeaderLineID() {
        return PurchaseHeaderLineID;
    }

    /**
     * Writes only this class's field, so a value set here is what the overriding getter returns,
     * whatever the parent stores.
     */
    @Override
    public void setPurchaseHeaderLineID(String purchaseHeaderLineID) {
        PurchaseHeaderLineID = purchaseHeaderLineID;
    }

    public String getVariant() {
        return Variant;
    }

    public void setVariant(String variant) {
        Variant = variant;
    }
}

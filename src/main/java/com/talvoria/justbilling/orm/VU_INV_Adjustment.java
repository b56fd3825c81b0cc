/*
 * Extends the inventory adjustment record with display text for the adjustment type, stock
 * direction, product, unit and parent product, a conversion factor, and three web-side IDs. Only
 * the three @Expose fields join JSON under a Gson instance that excludes unannotated fields; the
 * others are filled and read through accessors.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

public class VU_INV_Adjustment extends INV_Adjustment implements Serializable {

    private String AdjustmentType;
    /**
     * Held as a String here, whereas the adjustments preview keeps StockInOut as a double.
     */
    private String StockInOut;
    private String Product;
    private String Unit;
    /**
     * Photo is an int here, not a path string, and defaults to 0.
     */
    private int Photo;
    private String ParentProductCode;
    /**
     * Factor defaults to null until set.
     */
    private BigDecimal Factor;
    @Expose
    private int WebBinLocationID;
    /**
     * Mapped to the JSON key "acctid", the same key the feedback view uses for its customer ID.
     */
    @Expose
    @SerializedName("acctid")
    private int WebCustomerID;
    @Expose
    private int UserOrgBranchID;

    public String getAdjustmentType() {
        return AdjustmentType;
    }

    public void setAdjustmentType(String adjustmentType) {
        AdjustmentType = adjustmentType;
    }

    public String getStockInOut() {
        return StockInOut;
    }

    public void setStockInOut(String stockInOut) {
        StockInOut = stockInOut;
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

    public int getPhoto() {
        return Photo;
    }

    public void setPhoto(int photo) {
        Photo = photo;
    }

    public String getParentProductCode() {
        return ParentProductCode;
    }

    public void setParentProductCode(String parentProductCode) {
        ParentProductCode = parentProductCode;
    }

    public BigDecimal getFactor() {
        return Factor;
    }

    public void setFactor(BigDecimal factor) {
        Factor = factor;
    }

    public int getWebBinLocationID() {
        return WebBinLocationID;
    }

    public void setWebBinLocationID(int webBinLocationID) {
        WebBinLocationID = webBinLocationID;
    }

    public int getWebCustomerID() {
        return WebCustomerID;
    }

    public void setWebCustomerID(int webCustomerID) {
        WebCustomerID = webCustomerID;
    }

    public int getUserOrgBranchID() {
        return UserOrgBranchID;
    }

    public void setUserOrgBranchID(int userOrgBranchID) {
        UserOrgBranchID = userOrgBranchID;
    }

}

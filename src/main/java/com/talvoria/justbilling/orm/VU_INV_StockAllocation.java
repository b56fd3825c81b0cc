/*
 * Adds product, unit, photo and factor fields and four web IDs to a stock allocation record; the
 * IDs name both ends of a move, between bin locations and between org branches. Only the four ID
 * fields are annotated for Gson, each under its own short key. The other fields are filled and
 * read only through plain accessors. Each method reads or replaces one field with no checks.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * This view is declared for the stock allocation
 */
public class VU_INV_StockAllocation extends INV_StockAllocation implements Serializable {

    private String Product;
    private String Unit;
    private int Photo;
    /**
     * Stays null until set, unlike the int fields below, so callers must check it before any
     * arithmetic.
     */
    private BigDecimal Factor;
    /**
     * From and To IDs come in pairs; each int defaults to 0 when never set, and Gson writes that 0
     * rather than omitting the key.
     */
    @Expose
    @SerializedName("4rmbinlocid")
    private int FromBinLocationWebID;
    @Expose
    @SerializedName("2binlocid")
    private int ToBinLocationWebID;

    @Expose
    @SerializedName("4rmorgbrid")
    private int FromUserOrgBranchID;
    @Expose
    @SerializedName("2orgbrid")
    private int ToUserOrgBranchID;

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

    public BigDecimal getFactor() {
        return Factor;
    }

    public void setFactor(BigDecimal factor) {
        Factor = factor;
    }

    public int getFromBinLocationWebID() {
        return FromBinLocationWebID;
    }

    public void setFromBinLocationWebID(int fromBinLocationWebID) {
        FromBinLocationWebID = fromBinLocationWebID;
    }

    public int getToBinLocationWebID() {
        return ToBinLocationWebID;
    }

    public void setToBinLocationWebID(int toBinLocationWebID) {
        ToBinLocationWebID = toBinLocationWebID;
    }

    public int getFromUserOrgBranchID() {
        return FromUserOrgBranchID;
    }

    public void setFromUserOrgBranchID(int fromUserOrgBranchID) {
        FromUserOrgBranchID = fromUserOrgBranchID;
    }

    public int getToUserOrgBranchID() {
        return ToUserOrgBranchID;
    }

    public void setToUserOrgBranchID(int toUserOrgBranchID) {
        ToUserOrgBranchID = toUserOrgBranchID;
    }
}

/*
 * Holds a dining table view that adds table type, price list, tax group and a web table type id to
 * whatever SR_Table declares. Only WebTableTypeID is exposed to Gson, and it uses a shortened JSON
 * key; the rest are set through accessors.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VU_SR_Table extends SR_Table implements Serializable {
    private String TableType;
    /**
     * PriceListID is an int, but TaxGroupID is a String, so callers must convert between the two
     * representations themselves.
     */
    private int PriceListID;
    private String TaxGroupID;
    /**
     * The JSON key is "tabltypid" rather than the field name; this id is a String, unlike the int
     * web ids in the other views.
     */
    @Expose
    @SerializedName("tabltypid")
    private String WebTableTypeID;

    public String getTableType() {
        return TableType;
    }

    public void setTableType(String tableType) {
        TableType = tableType;
    }

    public int getPriceListID() {
        return PriceListID;
    }

    public void setPriceListID(int priceListID) {
        PriceListID = priceListID;
    }

    public String getTaxGroupID() {
        return TaxGroupID;
    }

    public void setTaxGroupID(String taxGroupID) {
        TaxGroupID = taxGroupID;
    }

    public String getWebTableTypeID() {
        return WebTableTypeID;
    }

    public void setWebTableTypeID(String webTableTypeID) {
        WebTableTypeID = webTableTypeID;
    }

}

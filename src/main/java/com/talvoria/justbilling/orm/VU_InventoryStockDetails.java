/*
 * Extends an inventory stock detail row with web serial and batch IDs that Gson exchanges under
 * "serid" and "btchid" when built to require @Expose; both read as 0 until set.
 */
package com.talvoria.justbilling.orm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This view is declared for the inventory stock details
 */
public class VU_InventoryStockDetails extends INV_InventoryStockDetail {
    @Expose
    @SerializedName("serid")
    private int WebSerialID;
    @Expose
    @SerializedName("btchid")
    private int WebBatchID;

    public int getWebSerialID() {
        return WebSerialID;
    }

    public void setWebSerialID(int webSerialID) {
        WebSerialID = webSerialID;
    }

    public int getWebBatchID() {
        return WebBatchID;
    }

    public void setWebBatchID(int webBatchID) {
        WebBatchID = webBatchID;
    }
}
